/*
 * Shows upload progress for one bill group. init reads the group id from the intent and starts
 * UploadService for that group. handleMessage starts loader 0, whose UploadDetailLoader delivers
 * the group. Each delivery replaces the bill list, recounts successes and failures, rewrites the
 * summary text, shows or hides the reupload button and refreshes the adapter. The adapter reads
 * the shared bills field at draw time, so it shows the latest delivery. The reupload button calls
 * startUpload again, which does nothing on mobile data when WiFi-only upload is set.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.service.UploadService;
import com.obdera.chinaacc.acconline.task.loader.UploadDetailLoader;
import com.obdera.frame.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 票据组的上传进度：启动UploadService上传该组，列出每张票据的进度，失败时可重新上传
 */
public class UploadAct extends AppBaseActivity implements
		LoaderManager.LoaderCallbacks<SimpleBillGroup> {
	/**
	 * Group id read from the intent extra "groudID", or -1 when the extra is absent. Both
	 * UploadService and the loader receive it.
	 */
	private int groupID;
	/**
	 * Bills of the last loaded group. Each load replaces the list instead of changing it, and
	 * BillProgressAdapter reads it.
	 */
	private List<BillBean> bills = new ArrayList<BillBean>();
	private BaseAdapter adapter;
	private TextView tv_upload_state;
	private TextView btn_reupload;
	private LinearLayout ll_left_title;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_bill_upload_progress_failure);
	}

	@Override
	protected void init() {
		groupID = getIntent().getIntExtra("groudID", -1);
		startUpload();
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.tv_mid_title)).setText("上传票据");
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		ll_left_title.setVisibility(View.VISIBLE);
		tv_upload_state = (TextView) findViewById(R.id.tv_upload_state);
		btn_reupload = (TextView) findViewById(R.id.btn_reupload);
		adapter = new BillProgressAdapter();
		((ListView) findViewById(R.id.lv_upload)).setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		ll_left_title.setOnClickListener(this);
		btn_reupload.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {
		// onCreateLoader ignores the id and args and builds the loader from groupID, so this
		// relies on groupID having been read in init.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	private void startUpload() {
		// 设置了仅在WiFi下上传时, 移动网络下不上传
		if (Preference.getInstance().readOnlyWify() && NetUtil.detectAvailable(this) && !NetUtil.isWifi(this)) {
			Toast.makeText(getApplicationContext(), "已设置仅在WiFi下上传, 请连接WiFi", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, UploadService.class);
		intent.putExtra(UploadService.GROUP_ID, groupID);
		startService(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_title:
			finish();
			break;
		case R.id.btn_reupload:
			startUpload();
			break;
		}
	}

	@Override
	public Loader<SimpleBillGroup> onCreateLoader(int id, Bundle args) {
		return new UploadDetailLoader(this, groupID);
	}

	@Override
	public void onLoadFinished(Loader<SimpleBillGroup> loader, SimpleBillGroup group) {
		if (group == null) {
			return;
		}
		// A null bills list becomes an empty one, so the count loop and getCount still work.
		bills = group.bills == null ? new ArrayList<BillBean>() : group.bills;
		// Bills in states other than SUCCESS and FAIL count toward the total only. Example:
		// SUCCESS, FAIL, SUCCESS gives "已上传2/3张" plus the failure note, and shows the reupload
		// button.
		int done = 0;
		boolean failed = false;
		for (BillBean bill : bills) {
			if (bill.getUploadState() == UploadState.SUCCESS) {
				done++;
			} else if (bill.getUploadState() == UploadState.FAIL) {
				failed = true;
			}
		}
		tv_upload_state.setText("已上传" + done + "/" + bills.size() + "张"
				+ (failed ? "，有票据上传失败" : ""));
		btn_reupload.setVisibility(failed ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<SimpleBillGroup> loader) {
	}

	/**
	 * Rows reuse convertView but look up their child views on every bind. A bill in SUCCESS state
	 * shows a full bar whatever its stored progress is.
	 */
	private class BillProgressAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bills.size();
		}

		@Override
		public Object getItem(int position) {
			return bills.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since bills have no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(UploadAct.this, R.layout.item_upload_progress, null);
			}
			BillBean bill = bills.get(position);
			((TextView) convertView.findViewById(R.id.tv_bill_name)).setText(bill.getBillName());
			((ProgressBar) convertView.findViewById(R.id.pb_upload)).setProgress(
					bill.getUploadState() == UploadState.SUCCESS ? 100 : bill.getProgress());
			((TextView) convertView.findViewById(R.id.tv_bill_state)).setText(
					bill.getUploadState().getName());
			return convertView;
		}
	}
}

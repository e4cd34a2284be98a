/*
 * Photo picker grid that takes a list of image paths from the launching intent and shows each with
 * a checked flag, collecting the tapped ones in paths. Confirming with at least one selection does
 * one of two things. By default it opens FillInfoAct with the paths and broadcasts Finish. When
 * the addPhoto extra is true, it returns the paths as a result after a one-second progress dialog.
 */
package com.obdera.chinaacc.acconline.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.MyGridViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowImageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private List<String> mList;
	private ArrayList<String> paths;
	private Boolean mCheckable = false;
	private ArrayList<HashMap<String, Object>> mData;
	private ImageView iv_left;
	private TextView tv_photo_confirm;
	private GridView mGridView;
	public static final String PATH = "path";
	public static final String CHECK = "checkbox";
	private ProgressDialog pd;
	MyGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		// init must come first: initData reads mList and mGridView, both assigned there, and
		// setlistener needs the views it finds.
		init();
		initData();
		setlistener();
	}

	private void setlistener() {
		iv_left.setOnClickListener(this);
		tv_photo_confirm.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	private void initData() {
		paths = new ArrayList<String>();
		mData = new ArrayList<HashMap<String, Object>>();
		// Each row map holds the path under PATH and the selection under CHECK, starting from
		// mCheckable (false), so nothing is preselected.
		for (int i = 0; i < mList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(PATH, mList.get(i));
			map.put(CHECK, mCheckable);
			mData.add(map);
		}
		adapter = new MyGridViewAdapter(ShowImageActivity.this, mData);
		mGridView.setAdapter(adapter);
	}

	private void init() {
		iv_left = (ImageView) findViewById(R.id.iv_left_photo_title);
		tv_photo_confirm = (TextView) findViewById(R.id.tv_photo_confirm);
		mGridView = (GridView) findViewById(R.id.gridView);
		mList = getIntent().getStringArrayListExtra("data");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_left_photo_title:
			finish();
			break;
		case R.id.tv_photo_confirm:
			// With an empty selection the confirm button does nothing.
			if (!paths.isEmpty()) {
				boolean isAddPhoto = getIntent().getBooleanExtra("addPhoto",
						false);
				if (!isAddPhoto) {// 携带选中的paths跳转至FillInfoAct
					Intent intent = new Intent(this, FillInfoAct.class);
					intent.putExtra("paths", paths);
					startActivity(intent);
					finish();
					// 通知之前的页面关闭
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							new Intent("Finish"));
				} else {// 添加照片，携带选中的照片返回
					if (pd == null) {
						pd = new ProgressDialog(this);
						pd.setMessage("正在加载…");
					}
					pd.show();

					// The result is delivered after a fixed 1000 ms delay while the dialog is
					// showing; pd is created once and reused on later confirms.
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
							// Result code 68 is sent back with the launching intent itself, which
							// now also carries the selected paths under "paths".
							setResult(
									68,
									getIntent().putStringArrayListExtra("paths",
											paths));
							finish();
						}
					}, 1000);// 延时1秒
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		HashMap<String, Object> item = mData.get(position);
		String name = (String) item.get(PATH);
		Boolean isChecked = (Boolean) item.get(CHECK);
		// Flips the row's flag and keeps paths in step. Tapping an unchecked photo appends its
		// path, and tapping it again removes it, so paths lists the selections in tap order.
		item.put(CHECK, !isChecked);
		if (!isChecked) {
			paths.add(name);
		} else {
			paths.remove(name);
		}
		adapter.notifyDataSetChanged();
	}
}

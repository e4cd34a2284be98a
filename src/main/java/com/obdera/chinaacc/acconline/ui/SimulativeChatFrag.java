/*
 * Chat tab that lists the same SimulateService messages and offers two title buttons: the right
 * one opens SimulativeChatActivity and the left one dials the configured service number. Messages
 * are reloaded on every onResume through a worker thread that posts LOAD_COMPLEATE to handler. The
 * handler binds or refreshes the adapter and scrolls to the last row, so messages written in the
 * chat activity show up on return.
 */
package com.obdera.chinaacc.acconline.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.SimulativeAdapter;
import com.obdera.chinaacc.acconline.engine.SimulateService;
import com.obdera.chinaacc.acconline.entity.MessageSimulative;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SimulativeChatFrag extends AppBaseFragment implements
		View.OnClickListener {
	private View root;
	private ImageView iv_left_title;
	private ImageView iv_right_title;
	private TextView tv_mid_title;
	private LinearLayout ll_left_title, ll_right_title;
	private static final int LOAD_COMPLEATE = 10;
	private List<MessageSimulative> msgs;
	private SimulateService mSimulateService;
	private SimulativeAdapter mAdapter;
	private ListView listView;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_COMPLEATE:
				if (mAdapter == null) {
					mAdapter = new SimulativeAdapter(getActivity(), msgs);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setAndNotify(msgs);
				}

				// With no messages the selection falls back to position 0.
				int lastPostion = 0;
				if (msgs != null && !msgs.isEmpty()) {
					lastPostion = msgs.size() - 1;
				}
				listView.setSelection(lastPostion);// 定位到最后一条记录
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_chat, container, false);
		// root_frag is not declared in this class; it is a field inherited from AppBaseFragment.
		root_frag = (FrameLayout) root.findViewById(R.id.root_frag);
		initViews();
		setListeners();
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The service is created here, and loadMsgs runs from onResume, which comes after
		// onActivityCreated, so the service exists before the first query.
		mSimulateService = new SimulateService(getActivity());
		msgs = new ArrayList<MessageSimulative>();
	}

	private void setListeners() {
		ll_right_title.setOnClickListener(this);
		ll_left_title.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMsgs();
	}

	private void initViews() {
		iv_left_title = (ImageView) root.findViewById(R.id.iv_left_title);
		iv_right_title = (ImageView) root.findViewById(R.id.iv_right_title);
		tv_mid_title = (TextView) root.findViewById(R.id.tv_mid_title);
		ll_left_title = (LinearLayout) root.findViewById(R.id.ll_left_title);
		ll_right_title = (LinearLayout) root.findViewById(R.id.ll_right_title);
		listView = (ListView) root.findViewById(R.id.list);

		tv_mid_title.setText("在线交流");

		iv_left_title.setImageResource(R.drawable.callphone);
		iv_right_title.setImageResource(R.drawable.askquestion);

		ll_left_title.setVisibility(View.VISIBLE);
		ll_right_title.setVisibility(View.VISIBLE);
	}

	public void refreshData() {
		showLoadingDialog("正在加载");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_right_title:// 在线开始聊天

			Intent intent = new Intent(getActivity(), SimulativeChatActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.ll_left_title:
			// Without call capability a toast asks for a SIM card, and the click returns before
			// any intent is built.
			if (!AppUtil.isCanCall(getActivity())) {
				MyToast.showAtCenter(getActivity(),"电话功能无法使用，请插入SIM卡");
				return;
			}

			// The number comes from the service_tel property of BaseConfig and is appended to a
			// tel: URI, which ACTION_CALL dials directly instead of opening the dialer.
			String text = BaseConfig.getInstance().getConfig()
					.getProperty("service_tel");

			Intent callPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ text));
			startActivity(callPhone);
			break;
		}
	}

	public void loadMsgs() {
		Thread loadThread = new Thread() {
			@Override
			public void run() {
				msgs = mSimulateService.query();

				handler.obtainMessage(LOAD_COMPLEATE).sendToTarget();
			}
		};
		loadThread.start();

	}

}

/*
 * Shows a list of bill groups loaded by a BillGroupLoader, for the batch ID in the fragment
 * arguments or -1 when there are none, and lets each row's slide-out actions open re-upload,
 * return-reason, info-filling or refusal screens or cancel an applied return over the network. The
 * loader is started in onResume and destroyed in onPause. It is restarted by pull-to-refresh, by a
 * local CHANGE_DATE broadcast or by a successful cancel. Each result arrives in onLoadFinished,
 * which refills the shared bills list that row actions index by position. A full-window guide
 * image is overlaid once when there are no arguments, and onKeyDown lets the back key dismiss it.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.UploadAdapter;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.task.CancelReturnRequest;
import com.obdera.chinaacc.acconline.task.loader.BillGroupLoader;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.UndoReasonInfo;
import com.obdera.chinaacc.acconline.widget.listanim.ActionSlideExpandableListView;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 账单列表的fragment
 */
public class UploadFrag extends AppBaseFragment implements
		LoaderManager.LoaderCallbacks<List<SimpleBillGroup>>, XListView.IXListViewListener {

	/**
	 * 账单加载器的id
	 */
	private final int loaderId = 0x110;

	/**
	 * 账单列表
	 */
	public ActionSlideExpandableListView listView;
	/**
	 * listView 的adapter
	 */
	UploadAdapter adapter;

	/**
	 * 账单数据
	 */
	List<SimpleBillGroup> bills;

	/**
	 * 广播相关
	 */
	private LocalBroadcastManager localBroadcastManager; // 本地广播
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
	 * fragment instance.
	 */
	private DateChangeReceiver dateChangeReceiver;// 广播接收者

	/**
	 * 是否停留在本fragment
	 */
	public static boolean isVisible = false;

	/**
	 * Static and set to true in both onCreate and onResume, so the check in onResume passes on
	 * every resume.
	 */
	public static boolean firstResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isVisible = true;
		firstResume = true;

		//注册广播
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Created here rather than in onLoadFinished because that method clears and refills this
		// list instead of replacing it, so it must already exist.
		bills = new ArrayList<SimpleBillGroup>();
		dateChangeReceiver = new DateChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cdeledu.intent.action.CHANGE_DATE");
		// Only broadcasts sent through the app's own LocalBroadcastManager reach this receiver.
		localBroadcastManager.registerReceiver(
				dateChangeReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		localBroadcastManager.unregisterReceiver(dateChangeReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_upload, container, false);
		root_frag = (FrameLayout) view.findViewById(R.id.root_frag);
		listView = (ActionSlideExpandableListView) view.findViewById(R.id.list);
		// Must run after findViewById, because initListView configures the listView field.
		initListView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
		if (firstResume) {
			// onPause destroys the loader, so initLoader finds no live loader with this id and
			// creates a fresh BillGroupLoader, starting a new load on each resume.
			getLoaderManager().initLoader(loaderId, null, this);
		}
		firstResume = true;
		// The guide is shown only on the argument-less list and only while the preference flag is
		// unset; writing the flag before showing it makes it appear once.
		if (getArguments() == null && !Preference.getInstance().readGuideInUpload()) {
			Preference.getInstance().writeGuideInUpload(true);
			showGuide();
		}
	}

	@Override
	public void onPause() {
		isVisible = false;
		// Destroying the loader here means no results are delivered while the fragment is paused.
		getLoaderManager().destroyLoader(loaderId);
		super.onPause();
	}

	public ImageView guideView;

	protected void showGuide() {
		// Adding to the decor view covers the whole window rather than just this fragment's
		// layout; the cast assumes the decor view is a FrameLayout.
		final FrameLayout decorView = (FrameLayout) getActivity().getWindow()
				.getDecorView();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		guideView = new ImageView(getActivity());
		decorView.addView(guideView, lp);
		guideView.setBackgroundResource(R.drawable.guide_upload);
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nulling guideView matters because onKeyDown treats a non-null value as a guide
				// still on screen.
				decorView.removeView(guideView);
				guideView = null;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hidden again at the end of onLoadFinished.
		showLoadingDialog("正在加载");
	}

	/**
	 * 初始化ListView，设置item的点击事件。
	 */
	private void initListView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View itemView, View clickedView, int position) {
				// position indexes this.bills directly, which stays valid because onLoadFinished
				// gives the adapter the same bills in the same order.
				onItemAction(clickedView.getId(), bills.get(position));
			}
		}, R.id.rl_reupload, R.id.rl_undo, R.id.rl_updateRemark, R.id.rl_refuseReason);
		// Load-more is disabled, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
	}

	/**
	 * 条目下方的操作：重新上传、申请或撤销退票、填写业务信息、查看退票或驳回理由
	 */
	private void onItemAction(int id, SimpleBillGroup group) {
		Intent intent = null;
		switch (id) {
		case R.id.rl_reupload:
			intent = new Intent(getActivity(), UploadAct.class);
			intent.putExtra("groudID", group.get_id());
			break;
		case R.id.rl_undo:
			// An already applied return is cancelled directly over the network. Otherwise the
			// group is handed to UndoReasonAct through the UndoReasonInfo singleton rather than an
			// intent extra.
			if (group.getReturnState() == ReturnState.APPLYED) {
				cancelReturnTicket(group);
			} else {
				UndoReasonInfo.getInstance().simpleGroup = group;
				intent = new Intent(getActivity(), UndoReasonAct.class);
			}
			break;
		case R.id.rl_updateRemark:
			intent = new Intent(getActivity(), FillInfoAct.class);
			intent.putExtra("group_id", group.get_id());
			break;
		case R.id.rl_refuseReason:
			intent = new Intent(getActivity(), RefuseAct.class);
			intent.putExtra("groupID", group.getGroupID());
			intent.putExtra("refuseType", group.getReturnState().getValue());
			break;
		}
		// The cancel branch leaves intent null, so no screen is started for it.
		if (intent != null) {
			startActivity(intent);
		}
	}

	public void reloadBills() {
		showLoadingDialog("正在加载..");
		listView.prepareReload();
		// restartLoader drops any load in progress and starts a new one, so the list reflects
		// current data.
		getLoaderManager().restartLoader(loaderId, null, this);
	}

	@Override
	public void onRefresh() {
		reloadBills();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 用新数据刷新当前已显示的账单视图，找不到对应账单时整体刷新adapter。
	 */
	void refreshBills(List<SimpleBillGroup> bills) {
		// Rebinds each visible row in place with the new bill that has the same id. Example: rows
		// showing ids 5 and 7 with new bills 5 and 8 give row 5 rebound, then id 7 not found, so
		// the whole adapter is refreshed and the loop stops. Map iteration order decides which row
		// is checked first.
		if (adapter != null) {
			Map<View, Integer> viewPositions = adapter.getViews();
			Iterator<Entry<View, Integer>> iterator = viewPositions.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<View, Integer> entry = iterator.next();
				try {
					View view = entry.getKey();
					Integer billId = entry.getValue();
					SimpleBillGroup bill = findBillById(bills, billId);
					if (bill != null)
						UploadAdapter.setUpItemUi(view, bill);
					else {
						adapter.setBillsAndNotify(bills);
						break;
					}
				} catch (Exception e) {
					// A failure on one row is logged and the loop moves on to the next row.
					Logger.e("UploadFrag", e.toString());
				}
			}
		}
	}

	private SimpleBillGroup findBillById(List<SimpleBillGroup> bills, Integer billId) {
		for (SimpleBillGroup bill : bills) {
			if (billId == bill.get_id())
				return bill;
		}
		// null tells refreshBills to fall back to a full adapter refresh.
		return null;
	}

	/**
	 * Not a fragment callback, so it runs only when the host activity forwards key events. It
	 * returns true only when the back key was used to dismiss the guide.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean down = false;
		if (guideView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			guideView.performClick();
			down = true;// 消费按键事件
		}
		return down;
	}

	public final class DateChangeReceiver extends BroadcastReceiver { // 广播接收者

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cdeledu.intent.action.CHANGE_DATE".equals(intent.getAction())) { // 接收到通知后处理
				showLoadingDialog("正在加载..");
				// Reset the list before restarting the loader so the date change reloads it from
				// scratch.
				listView.resetList();
				getLoaderManager().restartLoader(loaderId, null, UploadFrag.this);
			}
		}
	}

	/**
	 * 撤销退回
	 */
	protected void cancelReturnTicket(final SimpleBillGroup bill) {
		String url = AppUtil.getMemberApi()
				+ "/cloud/account/cancelReturnTicket.shtm";
		CancelReturnRequest cancelRequest = new CancelReturnRequest(url,
				new Response.Listener<Map<String, Object>>() {
					@Override
					public void onResponse(Map<String, Object> response) {
						String code = (String) response.get("code");
						// "1" reloads the list; "101" fetches a new dynamic token and retries with
						// the same bill when that call returns "1", repeating as long as the
						// server keeps answering "101"; any other code shows the server's msg if
						// present.
						if ("1".equals(code)) {
							reloadBills();
						} else if ("101".equals(code)) {
							AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {
								@Override
								public void onResponse(Map<String, Object> response) {
									if ("1".equals(response.get("code"))) {
										cancelReturnTicket(bill);
									}
								}
							});
						} else if (response.get("msg") != null) {
							Toast.makeText(getActivity(), (String) response.get("msg"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "撤销退票失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Stays null if getParams throws AuthFailureError; the log line and queueing below still
		// run in that case.
		Map<String, String> params = null;
		try {
			Preference p = Preference.getInstance();
			String invoiceGroupId = bill.getGroupID() + "";
			String companyID = p.readCompanyID() + "";
			String uid = p.readUID() + "";
			String time = DateUtil.getCurrentDate();
			String longtime = p.readLongTime();
			String platformSource = AppUtil.getPlatformSource();
			String version = AppUtil.getVersionCode() + "";
			// pkey is the hash of companyID, time and token joined in that order, so the server
			// has to rebuild the same string.
			String pkey = MD5.getMD5(companyID + time + p.readToken());

			// Values are written into the map returned by the request's getParams, whose Volley
			// signature declares the AuthFailureError caught below.
			params = cancelRequest.getParams();
			params.put("pkey", pkey);
			params.put("invoice_group_id", invoiceGroupId);
			params.put("companyID", companyID);
			params.put("uid", uid);
			params.put("time", time);
			params.put("longtime", longtime);
			params.put("platformSource", platformSource);
			params.put("version", version);
		} catch (AuthFailureError e) {

			e.printStackTrace();
		}
		Logger.i("cancelUndo", StringUtil.getRequestUrl(url, params));
		// Queued only after the parameters are filled; the reply comes back through the listeners
		// built above.
		BaseApplication.getInstance().addToRequestQueue(cancelRequest);
	}

	@Override
	public Loader<List<SimpleBillGroup>> onCreateLoader(int id, Bundle args) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Missing arguments give batch ID -1 instead.
			return new BillGroupLoader(mActivity, arguments.getInt("batchID"));
		} else {
			return new BillGroupLoader(mActivity, -1);
		}
	}

	@Override
	public void onLoadFinished(Loader<List<SimpleBillGroup>> loader, List<SimpleBillGroup> bills) {
		Logger.i("billsize", "size=" + bills.size());
		// The first load builds the adapter from a copy, so later changes to this.bills don't
		// reach the adapter's list directly.
		if (adapter == null) {
			this.bills.clear();
			this.bills.addAll(bills);
			adapter = new UploadAdapter(getActivity(), new ArrayList<SimpleBillGroup>(this.bills));
			listView.setAdapter(adapter);
		} else {
			// Compared before the list is overwritten. Example: 10 old and 10 new bills give true,
			// so visible rows are also rebound by refreshBills.
			boolean sameSize = bills.size() == this.bills.size();
			this.bills.clear();
			this.bills.addAll(bills);
			adapter.setBillsAndNotify(bills);
			if (sameSize) {
				refreshBills(bills);
			}
		}
		// billCnt is static, so it holds the size of the last loaded list for every instance.
		billCnt = this.bills.size();
		// Ends the pull-to-refresh state started by onRefresh.
		listView.stopRefresh();
		hideLoadingDialog();
	}

	@Override
	public void onLoaderReset(Loader<List<SimpleBillGroup>> loader) {
	}

	public static int billCnt = 0;

}

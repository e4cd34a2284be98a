package com.obdera.chinaacc.acconline.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ae;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import com.c.a.b.e_2;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.BillAdapter;
import com.obdera.chinaacc.acconline.config.AppConfig;
import com.obdera.chinaacc.acconline.entity.Bill;
import com.obdera.chinaacc.acconline.entity.LoginState;
import com.obdera.chinaacc.acconline.request.CancelTicketRequest;
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.widget.listanim.ActionSlideExpandableListView;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.util.UrlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 账单列表的fragment
 */
public class UploadFrag extends AppBaseFragment implements ae.a_2<List<Bill>>,
		XListView.OnLoadListener {

	/**
	 * 账单加载器的id
	 */
	private final int loaderId = 0x110;

	public static int requestCode_cancelBill = 119;

	/**
	 * 账单列表
	 */
	public ActionSlideExpandableListView listView;
	/**
	 * listView 的adapter
	 */
	BillAdapter adapter;

	/**
	 * 账单数据
	 */
	List<Bill> bills;

	/**
	 * 广播相关
	 */
	private android.support.v4.content.e localBroadcastManager; // 本地广播
	private DateChangeReceiver dateChangeReceiver;// 广播接收者

	int pageIndex = 0;
	/**
	 * 是否停留在本fragment
	 */
	public static boolean isVisible = false;

	public static boolean firstResume = false;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		isVisible = true;
		firstResume = true;
		
		//注册广播
		localBroadcastManager = android.support.v4.content.e.a(i());
		bills = new ArrayList<Bill>();
		dateChangeReceiver = new DateChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cdeledu.intent.action.CHANGE_DATE");
		// This action string contains a space; the senders must use exactly the same text or
		// nothing is received.
		intentFilter.addAction("com.obdera.chinaacc.acconline. broadcast.status");
		intentFilter.addAction("www.cdel.acconline.openpic");
		localBroadcastManager.a(
				dateChangeReceiver, intentFilter);
	}

	@Override
	public void u() {
		// Unregister before the superclass teardown so a late broadcast never reaches a fragment
		// whose views are gone.
		localBroadcastManager.a(dateChangeReceiver);
		super.u();
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_upload, container, false);
		rootFrame = (FrameLayout) view.findViewById(R.id.root_frag);
		listView = (ActionSlideExpandableListView) view.findViewById(R.id.list);
		initListView();

		// The listener gets this fragment as an argument, so the layout work it does runs once the
		// view has been measured.
		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutListener(
				this));

		return view;
	}

	@Override
	public void s() {
		super.s();
		isVisible = true;
		// This flag is already true when the fragment is first resumed, so the loader starts here
		// on that first resume too.
		if (firstResume) {
			q().a(loaderId, null, this);
		}
		firstResume = true;
	}

	@Override
	public void t() {
		// Destroying the loader on pause means the next resume rebuilds it and loads fresh data.
		isVisible = false;
		q().a(loaderId);
		super.t();
	}

	public ImageView guideView;

	protected void showGuide() {
		FrameLayout decorView = (FrameLayout) i().getWindow()
				.getDecorView();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		guideView = new ImageView(i());
		decorView.addView(guideView, lp);
		guideView.setBackgroundResource(R.drawable.guide_upload);
		guideView.setOnClickListener(new GuideClickListener(this, decorView));
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		if (AppConfig.shouldShowLoading()) {
			showLoading("正在加载");
		}
	}

	/**
	 * 初始化ListView，设置item的点击事件。
	 */
	private void initListView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		listView.setItemActionListener(new ListItemActionListener(this), R.id.rl_reupload,
				R.id.rl_undo, R.id.rl_updateRemark, R.id.rl_refuseReason);
		listView.setPullLoadEnable(false);
		listView.setOnLoadListener(this);
	}

	@Override
	public void a(Activity activity) {
		super.a(activity);
	}

	@Override
	public void c() {
		super.c();
	}

	@Override
	public void reloadBills() {
		showLoading("正在加载..");
		listView.prepareReload();
		// Restart an existing loader so its cached result is dropped; only create one when none
		// has been registered.
		if (q().b(loaderId) != null) {
			q().b(
					loaderId, null,
					this);
		} else {
			q().a(loaderId, null, this);
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 用新数据刷新当前已显示的账单视图，找不到对应账单时整体刷新adapter。
	 */
	void refreshBills(List<Bill> bills) {
		if (adapter != null) {
			Map<View, Integer> viewPositions = adapter
					.getViewPositions();
			Iterator<Entry<View, Integer>> iterator = viewPositions.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<View, Integer> entry = iterator.next();
				try {
					View view = entry.getKey();
					Integer billId = entry.getValue();
					Bill bill = findBillById(bills, billId);
					if (bill != null)
						BillAdapter.bindBill(view,
								bill);
					else {
						adapter.updateBills(bills);
						break;
					}
				} catch (Exception e) {
					Logger.error("UploadFrag", e.toString());
				}
			}
		}
	}

	private Bill findBillById(List<Bill> bills, Integer billId) {
		for (Bill bill : bills) {
			// billId is an Integer and getId() is compared with it. If getId() returns an int, the
			// Integer is unboxed, so a null id would throw here.
			if (billId == bill.getId())
				return bill;
		}
		return null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean down = false;
		// While the guide overlay is showing, Back dismisses it through its click handler and the
		// key is consumed.
		if (guideView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			guideView.performClick();
			down = true;// 消费按键事件
		}
		return down;
	}

	public final class DateChangeReceiver extends BroadcastReceiver { // 广播接收者

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cdeledu.intent.action.CHANGE_DATE".equals(action)) { // 接收到通知后处理
				showLoading("正在加载..");
				listView.resetList();
				q()
						.b(loaderId, null, UploadFrag.this);
			} else if ("com.obdera.chinaacc.acconline. broadcast.status".equals(action)
					&& UploadFrag.this.o()) {
				q().b(loaderId, null,
						UploadFrag.this);
			} else if ("www.cdel.acconline.openpic".endsWith(action)
					&& LoginState.isLogin()) {
				int position = intent
						.getIntExtra("group_position", -1);
				// position indexes the current bills list directly, so it must fall within
				// bills.size().
				if (position >= 0) {
					String imageUrl = intent
							.getStringExtra("url");
					Bill bill = bills.get(position);
					// A new picture is shown only for bills whose status is 1 or lower.
					if (bill.getStatus() <= 1) {
						bill.imageUrl = imageUrl;
						Map<View, Integer> viewPositions = adapter
								.getViewPositions();
						if (viewPositions.containsValue(bill.getId())) {
							Set<View> keySet = viewPositions.keySet();
							for (View view : keySet) {
								// Compares the Integer value from the map with bill.getId().
								// Several visible views may map to the same bill, and each one is
								// updated.
								if (viewPositions.get(view) == bill.getId()) {
									ImageView iv_upload = (ImageView) view
											.findViewById(R.id.icon_upload);
									iv_upload
											.setScaleType(ScaleType.CENTER_CROP);
									e_2.a()
											.a(imageUrl, iv_upload);
								}
							}
						}
					}
				}
			} else {
				// Any other action, or an open-picture broadcast while logged out, clears the list
				// only when logged out and the adapter exists.
				if (!LoginState.isLogin() && adapter != null) {
					if (!action.equals("www.cdel.acconline.openpic")) {
						Logger.info("billsize", "broad_clear");
						bills.clear();
						adapter.updateBills(bills);
					}
				}
			}
		}
	}

	/**
	 * 撤销退回
	 */
	protected void cancelReturnTicket(final Bill bill) {
		String url = AppConfig.getBaseUrl()
				+ "/cloud/account/cancelReturnTicket.shtm";
		CancelTicketRequest cancelRequest = new CancelTicketRequest(url,
				new CancelTicketSuccessListener(this, bill),
				new CancelTicketErrorListener(this));
		Map<String, String> params = null;
		try {
			String invoiceGroupId = bill.getInvoiceGroupId() + "";
			String companyID = UserSession.getInstance().getCompanyId() + "";
			String uid = UserSession.getInstance().getUid() + "";
			String time = TimeUtil.getTimeString();
			String longtime = UserSession.getInstance().getLongTime();
			String platformSource = AppConfig.getPlatformSource();
			String version = AppConfig.getVersionCode() + "";
			String key = UserSession.getInstance().getKey();
			// pkey is the hash of companyID, time and key joined in that order, so the server has
			// to rebuild the same string.
			String pkey = HashUtil.hash(companyID + time + key);

			params = cancelRequest.getParams();
			params.put("pkey", pkey);
			params.put("invoice_group_id", invoiceGroupId);
			params.put("companyID", companyID);
			params.put("uid", uid);
			params.put("time", time);
			params.put("longtime", longtime);
			params.put("platformSource", platformSource);
			params.put("version", version);
		} catch (com.android.volley.a_2 e) {

			e.printStackTrace();
		}
		Logger.info("cancelUndo", UrlUtil.buildUrl(url, params));
		BaseApplication.getInstance().getRequestQueue().a(
				cancelRequest);
	}

	@Override
	public android.support.v4.content.d_2<List<Bill>> a(
			int id, Bundle args) {
		// The batchID argument selects the batch to load; -1 is passed when the fragment has no
		// arguments.
		Bundle arguments = h();
		if (arguments != null) {
			return new com.obdera.chinaacc.acconline.request.loader.BillListLoader(
					activity, arguments
							.getInt("batchID"));
		} else {
			return new com.obdera.chinaacc.acconline.request.loader.BillListLoader(
					activity, -1);
		}

	}

	@Override
	public void a(
			android.support.v4.content.d_2<List<Bill>> loader,
			List<Bill> bills) {
		Logger.info("billsize", "size=" + bills.size());
		// The first result creates the adapter on this.bills, so later updates have to mutate that
		// same list rather than replace it.
		if (adapter == null) {
			this.bills.clear();
			this.bills.addAll(bills);
			adapter = new com.obdera.chinaacc.acconline.adapter.BillAdapter(
					i(), this.bills);
			listView.setAdapter(adapter);
			listView.post(new ListPostRunnable(this));
		} else {
			// When the count is unchanged, visible rows are also rebound in place; otherwise the
			// adapter update alone refreshes the list.
			if (bills != null && this.bills != null
					&& bills.size() == this.bills.size()) {
				this.bills.clear();
				this.bills.addAll(bills);
				adapter.updateBills(bills);
				refreshBills(bills);
			} else {
				this.bills.clear();
				this.bills.addAll(bills);
				adapter.updateBills(bills);
			}
		}
		// billCount is static, so it holds the size of the last loaded list for every instance.
		billCount = this.bills.size();
		hideLoading();
	}

	@Override
	public void a(
			android.support.v4.content.d_2<List<Bill>> loader) {
	}

	public static int billCount = 0;

}

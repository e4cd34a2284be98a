/*
 * Shows a monthly finance page as HTML inside an XListView's adapter, for the company, year and
 * month stored in preferences. A load runs on activity creation, on pull-to-refresh, when the
 * adapter calls onShouldRefresh, and when the local date-change broadcast arrives. That receiver
 * is registered in onCreate and removed in onDestroy. Each request is signed with MD5 and tagged
 * with the fragment, so onDestroy can cancel any still pending. The reply's code decides which
 * HTML the adapter shows.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.FinanceAdpater;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.task.GetTaxRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.Date;
import java.util.Map;

/**
 * 返税当前月
 * 
 * 
 */
public class FanFragment extends AppBaseFragment implements XListView.IXListViewListener, FinanceAdpater.OnRefreshListener {
	/**
	 * Local broadcasts stay inside this app's process, so only in-app senders can trigger the date
	 * reload.
	 */
	private LocalBroadcastManager	sLocalBroadcastmanager;	// 关于时间监听更新的广播
	private DateChangeReceiver		mDateChangeReceiver;	// 时间更改的广播接收器

	private View					root;
	private XListView				list_finance;
	/**
	 * Built in onActivityCreated before the first load, because every reply writes its HTML into
	 * it.
	 */
	private FinanceAdpater			mAdapter;
	private String					content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册本地广播，日期切换时重新读取数据
		sLocalBroadcastmanager = LocalBroadcastManager.getInstance(getActivity());
		mDateChangeReceiver = new DateChangeReceiver();
		IntentFilter changeDateFileter = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
		sLocalBroadcastmanager.registerReceiver(mDateChangeReceiver, changeDateFileter);
	}

	/**
	 * 日期切换广播接收器
	 * 
	 * 
	 */
	public final class DateChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新数据
			list_finance.showProgressTitle();
			getTaxData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_tax_finance, container, false);
		root_frag = (FrameLayout) root.findViewById(R.id.root_frag);
		list_finance = (XListView) root.findViewById(R.id.list_finance);
		// Pull-to-load-more is turned off, which matches the empty onLoadMore; only
		// pull-to-refresh triggers a reload.
		list_finance.setFocusable(false);
		list_finance.setPullLoadEnable(false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list_finance.showProgressTitle();
		list_finance.setXListViewListener(this);
		mAdapter = new FinanceAdpater(getActivity());
		mAdapter.setOnRefreshListener(this);
		list_finance.setAdapter(mAdapter);
		getTaxData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消广播，避免日期切换时刷新
		sLocalBroadcastmanager.unregisterReceiver(mDateChangeReceiver);
		// Cancels every queued request tagged with this fragment by getTaxData, so Volley delivers
		// no late reply to a destroyed fragment.
		BaseApplication.getInstance().getRequestQueue().cancelAll(this);
	}

	/**
	 * 提交任务
	 */
	private void getTaxData() {
		String url = AppUtil.getMemberApi() + "/cloud/account/getFinanceMonth.shtm";
		GetTaxRequest request = new GetTaxRequest(url, new Response.Listener<Map<String, Object>>() {
			@Override
			public void onResponse(Map<String, Object> response) {
				// The progress title is hidden first in every case. An empty code after trimming
				// leaves the shown content unchanged.
				String code = ((String) response.get("code")).trim();
				list_finance.hiddenProgressTitle();
				if (!StringUtil.isEmpty(code)) {
					if ("1".equals(code)) {
						// Code "1" shows the "context" field as HTML, code "2" shows the server's
						// "msg", and any other code shows a fixed no-data text and logs "msg".
						content = (String) response.get("context");
						mAdapter.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
					} else if ("2".equals(code)) {
						String msg = (String) response.get("msg");
						mAdapter.loadDataWithBaseURL("", msg, "text/html", "UTF-8", "");
					} else {
						mAdapter.loadDataWithBaseURL("", "暂无数据", "text/html", "UTF-8", "");
						Logger.e("login", (String) response.get("msg"));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				list_finance.hiddenProgressTitle();
				// Progress is hidden before this check; only the Toast needs an attached activity.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "操作失败，请检查网络状态。", Toast.LENGTH_SHORT).show();
			}
		});

		Map<String, String> map = null;
		try {
			Preference preference = Preference.getInstance();
			String companyID = preference.readCompanyID() + "";
			String year = preference.readYear();
			String month = preference.readMonth();
			String time = DateUtil.getString(new Date());
			String longtime = preference.readLongTime();
			String platformSource = AppUtil.getPlatformSource();
			String version = AppUtil.getVersionCode() + "";
			// The signature is MD5 over companyID, time and token joined with no separators; time
			// is the same string sent as the time parameter.
			String pkey = MD5.getMD5(companyID + time + preference.readToken());
			map = request.getParams();
			map.put("companyID", companyID);
			map.put("year", year);
			map.put("month", month);
			map.put("time", time);
			map.put("longtime", longtime);
			map.put("platformSource", platformSource);
			map.put("version", version);
			map.put("pkey", pkey);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		Logger.i("getFan", StringUtil.getRequestUrl(url, map));
		// The tag lets onDestroy cancel this request through cancelAll(this).
		request.setTag(this);
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onRefresh() {
		list_finance.showProgressTitle();
		getTaxData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 缴费信息列表setOnRefreshListener接口实现--响应数据成功应该要刷新listview
	 */
	@Override
	public void onShouldRefresh() {
		// Treated as a full pull-to-refresh, showing the progress title and reloading.
		onRefresh();
	}

}

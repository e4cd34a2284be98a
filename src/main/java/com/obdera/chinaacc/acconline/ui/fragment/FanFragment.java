/*
 * Shows monthly finance data in an XListView filled by FinanceAdapter. Each load sends a POST to
 * getFinanceMonth with the company, year and month from UserSession plus a hash key, and the
 * results go to FinanceSuccessListener or FinanceErrorListener. A load starts from d(Bundle), from
 * a pull refresh, from the adapter's retry and from the date-change local broadcast. That receiver
 * is registered in a(Bundle) and removed in u(). Pull-to-load-more is switched off.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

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

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.FinanceAdapter;
import com.obdera.chinaacc.acconline.request.PostRequest;
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.util.AppConfig;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;

import java.util.Date;
import java.util.Map;

/**
 * 财务数据界面
 */
public class FanFragment extends AppBaseFragment implements FinanceAdapter.OnRetryListener, XListView.OnLoadListener {

	/** 根view */
	private View root;
	/** 财务数据列表 */
	XListView listView;
	String pageTitle;
	/** 数据适配器 */
	FinanceAdapter adapter;
	/** 日期广播接收者 */
	private DateChangeReceiver dateChangeReceiver;
	/**
	 * The same instance must be used for registering in a(Bundle) and unregistering in u().
	 */
	private LocalBroadcastManager localBroadcastManager;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		localBroadcastManager = LocalBroadcastManager.getInstance(i());
		dateChangeReceiver = new DateChangeReceiver();
		IntentFilter intentFilter = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
		localBroadcastManager.registerReceiver(dateChangeReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_tax_finance, container, false);
		rootFrame = (FrameLayout) root.findViewById(R.id.root_frag);
		listView = (XListView) root.findViewById(R.id.list_finance);
		listView.setFocusable(false);
		// Load-more is off, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		return root;
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		// The refresh header is started before the first request, so it shows while that load is
		// running.
		listView.startRefresh();
		listView.setOnLoadListener(this);
		adapter = new FinanceAdapter(i());
		adapter.setOnRetryListener(this);
		listView.setAdapter(adapter);
		loadFinanceData();
	}

	@Override
	public void u() {
		super.u();
		localBroadcastManager.unregisterReceiver(dateChangeReceiver);

	}

	/**
	 * 加载财务数据
	 */
	private void loadFinanceData() {
		String url = AppConfig.getBaseUrl() + "/cloud/account/getFinanceMonth.shtm";
		PostRequest request = new PostRequest(url, new FinanceSuccessListener(this), new FinanceErrorListener(this));
		Map<String, String> params = null;
		try {
			UserSession account = UserSession.getInstance();
			// Concatenating with "" turns the id into a string whatever its type.
			String companyId = "" + account.getCompanyId();
			String year = account.getYear();
			String month = account.getMonth();
			// The same time string goes into pkey and into the time parameter, so both must come
			// from this one value.
			String time = DateUtil.format(new Date());
			String longtime = account.getLongTime();
			String platformSource = AppConfig.getPlatformSource();
			String version = AppConfig.getVersionCode() + "";
			// pkey hashes companyId, then time, then the session private key, in that order.
			String pkey = HashUtil.hash(companyId + time + account.getPrivateKey());
			// If com.android.volley.a_2 is thrown, it is only printed; params may then be null or
			// partly filled, and the request is still logged and queued.
			params = request.n();
			params.put("companyID", companyId);
			params.put("year", year);
			params.put("month", month);
			params.put("time", time);
			params.put("longtime", longtime);
			params.put("platformSource", platformSource);
			params.put("version", version);
			params.put("pkey", pkey);
		} catch (com.android.volley.a_2 e) {
			e.printStackTrace();
		}
		Logger.info("getFan", StringUtil.buildUrl(url, params));
		// The request is queued on the application's shared request queue, and its listeners
		// receive the result.
		BaseApplication.getInstance().getRequestQueue().a(request);
	}

	@Override
	public void onRefresh() {
		// Shows the refresh header before reloading; onRetry and the date receiver follow the same
		// two steps.
		listView.startRefresh();
		loadFinanceData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRetry() {
		onRefresh();
	}

	/**
	 * 刷新布局
	 */
	public final class DateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries no data; loadFinanceData reads the new year and month from
			// UserSession.
			listView.startRefresh();
			loadFinanceData();
		}
	}

}

/*
 * Shows the list of bill types fetched from the member API and reloads it on pull-to-refresh, when
 * the list gains focus, and when a local CHANGE_DATE broadcast arrives. init builds one
 * GetBillTypeRequest whose listener fills or refills the adapter. Every reload goes through
 * onRefresh, which shows the progress header and then calls getData; getData writes freshly signed
 * parameters into that same request and enqueues it. So init must run before the first onRefresh,
 * and lv_sort must already exist from onCreateView.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.SortAdapter;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.BillType;
import com.obdera.chinaacc.acconline.task.GetBillTypeRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 单据类型列表界面
 * 
 */
public class SortBillsFrag extends Fragment implements XListView.IXListViewListener {

	private View root;
	private XListView lv_sort;
	private SortAdapter mAdapter;
	/**
	 * Built once in init and re-enqueued on every reload; getData overwrites its parameters each
	 * time.
	 */
	private GetBillTypeRequest request;
	/**
	 * After the first successful response this holds the list taken from that response; later
	 * responses are copied into it rather than replacing it.
	 */
	private List<BillType> billTypes;
	private LocalBroadcastManager sLocalBroadcastmanager;
	private DateChangeReceiver mDateChangeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sLocalBroadcastmanager = LocalBroadcastManager.getInstance(getActivity());
		mDateChangeReceiver = new DateChangeReceiver();
		// Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
		// fragment, not just its view.
		IntentFilter changeDateFilter = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
		sLocalBroadcastmanager.registerReceiver(mDateChangeReceiver, changeDateFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_sort, container, false);
		lv_sort = (XListView) root.findViewById(R.id.list_sort);
		lv_sort.setXListViewListener(this);
		// Only pull-down refresh is offered; onLoadMore is empty, so there is no paging.
		lv_sort.setPullLoadEnable(false);// 设置上拉、下拉加载功能
		lv_sort.setPullRefreshEnable(true);
		
		lv_sort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					onRefresh();
				}
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: init creates the request that getData reuses, so it must come before the
		// first onRefresh.
		init();
		onRefresh();
	}

	private void init() {

		String url = AppUtil.getMemberApi() + "/cloud/account/getBathTypeList.shtm";
		request = new GetBillTypeRequest(url, new Response.Listener<Map<String, Object>>() {

			@Override
			public void onResponse(Map<String, Object> response) {
				String code = (String) response.get("code");
				String msg = (String) response.get("msg");
				// A code of "1" is success. "101" (a token failure, which carries a message too)
				// refreshes the token and asks again; any other message is shown.
				if (code != null && "1".equals(code.trim())) {

					// The first success creates the adapter around the returned list. Later
					// successes keep that adapter and its list object, clear the list, add the new
					// items, then invalidate the view.
					if (mAdapter == null) {
						billTypes = (List<BillType>) response.get("bill_type");
						mAdapter = new SortAdapter(getActivity(), billTypes);
						lv_sort.setAdapter(mAdapter);
					} else {
						billTypes.clear();
						billTypes.addAll((List<BillType>) response.get("bill_type"));
						mAdapter.setBillTypes(billTypes);
						mAdapter.notifyDataSetInvalidated();
					}
					lv_sort.hiddenProgressTitle();

				} else if (!"101".equals(code) && msg != null && !StringUtil.isEmpty(msg.trim())) {

					// On a reported failure the old rows are cleared, but only once an adapter
					// exists.
					if (mAdapter != null) {
						billTypes.clear();
						mAdapter.setBillTypes(billTypes);
						mAdapter.notifyDataSetInvalidated();
					}
					Toast.makeText(getActivity(), msg.trim(), Toast.LENGTH_SHORT).show();
					lv_sort.hiddenProgressTitle();

				} else if ("101".equals(code)) {
					// token无效
					AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {

						@Override
						public void onResponse(Map<String, Object> response) {
							// Retries with a new time and pkey read from Preference; the progress
							// header stays up until that retry answers.
							getData();
						}
					}) ;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				lv_sort.hiddenProgressTitle();
				// The toast is skipped when the fragment is detached, since getActivity() is then
				// null; a duration of 0 is Toast.LENGTH_SHORT.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "获取类型失败，请联网重试。", 0).show();
				}
			}
		});

	}

	@Override
	public void onRefresh() {

		lv_sort.showProgressTitle();
		getData();

	}

	private void getData() {

		String url = AppUtil.getMemberApi() + "/cloud/account/getBathTypeList.shtm";
		Map<String, String> map = null;
		try {
			String time = DateUtil.getCurrentDate();
			String longtime = Preference.getInstance().readLongTime();
			String companyID = "" + Preference.getInstance().readCompanyID();
			String year = "" + Preference.getInstance().readYear();
			String month = "" + Preference.getInstance().readMonth();
			String platformSource = AppUtil.getPlatformSource() ;
			String version = "" + AppUtil.getVersionCode() ;
			// pkey is the MD5 of the string sent as "time" followed by the stored token, e.g.
			// MD5(T + K) for time T and token K.
			String pkey = MD5.getMD5(time + Preference.getInstance().readToken());
			// The values are put into the map that the request's getParams() returns. If that call
			// throws AuthFailureError, the trace is printed, map stays null, and the request is
			// still logged and queued.
			map = request.getParams();
			map.put("time", time);
			map.put("longtime", longtime);
			map.put("companyID", companyID);
			map.put("year", year);
			map.put("month", month);
			map.put("platformSource", platformSource);
			map.put("version", version);
			map.put("pkey", pkey);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		Logger.i("getBillType", StringUtil.getRequestUrl(url, map));
		BaseApplication.getInstance().getRequestQueue().add(request);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the manager stops delivering to this fragment
		// once it is destroyed.
		sLocalBroadcastmanager.unregisterReceiver(mDateChangeReceiver);
	}

	@Override
	public void onLoadMore() {
	}

	public final class DateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads with whatever companyID, year and month Preference holds at that moment.
			onRefresh();
		}
	}
}

/*
 * Shows a list of process items for the session's company, year and month, fetched from the
 * server, and reloads it on pull-down refresh or when a local date-change broadcast arrives. A
 * refresh stops the list's refresh indicator and queues a signed month-ticket request on the
 * application's request queue. ProcessListener then refills the shared processes list, creates or
 * updates the adapter, and toggles the download button. One second later it queues a signed
 * send-data request. A guide overlay can be laid over the whole window and dismissed by a tap or
 * by the back key.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.AppConfig;
import com.obdera.chinaacc.acconline.request.MonthTicketRequest;
import com.obdera.chinaacc.acconline.request.SendDataRequest;
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProcessFrag extends AppBaseFragment implements com.obdera.chinaacc.acconline.widget.xlist.XListView.OnLoadListener
{

	/**
	 * Non-null only while the overlay is attached to the decor view; handleBackKey uses this to
	 * decide whether to consume back.
	 */
	public ImageView guideView;
	XListView processList;
	TextView downloadView;
	private DateChangeReceiver dateReceiver;
	private com.obdera.chinaacc.acconline.adapter.ProcessAdapter adapter;
	/**
	 * One list instance handed to the adapter when it is first created; every successful response
	 * clears and refills this same instance.
	 */
	private List<com.obdera.chinaacc.acconline.entity.ProcessItem> processes = new ArrayList<com.obdera.chinaacc.acconline.entity.ProcessItem>();
	private android.support.v4.content.LocalBroadcastManager broadcastManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registration happens here and removal in onDestroy, so date-change broadcasts are
		// received for the fragment's lifetime rather than its view's.
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(getActivity());
		dateReceiver = new DateChangeReceiver();
		IntentFilter inf = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
		broadcastManager.registerReceiver(dateReceiver, inf);
	}

	@Override
	public void onDestroy()
	{
		broadcastManager.unregisterReceiver(dateReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.frag_process, container, false);
		downloadView = (TextView) v.findViewById(R.id.tv_download);
		rootFrame = (FrameLayout) v.findViewById(R.id.root_frag);

		processList = (XListView) v.findViewById(R.id.list_process);
		// Pull-up loading is disabled, which is why onLoadMore is empty; only pull-down refresh
		// triggers loads.
		processList.setPullLoadEnable(false);
		processList.setPullRefreshEnable(true);
		processList.setOnLoadListener(this);
		// The adapter is a field that outlives the view, so a recreated list is reattached to the
		// last loaded data without a new request.
		if (adapter != null)
		{
			processList.setAdapter(adapter);
		}
		return v;
	}

	protected void showGuide()
	{
		// Adding to the decor view makes the overlay cover the whole activity window, not just
		// this fragment; the cast requires the decor view to be a FrameLayout.
		final FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
		FrameLayout.LayoutParams	  params	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		guideView = new ImageView(getActivity());
		decorView.addView(guideView, params);
		guideView.setBackgroundResource(R.drawable.guide_process);
		guideView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Removal uses the captured decorView, so the overlay is taken off the same window
				// it was added to.
				decorView.removeView(guideView);
				guideView = null;
			}
		});
	}

	private void loadMonthTicket()
	{
		final String url = AppConfig.getBaseUrl()+"/cloud/account/getMonthTicket.shtm";
		final MonthTicketRequest request = new MonthTicketRequest(url, new ProcessListener(), new MonthTicketErrorListener(this));
		Map<String, String> postParams = null;
		try
		{
			UserSession session = UserSession.getInstance();

			final String companyID = session.getCompanyId() + "";
			final String year = session.getYear();
			final String month = session.getMonth();
			// Month-ticket requests take their time from DateUtil.getTimeString(), while
			// requestData uses DateUtil.formatDate(new Date()).
			final String time = com.obdera.frame.util.DateUtil.getTimeString();
			final String longTime = session.getLongTime();
			final String platform = AppConfig.getPlatformSource();
			final String version = AppConfig.getVersionCode() + "";
			// The hashed input is companyID, then time, then the private key. The same time string
			// is sent as the "time" parameter, so the value hashed is also the value sent.
			final String pkey = HashUtil.hash(companyID + time + session.getPrivateKey());

			postParams = request.n();
			postParams.put("companyID", companyID);
			postParams.put("year", year);
			postParams.put("month", month);
			postParams.put("time", time);
			postParams.put("longtime", longTime);
			postParams.put("platformSource", platform);
			postParams.put("version", version);
			postParams.put("pkey", pkey);
		}
		catch (com.android.volley.AuthFailureError e)
		{
			e.printStackTrace();
		}
		Logger.log("getProcess", StringUtil.buildUrl(url, postParams));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Success listener for the month-ticket request; it reads "code" and "processes" from the
	 * parsed result map.
	 */
	final class ProcessListener implements com.android.volley.Response.Listener<Map<String, Object>>
	{

		private ProcessListener()
		{
		}

		@Override
		public void onResponse(Map<String, Object> result)
		{
			final String code = (String) result.get("code");
			// Any non-empty code counts as success. An empty or missing code leaves the list,
			// adapter and button untouched and schedules no send-data request.
			if (!StringUtil.isEmpty(code))
			{
				processes.clear();
				// Assumes the request's parser stored an ArrayList of ProcessItem under
				// "processes".
				ArrayList<com.obdera.chinaacc.acconline.entity.ProcessItem> list = (ArrayList<com.obdera.chinaacc.acconline.entity.ProcessItem>) result.get("processes");
				processes.addAll(list);
				if (adapter == null)
				{
					// The first successful response creates the adapter with the shared list and
					// this fragment; later responses reuse it.
					adapter = new com.obdera.chinaacc.acconline.adapter.ProcessAdapter(getActivity(), processes, ProcessFrag.this);
					processList.setAdapter(adapter);
				}
				else
				{
					// setProcesses receives the same instance that was just refilled, and
					// notifyDataSetChanged redraws the rows.
					adapter.setProcesses(processes);
					adapter.notifyDataSetChanged();
				}
				// The send-data request goes through the fragment's handler one second after the
				// list is updated. Each successful refresh schedules one more.
				handler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						requestData();
					}
				}, 1000L);
				// Must run after the adapter exists, because it reads adapter.needsDownload().
				updateDownloadButton();
			}
		}

		private void updateDownloadButton()
		{
			// notDownload holds adapter.needsDownload(). When it is true, the button is shown and
			// given a click listener; when false, it is hidden.
			final boolean notDownload = adapter.needsDownload();
			if (notDownload)
			{
				downloadView.setVisibility(View.VISIBLE);
				downloadView.setOnClickListener(new DownloadClickListener(this));
			}
			else
			{
				downloadView.setVisibility(View.GONE);
			}
		}

		/**
		 * Uses the same parameter keys and signing order as loadMonthTicket but targets
		 * sendData.shtm; results go to SendDataListener and SendDataErrorListener.
		 */
		protected void requestData()
		{
			final String url = AppConfig.getBaseUrl()+"/cloud/account/sendData.shtm";
			final SendDataRequest request = new SendDataRequest(url, new SendDataListener(this), new SendDataErrorListener(this));
			Map<String, String> postParams = null;
			try
			{
				final UserSession session = UserSession.getInstance();
				final String companyID = session.getCompanyId() + "";
				final String year = session.getYear();
				final String month = session.getMonth();
				final String time = com.obdera.frame.util.DateUtil.formatDate(new Date());
				final String longTime = session.getLongTime();
				final String platform = AppConfig.getPlatformSource();
				final String version = AppConfig.getVersionCode() + "";
				final String pkey = HashUtil.hash(companyID + time + session.getPrivateKey());

				postParams = request.n();
				postParams.put("companyID", companyID);
				postParams.put("year", year);
				postParams.put("month", month);
				postParams.put("time", time);
				postParams.put("longtime", longTime);
				postParams.put("platformSource", platform);
				postParams.put("version", version);
				postParams.put("pkey", pkey);
			}
			catch (com.android.volley.AuthFailureError e)
			{
				e.printStackTrace();
			}
			Logger.log("requestData", StringUtil.buildUrl(url, postParams));
			BaseApplication.getInstance().getRequestQueue().add(request);
		}

	}

	/**
	 * Created when the fragment is constructed, so posted runnables run on that thread's looper.
	 */
	Handler handler = new Handler();

	@Override
	public void onRefresh()
	{
		// The indicator is stopped at once rather than when the response arrives.
		processList.stopRefresh();
		loadMonthTicket();
	}

	@Override
	public void onLoadMore()
	{
	}

	/**
	 * Back closes the guide overlay by clicking it. After that the field is cleared, so later back
	 * presses are not consumed.
	 */
	public boolean handleBackKey(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Only a back key while the overlay is showing is consumed; otherwise false is returned so
		// the caller can handle the key.
		if (guideView != null && keyCode == KeyEvent.KEYCODE_BACK)
		{
			guideView.performClick();
			handled = true;
		}
		return handled;
	}

	/**
	 * Each date-change broadcast performs the same reload as a pull-down refresh.
	 */
	public final class DateChangeReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			onRefresh();
		}
	}
}

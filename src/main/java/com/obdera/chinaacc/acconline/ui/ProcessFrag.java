/*
 * Lists the company's accounting process steps for the stored year and month in a pull-to-refresh
 * list. Once every step is complete, it offers a button that asks the server to send the data.
 * Pull-down, a local change-date broadcast, or a successful send all call onRefresh, which runs
 * fillData to sign and queue a Volley request; SuccessListener then refills processes and updates
 * the adapter and the button. Both requests send the same parameter set, with pkey as the MD5 of
 * company ID, time and stored token. A full-window guide image can be laid over the activity and
 * is dismissed by a tap or, through onKeyDown, by the back key.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.ProcessAdapter;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.AccProcess;
import com.obdera.chinaacc.acconline.task.GetProcessRequest;
import com.obdera.chinaacc.acconline.task.UndoRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 进程fragment
 */
public class ProcessFrag extends AppBaseFragment implements XListView.IXListViewListener {
    /**
     * Shown only when mAdapter.allComplete() is true; its click handler is set again each time it
     * is shown.
     */
    private TextView tv_download;
    private DateChangeReceiver mDateChangeReceiver;
    private LocalBroadcastManager sLocalBroadcastmanager;
    private ProcessAdapter mAdapter;
    private XListView list_process;
    /**
     * Kept as one instance for the fragment's life; each refresh clears and refills it in place,
     * and the adapter is given this same instance.
     */
    private List<AccProcess> processes = new ArrayList<AccProcess>();
    private Handler handler = new Handler();
    /**
     * Non-null only while the guide overlay is attached; onKeyDown relies on this to decide
     * whether back is consumed.
     */
    public ImageView guideView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so broadcasts trigger reloads for the whole
        // fragment lifetime.
        sLocalBroadcastmanager = LocalBroadcastManager.getInstance(getActivity());
        mDateChangeReceiver = new DateChangeReceiver();
        IntentFilter changeDateFilter = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
        sLocalBroadcastmanager.registerReceiver(mDateChangeReceiver, changeDateFilter);
    }

    public final class DateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads straight away on each change-date broadcast.
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        sLocalBroadcastmanager.unregisterReceiver(mDateChangeReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_process, container, false);
        tv_download = (TextView) view.findViewById(R.id.tv_download);
        // Stores the root frame in the inherited root_frag field.
        this.root_frag = (FrameLayout) view.findViewById(R.id.root_frag);
        list_process = (XListView) view.findViewById(R.id.list_process);
        // Only pull-to-refresh is used; onLoadMore is empty.
        list_process.setPullLoadEnable(false);
        list_process.setPullRefreshEnable(true);
        list_process.setXListViewListener(this);
        return view;
    }

    /**
     * Adds a full-window ImageView to the activity's decor view so it covers all content; tapping
     * it removes it and nulls guideView.
     */
    protected void showGuideInProcess() {
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        guideView = new ImageView(getActivity());
        decorView.addView(guideView, lp);
        guideView.setBackgroundResource(R.drawable.guide_process);
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                decorView.removeView(guideView);
                guideView = null;
            }
        });

    }

    /**
     * Builds and queues the month-ticket request. On error it prints the trace and, after one
     * second, hides the progress title and toasts a network failure, skipping the toast if the
     * fragment is detached.
     */
    private void fillData() {
        String url = AppUtil.getMemberApi() + "/cloud/account/getMonthTicket.shtm";
        @SuppressWarnings("unchecked")
        GetProcessRequest request = new GetProcessRequest(url, new SuccessListener(), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_process.hiddenProgressTitle();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "获取进程失败，请检查网络状态", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 1000);
            }
        });
        // If getParams throws AuthFailureError nothing is put, map stays null, and the request is
        // still logged and queued.
        Map<String, String> map = null;
        try {
            Preference preference = Preference.getInstance();
            String companyID = preference.readCompanyID() + "";
            String year = preference.readYear();
            String month = preference.readMonth();
            // The same time string is sent as "time" and hashed into pkey, so the two must come
            // from this one value.
            String time = DateUtil.getCurrentDate();
            String longtime = preference.readLongTime();
            String platformSource = AppUtil.getPlatformSource();
            String version = AppUtil.getVersionCode() + "";
            // e.g. company ID 12 and time T give MD5("12" + T + token).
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
        // Logs the request URL with its parameters.
        Logger.i("getProcess", StringUtil.getRequestUrl(url, map));
        BaseApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onRefresh() {
        list_process.showProgressTitle();
        fillData();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Handles the month-ticket response map, reading its "code" and "processes" entries.
     */
    private final class SuccessListener implements Response.Listener<Map<String, Object>> {

        @Override
        public void onResponse(Map<String, Object> response) {
            String code = (String) response.get("code");
            // Any non-empty code is taken as success; an empty or missing code leaves the list and
            // button unchanged.
            if (!StringUtil.isEmpty(code)) {
                processes.clear();
                @SuppressWarnings("unchecked")
                ArrayList<AccProcess> temp = (ArrayList<AccProcess>) response.get("processes");
                processes.addAll(temp);
                // The first load creates the adapter with this fragment as its owner; later loads
                // hand over the same list again and notify.
                if (mAdapter == null) {
                    mAdapter = new ProcessAdapter(getActivity(), processes, ProcessFrag.this);
                    list_process.setAdapter(mAdapter);
                } else {
                    mAdapter.setProcesses(processes);
                    mAdapter.notifyDataSetChanged();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_process.hiddenProgressTitle();
                    }
                }, 1000);
                // Re-evaluated on every successful load, so the button hides again if any step
                // becomes incomplete.
                showDownloadButton();
            }
        }

        /**
         * The button is visible only when every process is complete, and its click checks login
         * before sending.
         */
        private void showDownloadButton() {
            if (mAdapter.allComplete()) {
                tv_download.setVisibility(View.VISIBLE);
                tv_download.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Preference.getInstance().hasLogin()) {
                            showLoadingDialog("正在请求网络");
                            requestData();
                        } else {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                tv_download.setVisibility(View.GONE);
            }
        }

        /**
         * Sends the data request with the same signed parameters as fillData, except that time
         * comes from DateUtil.getString(new Date()).
         */
        protected void requestData() {
            String url = AppUtil.getMemberApi() + "/cloud/account/sendData.shtm";
            UndoRequest request = new UndoRequest(url, new Response.Listener<Map<String, Object>>() {

                @Override
                public void onResponse(Map<String, Object> response) {
                    // The loading dialog opened by the click is closed on both success and error.
                    hideLoadingDialog();
                    String code = (String) response.get("code");
                    // A code of "1" after trimming means sent: the button is hidden, a toast
                    // confirms, and the list reloads. Any other code shows the server's msg, or a
                    // login prompt if logged out. A missing code or msg shows nothing.
                    if (code != null && !StringUtil.isEmpty(code.trim())) {
                        if ("1".equals(code.trim())) {
                            tv_download.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "资料已发送", Toast.LENGTH_SHORT).show();
                            onRefresh();
                        } else {
                            String msg = (String) response.get("msg");
                            if (msg != null && !StringUtil.isEmpty(msg.trim())) {
                                boolean isLogin = Preference.getInstance().hasLogin();
                                Toast.makeText(getActivity(), isLogin ? msg.trim() : "请先登录", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadingDialog();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "操作失败，请检查网络状况。", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // As in fillData, an AuthFailureError leaves map null, but the request is still logged
            // and queued.
            Map<String, String> map = null;
            try {
                String companyID = Preference.getInstance().readCompanyID() + "";
                String year = Preference.getInstance().readYear();
                String month = Preference.getInstance().readMonth();
                String time = DateUtil.getString(new Date());
                String longtime = Preference.getInstance().readLongTime();
                String platformSource = AppUtil.getPlatformSource();
                String version = AppUtil.getVersionCode() + "";
                String pkey = MD5.getMD5(companyID + time + Preference.getInstance().readToken());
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
            Logger.i("requestData", StringUtil.getRequestUrl(url, map));
            BaseApplication.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * Returns true only when the guide is showing and the key is back; performClick runs the
     * guide's click listener, which removes it and nulls guideView.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (guideView == null || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        guideView.performClick();
        return true;
    }
}

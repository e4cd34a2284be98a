/*
 * Shows a list of bill types loaded from the server for the session's company, year and month. It
 * reloads on pull-down refresh and on a local date-change broadcast. One BillTypeRequest is built
 * in onActivityCreated and reused: each load fills the map returned by its n() with freshly signed
 * parameters and adds that same object to the application's request queue. Results go to
 * BillTypeListener and BillTypeErrorListener, which receive this fragment. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtil;

import java.util.List;
import java.util.Map;

public class SortBillsFrag extends Fragment implements com.obdera.chinaacc.acconline.widget.xlist.XListView.OnLoadListener {

    XListView listView;
    com.obdera.chinaacc.acconline.adapter.BillTypeAdapter adapter;
    List<com.obdera.chinaacc.acconline.entity.BillType> bills;
    /**
     * Built once in initBillRequest. It must exist before loadBillTypes runs, which is why
     * onActivityCreated calls initBillRequest before onRefresh.
     */
    private com.obdera.chinaacc.acconline.request.BillTypeRequest billRequest;
    private View rootView;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    private DateChangeReceiver dateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(getActivity());
        dateReceiver = new DateChangeReceiver();
        IntentFilter inf = new IntentFilter(
                "com.cdeledu.intent.action.CHANGE_DATE");
        broadcastManager.registerReceiver(dateReceiver, inf);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_sort, container, false);
        listView = (XListView) rootView.findViewById(R.id.list_sort);
        listView.setOnLoadListener(this);
        // Pull-up loading is off, so onLoadMore stays empty; only pull-down refresh and date
        // broadcasts reload.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnFocusChangeListener(new SortListFocusListener(this));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBillRequest();
        // Triggers the first load as soon as the request object exists.
        onRefresh();
    }

    private void initBillRequest() {
        final String url = com.obdera.chinaacc.acconline.config.AppConfig.getBaseUrl()+"/cloud/account/getBathTypeList.shtm";
        billRequest = new com.obdera.chinaacc.acconline.request.BillTypeRequest(url, new BillTypeListener(this),
                new BillTypeErrorListener(this));
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // The indicator is stopped at once rather than when the response arrives.
        listView.stopRefresh();
        loadBillTypes();
    }

    final void loadBillTypes() {
        // This URL is used only for the log line; the request itself keeps the URL given in
        // initBillRequest.
        final String url = com.obdera.chinaacc.acconline.config.AppConfig.getBaseUrl()+"/cloud/account/getBathTypeList.shtm";
        Map<String, String> data = null;
        try {
            final String time = com.obdera.frame.util.DateUtil.getTimeString();
            final String longtime = com.obdera.chinaacc.acconline.session.UserSession.getInstance().getLongTime();
            final String companyID = com.obdera.chinaacc.acconline.session.UserSession.getInstance().getCompanyId() + "";
            // Appending "" turns a null year or month from the session into the string "null"
            // instead of a null value.
            final String year = com.obdera.chinaacc.acconline.session.UserSession.getInstance().getYear() + "";
            final String month = com.obdera.chinaacc.acconline.session.UserSession.getInstance().getMonth() + "";
            final String platformSource = com.obdera.chinaacc.acconline.config.AppConfig.getPlatformSource();
            final String version = com.obdera.chinaacc.acconline.config.AppConfig.getVersionCode() + "";
            // Unlike the process requests, this hash covers only time followed by the private key,
            // without companyID.
            final String pkey = HashUtil.hash(time + com.obdera.chinaacc.acconline.session.UserSession.getInstance().getPrivateKey());
            // The same request object is queued on every load, each time with a newly computed
            // time and pkey.
            data = billRequest.n();
            data.put("time", time);
            data.put("longtime", longtime);
            data.put("companyID", companyID);
            data.put("year", year);
            data.put("month", month);
            data.put("platformSource", platformSource);
            data.put("version", version);
            data.put("pkey", pkey);
        } catch (com.android.volley.AuthFailureError e) {
            e.printStackTrace();
        }
        Logger.log("getBillType", StringUtil.buildUrl(url, data));

        BaseApplication.getInstance().getRequestQueue().add(billRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops getting date broadcasts
        // once the fragment is destroyed.
        broadcastManager.unregisterReceiver(dateReceiver);
    }

    /**
     * Each date-change broadcast performs the same reload as a pull-down refresh.
     */
    public final class DateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    }

}

/*
 * Loads the bill groups shown for the current company, year and month, either for one batch or for
 * the unhandled bills. When the network is up and the user is logged in, it fetches group details
 * from the server, writes each row into the acc_group table and then reads the list back from the
 * content provider. Offline, and on any failed or non-success reply, it reads the local table
 * only. The Volley callbacks fill the list on other threads while loadInBackground waits on a
 * ConditionVariable, and a content observer on the provider's base URI reloads whenever the data
 * changes.
 */
package com.obdera.chinaacc.acconline.task.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ConditionVariable;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.BillService;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.HandleState;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.task.GetSimpleGroupRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.BillInfoUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillGroupLoader extends AsyncTaskLoader<List<SimpleBillGroup>> {

    public static final String BATCH_ID = "batchID";
    private BillService mBillService;
    private ContentObserver mObserver;
    /**
     * A value of -1 means no batch: the server flag becomes 1, batcherID is sent empty and the
     * local read falls back to unhandled bills; any other value selects that batch with flag 3.
     */
    private int mBatchID;

    public BillGroupLoader(Context context, int batchID) {
        super(context);
        mBillService = new BillService();
        this.mBatchID = batchID;
    }

    @Override
    protected void onStartLoading() {
        // The observer is created once and kept across start and stop, so onReset unregisters the
        // same instance that was registered.
        if (mObserver == null) {
            // With no Handler, onChange runs on whatever thread delivers the notification;
            // forceLoad then starts a fresh background load.
            mObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    forceLoad();
                }
            };
        }
        getContext().getContentResolver().registerContentObserver(
                BillGroupProvider.BASE_URI, true, mObserver);
        // A load is forced on every start because deliverResult keeps no cached list to hand back.
        forceLoad();
    }

    @Override
    public List<SimpleBillGroup> loadInBackground() {
        final List<SimpleBillGroup> billGroups = new ArrayList<SimpleBillGroup>();
        // The variable starts closed, so block waits until one of the network callbacks opens it.
        final ConditionVariable cv = new ConditionVariable(false);
        if (NetUtil.detectAvailable(getContext())) {
            getBillGroupFromNet(billGroups, cv);
            // Every path must open cv: success, error, non-success codes and not logged in. The
            // 101 retry opens it once the new token request answers; if it never answers, this
            // waits forever.
            cv.block();
        } else {
            // Offline, the list comes only from the local table, read through the content
            // provider.
            billGroups.addAll(getGroups());
            // from db
        }
        // Both the network path and the local path are sorted the same way before the list is
        // delivered.
        BillInfoUtil.sortBills(billGroups);
        return billGroups;
    }

    /**
     * 从服务端获取报销票据信息
     * 
     * @param billGroups
     * @param cv
     */
    private void getBillGroupFromNet(final List<SimpleBillGroup> billGroups,
            final ConditionVariable cv) {
        // Without a login there is no token to sign the request with, so local data is returned
        // and cv is opened at once.
        if (!Preference.getInstance().hasLogin()) {
            billGroups.addAll(getGroups());
            cv.open();
            return;
        }
        final String companyID = Preference.getInstance().readCompanyID() + "";
        String year = Preference.getInstance().readYear();
        String month = Preference.getInstance().readMonth();
        // Flag 3 asks for one batch and flag 1 for the general list, following the same mBatchID
        // test used for batcherID.
        String flag = mBatchID != -1 ? "3" : "1";
        String time = DateUtil.getCurrentDate();
        String longtime = Preference.getInstance().readLongTime();
        String platformSource = AppUtil.getPlatformSource();
        String version = AppUtil.getVersionCode() + "";
        // 生成验签字符串
        String pkey = MD5.getMD5(companyID + time
                + Preference.getInstance().readToken());

        Map<String, String> map = new HashMap<String, String>();
        map.put("pkey", pkey);
        map.put("companyID", companyID);
        map.put("year", year);
        map.put("month", month);
        map.put("flag", flag);
        map.put("batcherID", mBatchID != -1 ? mBatchID + "" : "");
        map.put("time", time);
        map.put("longtime", longtime);
        map.put("platformSource", platformSource);
        map.put("version", version);
        // getRequestUrl builds the GET address from the member API base, the path and the
        // parameters in this map.
        final String url = StringUtil.getRequestUrl(AppUtil.getMemberApi()
                + "/cloud/account/getVoceDetail.shtm", map);

        Logger.d("DownLoadPathRequest", "url = " + url);
        GetSimpleGroupRequest request = new GetSimpleGroupRequest(url,
                new Response.Listener<Map<String, Object>>() {
                    @Override
                    public void onResponse(Map<String, Object> response) {
                        final String code = (String)response.get("code");
                        // Code 1 is success: each returned row is written into acc_group before
                        // the list is read back locally, so a successful load returns rows from
                        // the table just as the offline path does.
                        if ("1".equals(code)) {
                            // 成功
                            @SuppressWarnings("unchecked")
                            final List<ContentValues> list = (List<ContentValues>)response
                                    .get("invoceDetail");
                            for (ContentValues values : list) {
                                // A row with a non-empty groupID that already exists locally
                                // (checked by groupID alone) is updated where groupID and the
                                // current companyID match; rows with no groupID or no local match
                                // are inserted.
                                if (!StringUtil.isEmpty(values
                                        .getAsString("groupID"))
                                        && getGroups(values
                                                .getAsString("groupID"))) {
                                    mBillService.update(
                                            "acc_group",
                                            values,
                                            "groupID=? and companyID=?",
                                            new String[] {
                                                    values.get("groupID")
                                                            + "",
                                                    Preference
                                                            .getInstance()
                                                            .readCompanyID()
                                                            + "" });
                                } else {
                                    mBillService.insert(
                                            "acc_group",
                                            values);
                                }
                            }
                            billGroups.addAll(getGroups());
                            cv.open();
                        } else if ("101".equals(code)) {
                            // 101 再请求getToken，成功后再重调该方法
                            AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {

                                @Override
                                public void onResponse(
                                        Map<String, Object> response) {
                                    // On a fresh token the whole request is rebuilt, so pkey is
                                    // recomputed with the new token; the same list and cv are
                                    // passed on, so the outer block ends when the retry finishes.
                                    String code = (String)response.get("code");
                                    if("1".equals(code)) {
                                        getBillGroupFromNet(billGroups, cv);
                                    } else {
                                        billGroups.addAll(getGroups());
                                        cv.open();
                                    }
                                }
                            });
                        } else {
                            // 其他返回码时使用本地数据，避免一直等待
                            billGroups.addAll(getGroups());
                            cv.open();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or parse error falls back to the local table and opens cv, so
                        // the waiting load finishes with the stored data.
                        billGroups.addAll(getGroups());
                        cv.open();
                    }
                });
        // The request runs on Volley's threads and its callbacks fill billGroups while
        // loadInBackground is blocked on cv.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns true if acc_group has at least one row with this groupID, for any company; a null
     * cursor counts as no row.
     */
    private boolean getGroups(String groupID) {
        boolean flag = false;
        String groupIdStr = groupID;
        String selection = "groupID=?";
        String[] selectionArgs = { groupIdStr };
        Cursor cursor = mBillService.query("acc_group", null,
                selection, selectionArgs, null, null, null);
        if (cursor != null) {
            flag = cursor.moveToFirst();
            cursor.close();
        }
        return flag;
    }

    /**
     * Reads groups from the provider for the current company, year and month. Without a batch, a
     * single placeholder id of -1 makes the loop run once and select unhandled groups; with a
     * batch, each groupID returned by BillService.getMapWithFlag for that batcherID is queried in
     * turn and its rows are appended.
     */
    private List<SimpleBillGroup> getGroups() {
        List<SimpleBillGroup> billGroups = new ArrayList<SimpleBillGroup>();
        List<Map<String, String>> mapWithFlag;
        if (mBatchID == -1) {
            mapWithFlag = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();
            map.put("groupID", "-1");
            mapWithFlag.add(map);
        } else {
            mapWithFlag = BillService.getMapWithFlag("acc_group",
                    "batcherID", mBatchID + "");
        }
        for (int i = 0; i < mapWithFlag.size(); i++) {
            String groupIdStr = mapWithFlag.get(i).get("groupID");
            String querySegment = "acc_group";
            Uri uri = Uri.withAppendedPath(BillGroupProvider.CONTENT_URI,
                    querySegment);
            // Month is normalised on each pass because the local table stores it without a leading
            // zero.
            String month = processMonth(Preference.getInstance().readMonth());
            String selection;
            String[] selectionArgs;
            // An empty or -1 id means no group is bound, so rows are selected by handleState
            // NOT_HANDLED instead of by id.
            if (TextUtils.isEmpty(groupIdStr) || "-1".equals(groupIdStr)) {
                // 没有绑定后，显示未处理的票据
                selection = "companyID=? and year=? and month=? and handleState= ?";
                selectionArgs = new String[] {
                        Preference.getInstance().readCompanyID() + "",
                        Preference.getInstance().readYear(), month,
                        HandleState.NOT_HANDLED.getValue() + "" };
            } else {
                if (mBatchID != -1) {
                    // In the batch case rows are matched on the server groupID column and also on
                    // batcherID.
                    selection = "groupID=? and companyID=? and year=? and month=? and batcherID=?";
                    selectionArgs = new String[] {
                            groupIdStr,
                            Preference.getInstance().readCompanyID() + "",
                            Preference.getInstance().readYear(), month,
                            mBatchID + "" };
                } else {
                    selection = "_id=? and companyID=? and year=? and month=?";
                    selectionArgs = new String[] {
                            groupIdStr,
                            Preference.getInstance().readCompanyID() + "",
                            Preference.getInstance().readYear(), month };
                }
            }
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, null,
                        selection, selectionArgs, null);
                while(cursor.moveToNext()) {
                    SimpleBillGroup simpleGroup = BillService
                            .parseSimpleGroup(cursor);
                    // 若有一张发票
                    if (simpleGroup.getPicNum() <= 1) {
                        mBillService = new BillService();
                        List<BillBean> bills = mBillService
                                .getBillsByGroupID(simpleGroup.get_id());
                        if (bills != null && !bills.isEmpty()) {
                            BillBean bill = bills.get(0);
                            // 优先使用网络图片
                            if (!TextUtils.isEmpty(bill.getImageUrl())) {
                                simpleGroup.firstImgUrl = bill.getImageUrl();
                            } else {
                                // 本地图片路径
                                simpleGroup.firstImgUrl = bill.getLocalUrl();
                            }
                        }
                    }
                    billGroups.add(simpleGroup);
                }
                
            } catch(Exception e) {
                // A failure while reading one group is logged, and the loop goes on to the next
                // group id, keeping the rows already added.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return billGroups;
    }

    /**
     * 本地版的月份比网站多了一位 因为01 => 1
     * 
     * @param month
     *            01-12
     * @return the month without 0
     */
    private String processMonth(String month) {
        // Only the second character is kept when the month starts with 0, so "03" gives "3", while
        // "10" to "12" come back unchanged.
        return month.startsWith("0") ? month.charAt(1) + "" : month;
    }

    @Override
    protected void onReset() {
        // Cancels any running load and unregisters the observer, so content changes no longer
        // start loads after a reset.
        super.onReset();
        onStopLoading();
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * A result from a cancelled load is simply dropped.
     */
    @Override
    public void onCanceled(List<SimpleBillGroup> data) {
        // Do nothing
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(List<SimpleBillGroup> data) {
        // A result that arrives after a reset is discarded, and a null list is never passed on to
        // the base class.
        if (isReset()) {
            return;
        }
        if (data != null) {
            super.deliverResult(data);
        }
    }

}

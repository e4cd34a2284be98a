/*
 * Uploads the bill pictures of one stored group per intent on the IntentService worker thread.
 * onHandleIntent loads the group's items and, on the returnState path, first re-inserts the group
 * and marks its items done. It then marks the group uploading and either posts each picture
 * (findBlock, then uploadPicture per item) before saving all URLs in one batch request, or saves
 * the URLs at once if every item already succeeded. Queued requests are made blocking by parking
 * the thread on a ConditionVariable. Progress and outcomes go out as status broadcasts with codes
 * 1 to 5, which AbstractUploadIntentServiceReceiver decodes.
 */
package com.obdera.chinaacc.acconline.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.ConditionVariable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.obdera.analysis.util.TextUtil;
import com.obdera.chinaacc.acconline.config.AppConfig;
import com.obdera.chinaacc.acconline.db.GroupDbManager;
import com.obdera.chinaacc.acconline.request.SavePictureRequest;
import com.obdera.chinaacc.acconline.request.FindBlockRequest;
import com.obdera.chinaacc.acconline.request.GroupDetailRequest;
import com.obdera.chinaacc.acconline.entity.Bill;
import com.obdera.chinaacc.acconline.entity.Bill2;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.ui.fragment.UploadFrag;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传凭证的服务
 */
public class UploadIntentService extends IntentService {

    public UploadIntentService() {
        super("uploadservice");
    }

    GroupDbManager dbManager;// 主要用于保存数据的sqlite数据库
    /**
     * Shared by findBlock and saveInvoiceUrls to hold the worker thread until the lock is opened.
     * The request listeners are handed this service.
     */
    ConditionVariable lock;
    /**
     * 是否初始化
     */
    boolean initialized=false;
    /**
     * The group being processed. On the returnState path it is replaced by the id from
     * insertGroup, and fetchGroupDetail reads it through findGroup.
     */
    int groupId;
    String secureCode;//临时地址密码
    String origin;//来源
    String uploadUrl;//上传临时地址
    String uploadTime;//上传时间

    /**
     * Counts failed items during one intent. onGroupFailed stores it as the group's picNum, and it
     * is reset to 0 after each intent.
     */
    private int failedCount = 0;// 上传失败总数


    @Override
    public void onCreate() {
        super.onCreate();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        dbManager = GroupDbManager.getInstance();
        lock = new ConditionVariable(false);
        initialized = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a network the intent is dropped: nothing is marked or broadcast.
        if (NetUtil.isNetworkAvailable(this)) {
            groupId = intent.getIntExtra("group_id", -1);
            if (groupId == -1) {
                return;
            }
            List<Bill2> mList = dbManager.getItems(groupId);

            // An empty group is only worth handling when returnState asks for it. The group detail
            // is fetched first so that the items can be read again.
            if (mList == null || mList.isEmpty()) {
                if (intent.getBooleanExtra("returnState", false)) {
                    Bill group = dbManager.getGroup(groupId);
                    fetchGroupDetail(group);
                    mList = dbManager.getItems(groupId);
                } else {
                    return;
                }
            }
            // The group is stored again under a new id, and every item is set to SUCCESS and
            // written back under that id with the session's user and company.
            if (intent.getBooleanExtra("returnState", false)) {
                Bill group = dbManager.getGroup(groupId);// 取出组
                try { // 重置组的id
                    groupId = dbManager.insertGroup(group);
                    // 下面是更新items
                    ContentValues values = new ContentValues();
                    for (Bill2 item : mList) {
                        item.setState(UploadState.SUCCESS);// 凭证的更新状态
                        values.clear();
                        String filePath = dbManager.fillValues(item, values);
                        item.setUrl(filePath);
                        dbManager.updateBills(groupId, item.getId(), values, UserSession.getInstance().getUserId(),
                                UserSession.getInstance().getCompanyId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure on this path ends the intent before the group is marked
                    // uploading or any outcome is broadcast.
                    return;
                }
            }
            ContentValues values = new ContentValues();
            // The group row is marked UPLOADING before any network work starts.
            values.put("uploadState", UploadState.UPLOADING.getValue());
            // 更新组
            dbManager.updateGroupValues(groupId, values);

            // 如果所有的凭证已经上传成功，则直接保存地址
            if (!allSuccess(mList)) {
                // If any item is not SUCCESS, uploadPictures runs, and it ends by calling
                // saveInvoiceUrls itself.
                uploadPictures(mList);
            } else {
                saveInvoiceUrls(mList);
            }
            // The items still stored for the group decide the outcome: none left counts as done,
            // so the group row is deleted. Otherwise the group is marked failed.
            List<Bill2> upList = dbManager.getItems(groupId);
            if (upList == null || upList.isEmpty()) {
                dbManager.deleteGroup(groupId);
                broadcastGroupDone(groupId);
            } else {
                // 上传失败
                onGroupFailed(groupId);
            }
            failedCount = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dbManager.beginTransaction();
            dbManager.setTransactionSuccessful();
            dbManager.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeDb sits in finally so that the database is closed even if the transaction calls
            // throw.
            dbManager.closeDb();
        }
    }

    /**
     * 上传临时地址
     *
     * @param mList
     */
    private void saveInvoiceUrls(List<Bill2> mList) {
        // An empty list returns before anything is queued, so the lock is never blocked on.
        if (mList == null || mList.isEmpty())
            return;
        SavePictureRequest mSavePictureRequest = null;
        String url = AppConfig.getServerUrl() + "/cloud/pic/savePictureUrlBatch.shtm";
        mSavePictureRequest = new SavePictureRequest(url, new SavePictureSuccessListener(this, mList), new SavePictureErrorListener(this));
        try {
            // If the parameter map cannot be obtained, the method returns without queueing the
            // request or waiting.
            mSavePictureRequest.n().putAll(buildUploadParams(mList));
        } catch (AuthFailureError e) {
            e.printStackTrace();
            return;
        }
        // The retry policy is a 20000 ms timeout, one retry and a backoff multiplier of 1.
        mSavePictureRequest.a(new DefaultRetryPolicy(20000, 1, 1f));
        BaseApplication.getInstance().addToRequestQueue(mSavePictureRequest);
        // close resets the variable so that block waits for a new open instead of returning at
        // once from an earlier one.
        lock.close();
        lock.block();
    }


    /**
     * 上传凭证图片
     */
    private void uploadPictures(List<Bill2> mList) {
        // The upload address is requested once before the loop, and the worker thread waits for
        // it.
        if (initialized)
            findBlock();
        ArrayList<Bill2> pics = new ArrayList<Bill2>();
        for (Bill2 item : mList) {
            try {// 逐个上传凭证
                // An item is sent again unless it is already SUCCESS or WAIT_CONFIRM. An item with
                // an empty URL is sent again in every case.
                if ((item.getState() != UploadState.SUCCESS && item.getState() != UploadState.WAIT_CONFIRM)  // 上传成功的不再上传
                        || TextUtil.isEmpty(item.getUrl())) { // 或者imgurl==null
                    String imgUrl = uploadPicture(item);
                    if (TextUtil.isEmpty(imgUrl)) {
                        // A null result, such as a lost network during the upload, becomes an
                        // exception so that the catch below marks the item failed.
                        throw new RuntimeException("imgUrl=null");
                    }
                    // 截取临时地址
                    if (imgUrl.contains("url")) {
                        // A response containing "url" is read as a JSON array. For example,
                        // [{"url":"x"}] becomes "x".
                        imgUrl = parseUploadUrl(imgUrl);
                    }
                    item.setUrl(imgUrl);
                    item.setState(UploadState.SUCCESS);
                    dbManager.updateItem(item);// 更新状态
                    broadcastItemDone(item.getId());
                    pics.add(item);
                    System.gc();
                } else {
                    pics.add(item);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                // Failed items are left out of pics, so the batch save sends only the items that
                // were uploaded or already done.
                onItemFailed(item, e);
            }
        }
        // The batch save runs even if every item failed; with pics empty it returns without a
        // request.
        saveInvoiceUrls(pics);
    }

    /**
     * 请求地址
     */
    private void findBlock() {
        FindBlockRequest mFindBlockRequest = new FindBlockRequest(new FindBlockListener(this));
        Logger.info("find_block", "7");
        mFindBlockRequest.start();
        // The worker thread blocks until the lock is opened, however the find-block request ends.
        lock.close();
        lock.block();
    }


    /**
     * 生成参数
     *
     * @param mList
     * @return
     */
    public Map<String, String> buildUploadParams(List<Bill2> mList) {
        String time = DateUtil.formatDate(new Date());
        // Spaces in the formatted time become %20. The encoded value is used both in the digest
        // and in the time field.
        time = encodeSpaces(time);
        UserSession us = UserSession.getInstance();
        String year = us.getYear() + "";
        String month = us.getMonth() + "";
        String companyID = us.getCompanyId() + "";
        String times = time;
        String secret = AppConfig.getAppKey();
        String userID = us.getSecret();
        // The signature is a digest over the company id, year, month, encoded time and session
        // secret, followed by the app key, joined without separators. The server must rebuild it
        // in this exact order.
        String pkey = DigestUtil.digest(companyID + year + month + times + userID + secret);
        String longtime = us.getLongTime();
        String platformSource = AppConfig.getPlatformSource();
        String version = AppConfig.getVersion() + "";
        JSONObject mUrlTemp = buildInvoiceJson(mList);
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("pkey", pkey);
        mapParams.put("userID", us.getUserId() + "");
        mapParams.put("year", year);
        mapParams.put("month", month);
        mapParams.put("companyID", companyID);
        mapParams.put("time", time);
        mapParams.put("longtime", longtime);
        mapParams.put("platformSource", platformSource);
        mapParams.put("version", version);
        try {
            // The invoice JSON is URL-decoded before it is sent. If the JSON is null or decoding
            // fails, the exception is caught and clietFileUrl is left out of the map.
            mapParams.put("clietFileUrl", URLDecoder.decode(mUrlTemp.toString().trim(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapParams;
    }


    /**
     * 判断是否所有凭证都上传成功
     *
     * @param mList
     * @return
     */
    private boolean allSuccess(List<Bill2> mList) {
        // An empty list counts as all successful.
        for (Bill2 item : mList) {
            if (item.getState() != UploadState.SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /**
     * 开始上传流程
     *
     * @return 返回服务器响应的内容
     * @throws IOException
     * @throws ProtocolException
     * @throws MalformedURLException
     * @throws FileNotFoundException
     * @throws InterruptedException
     * @throws UnsupportedEncodingException
     */
    private String uploadPicture(Bill2 item) throws MalformedURLException, IOException, ProtocolException,
            FileNotFoundException, InterruptedException, UnsupportedEncodingException {
        Logger.info("find_block", "9.1");
        String originalURL = item.getUrl();// 没有本地文件路径时返回原始地址
        // Without a local file path, no request is made and the item's stored URL is returned
        // unchanged.
        if (!TextUtils.isEmpty(item.getFilePath())) {
            new File(item.getFilePath());
            URL url = new URL(uploadUrl);
            HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
            urlCon.setDoInput(true);// 允许输入
            urlCon.setDoOutput(true);// 允许输出
            urlCon.setUseCaches(false);// 禁止缓存
            urlCon.setConnectTimeout(15000);// 设置连接主机超时（单位：毫秒）
            urlCon.setReadTimeout(15000);// 设置从主机读取数据超时（单位：毫秒）
            urlCon.setRequestMethod("POST");
            urlCon.setRequestProperty("Connection", "Keep-Alive");
            urlCon.setRequestProperty("Charset", "UTF-8");// 设置编码语言
            urlCon.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=---------------------------239738083042818571953359096");
            // 设置界限
            System.setProperty("sun.net.client.defaultConnectTimeout", "15000");
            System.setProperty("sun.net.client.defaultReadTimeout", "15000");
            // 写入需要上传的数据

            StringBuffer sb = new StringBuffer("");
            // Each text part is a boundary line, a Content-Disposition header, a blank line and
            // the value. The origin, time and securecode fields come first, then the file part.
            sb.append("\r\n-----------------------------239738083042818571953359096\r\n");
            // 来源
            sb.append("Content-Disposition: form-data; name=\"" + "origin"
                    + "\"" + "\r\n");
            sb.append("\r\n");
            sb.append(origin);
            // 分界线
            sb.append("\r\n");
            sb.append("--");
            sb.append("---------------------------239738083042818571953359096\r\n");
            // 时间
            sb.append("Content-Disposition: form-data; name=\"" + "time" + "\"" + "\r\n");
            sb.append("\r\n");
            sb.append(uploadTime);
            // 分界线
            sb.append("\r\n");
            sb.append("--");
            sb.append("---------------------------239738083042818571953359096\r\n");
            //密码
            sb.append("Content-Disposition: form-data; name=\"" + "securecode"
                    + "\"" + "\r\n");
            sb.append("\r\n");
            sb.append(secureCode);
            sb.append("\r\n");
            DataOutputStream dos = new DataOutputStream(urlCon.getOutputStream());
            dos.write(sb.toString().getBytes());
            dos.writeBytes("-----------------------------239738083042818571953359096\r\n"); // 发送前面的分隔符
            dos.writeBytes("Content-Disposition: form-data; name=\"pic\"; filename=\"" + item.getFileName() + "\""
                    + "\r\n");
            dos.writeBytes("Content-Type: application/octet-stream" + "\r\n");
            dos.writeBytes("\r\n");
            long ptcount = 0;// 推送的字节数
            // The file is streamed in 2048-byte chunks, and each chunk is flushed after it is
            // written.
            File f = new File(item.getFilePath());
            long flen = f.length();
            FileInputStream fis = new FileInputStream(f); // 获得文件
            byte[] buffer = new byte[2048]; // 缓冲
            int step = 0; // 步数
            int len;// 读取了多少数据
            while ((len = fis.read(buffer)) != -1) {
                // An interrupt closes both streams and ends the upload with InterruptedException.
                if (Thread.interrupted()) {
                    fis.close();
                    dos.close();
                    throw new InterruptedException();
                }
                step++;
                // If the network drops mid-upload, the streams are closed and null is returned,
                // which uploadPictures treats as a failure.
                if (!NetUtil.isNetworkAvailable(this.getApplicationContext())) {
                    dos.flush();
                    dos.close();
                    fis.close();
                    urlCon.disconnect();
                    return null;
                }
                dos.write(buffer, 0, len);
                ptcount += len;
                dos.flush();
                // 每写入20次广播一次当前进度
                if (step % 20 == 0) {
                    // A progress broadcast goes out every 20 chunks. For example, step 20 means
                    // ptcount 40960, which is 40 percent of a 102400-byte file. flen is not zero
                    // here, because an empty file never enters the loop.
                    int percent = (int) (100 * ptcount / flen);
                    broadcastProgress(item.getId(), percent);
                }
            }
            dos.writeBytes("\r\n");
            dos.writeBytes("-----------------------------239738083042818571953359096--\r\n");
            dos.flush();
            fis.close();
            long prevTime = System.currentTimeMillis() / 1000;
            Logger.info("checkBill", "开始计时" + prevTime);
            Logger.info("checkBill", "ResposneCode=" + urlCon.getResponseCode());
            Logger.info("checkBill", "响应时间1：" + (System.currentTimeMillis() / 1000 - prevTime) + "秒");
            InputStream is = null;
            // Only a 200 response body is read. Any other code disconnects and throws an
            // IOException carrying the code, which fails the item.
            if (urlCon.getResponseCode() == 200) {
                is = urlCon.getInputStream();
                long responseTime2 = System.currentTimeMillis() / 1000;
                Logger.info("checkBill", "响应时间2：" + (responseTime2 - prevTime) + "秒");
            } else {
                long responseTime3 = System.currentTimeMillis() / 1000;
                Logger.info("checkBill", "响应时间3(异常)" + (responseTime3 - prevTime) + "秒");
                int responseCode = urlCon.getResponseCode();
                urlCon.disconnect();
                throw new IOException("ResponseCode=" + responseCode);//出错时抛出响应码
            }
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuffer resultBuffer = new StringBuffer();
            String line;
            // The response lines are joined without separators, so parseUploadUrl sees one string.
            while ((line = br.readLine()) != null) {
                resultBuffer.append(line);
            }
            String result = resultBuffer.toString();
            Logger.debug("checkBill", "**********result : " + result + "id=" + item.getId());
            is.close();
            isr.close();
            br.close();
            urlCon.disconnect();
            return result;
        }
        // Reached only when there is no file path.
        return originalURL;
    }

    /**
     * 广播消息到前台去
     *
     * @param id
     * @param progress
     */
    private void broadcastProgress(int id, int progress) {
        Intent progressIntent = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
        progressIntent.putExtra("id", id);
        progressIntent.putExtra("status", 1);
        progressIntent.putExtra("progress", progress);
        // setPackage limits delivery to receivers in this app.
        progressIntent.setPackage(getPackageName());
        sendBroadcast(progressIntent);
    }

    /**
     * 组上传成功
     *
     * @param groupId
     */
    private void broadcastGroupDone(int groupId) {
        Intent progressIntent = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
        progressIntent.putExtra("status", 4);
        progressIntent.putExtra("group_id", groupId);
        progressIntent.setPackage(getPackageName());
        sendBroadcast(progressIntent);
        // When UploadFrag reports itself visible, the same intent is also sent through
        // LocalBroadcastManager.
        if (UploadFrag.isVisible)
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(progressIntent);
    }

    /**
     * 某个凭证上传失败
     *
     */
    private void onItemFailed(Bill2 item, Exception e) {
        // failedCount grows even when the item is null, before the early return.
        failedCount++;
        if (item == null) {// 找不到item
            return;
        }
        item.setState(UploadState.FAIL);
        // The FAIL state is stored, so the next run sends this item again.
        dbManager.updateItem(item);
        Intent intent = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
        intent.putExtra("id", item.getId());
        intent.putExtra("status", 3);
        if (e != null) {
            // The exception travels as a Serializable extra, and the receiver accepts it only if
            // it is still an Exception.
            intent.putExtra("errorException", e);
        }
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 组上传失败
     *
     * @param groupId
     */
    protected void onGroupFailed(int groupId) {
        ContentValues values = new ContentValues();
        values.put("uploadState", UploadState.FAIL.getValue());
        // picNum is set to the number of items that failed in this intent.
        values.put("picNum", failedCount);
        // The group row is matched on its _id column.
        dbManager.updateGroupField(BaseApplication.getInstance().getApplicationContext(), "_id",
                groupId, values);
        Intent progressIntent = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
        progressIntent.putExtra("status", 5);
        progressIntent.putExtra("group_id", groupId);
        progressIntent.setPackage(getPackageName());
        sendBroadcast(progressIntent);
        if (UploadFrag.isVisible)
            LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);

    }

    /**
     * 凭证上传成功
     *
     * @param i
     */
    private void broadcastItemDone(int i) {
        // The item-done broadcast uses status 2 and carries only the id.
        Intent progressIntent = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
        progressIntent.putExtra("id", i);
        progressIntent.putExtra("status", 2);
        progressIntent.setPackage(getPackageName());
        sendBroadcast(progressIntent);
    }

    /**
     * 替换时间中带有的空格
     *
     * @param time
     * @return
     */
    private String encodeSpaces(String time) {
        // An empty or null time yields "", and "a b" yields "a%20b".
        return !StringUtil.isEmpty(time) ? time.replace(" ", "%20") : "";
    }

    /**
     * 生成凭证JSON的js格式对象
     *
     * @return
     */
    private JSONObject buildInvoiceJson(List<Bill2> mList) {
        JSONObject result = new JSONObject();
        try {
            JSONObject invoices;
            JSONArray array = new JSONArray();
            for (Bill2 item : mList) {
                invoices = new JSONObject();
                // 给凭证图片名字命名
                String pictureName = item.getFileName();
                // Names longer than 12 characters are cut. For example, a 15-character name keeps
                // its first 12 characters.
                if (pictureName.length() > 12) {
                    pictureName = pictureName.substring(0, 12);
                }
                invoices.put("pictureName", pictureName);
                invoices.put("invoiceUrl", item.getUrl());
                // The small URL is always sent empty.
                invoices.put("invoiceSmallUrl", "");
                array.put(invoices);// 每张凭证
            }
            // The array is stored under clietFileUrl, and buildUploadParams then sends the whole
            // object under that same key.
            result.putOpt("clietFileUrl", array);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.info("checkBill", "解析地址错误");
            // On a JSON error the result is null, and buildUploadParams catches the resulting
            // failure.
            result = null;
        }
        return result;
    }

    /**
     * 解析临时地址
     *
     * @param mImgUrlTemp
     */
    private String parseUploadUrl(String mImgUrlTemp) throws JSONException {
        String iTemp = "";
        if (!TextUtils.isEmpty(mImgUrlTemp)) {
            // Only the first element's url is used. An empty array or empty input yields "".
            JSONArray invoices = new JSONArray(mImgUrlTemp);
            if (0 != invoices.length()) {
                JSONObject invoicesObject = invoices.optJSONObject(0);
                iTemp = invoicesObject.optString("url");
            }
        }
        return iTemp;
    }


    private void fetchGroupDetail(final Bill group) {
        final ConditionVariable holdOn = new ConditionVariable(false);
        // The detail is skipped when the group is known locally or NOT_UPLOAD, unless its state is
        // SUCCESS or SUCCESS_NO_ACCOUNT. Those two states always lead to a fetch.
        if ((dbManager.findGroup(groupId) != null || UploadState.NOT_UPLOAD == group.getState())
                && UploadState.SUCCESS != group.getState()
                && UploadState.SUCCESS_NO_ACCOUNT != group.getState()) {
            return;
        }
        String urlFormat = AppConfig.getServerUrl() + "/cloud/account/getInvoiceGroupDetail.shtm";
        Log.e("detailURL", urlFormat);
        GroupDetailRequest groupDetailRequest = new GroupDetailRequest(urlFormat, new GroupDetailSuccessListener(this, group, holdOn), new GroupDetailErrorListener(this, holdOn));
        String time = DateUtil.getCurrentTime();
        String secret = UserSession.getInstance().getSecret();
        // The signature digests the server group id, the current time and the session secret, in
        // that order.
        String pkey = DigestUtil.digest(group.getGroupId() + time + secret);
        Map<String, String> map = null;
        try {
            map = groupDetailRequest.n();
            map.put("invoice_group_id", group.getGroupId() + "");
            map.put("time", time);
            map.put("platformSource", AppConfig.getPlatformSource());
            map.put("version", AppConfig.getVersion() + "");
            map.put("longtime", UserSession.getInstance().getLongTime());
            map.put("pkey", pkey);
        } catch (AuthFailureError e) {
            // After an AuthFailureError the request is still logged and queued; map stays null if
            // it could not be obtained.
            e.printStackTrace();
        }
        Logger.info("getGroupDetail", StringUtil.buildUrl(urlFormat, map));
        BaseApplication.getInstance().addToRequestQueue(groupDetailRequest);
        // holdOn is local to this call, so the worker thread waits only on the listeners created
        // here.
        holdOn.close();
        holdOn.block();
    }
}

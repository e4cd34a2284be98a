/*
 * Uploads one bill image for an upload task on a worker thread, then sends the image URL and the
 * bill's group details to the member API. run() marks the bill and its group as uploading in the
 * local store. It then asks GetUploadParamRequest for the file server URL with its origin, time
 * and securecode values, and posts the local image file as multipart form data through
 * uploadBigImg. Both asynchronous requests report back through the shared handler, which opens the
 * ConditionVariable the worker thread blocks on, so each request is preceded by cv.close() and
 * followed by cv.block(). Failures, interrupts and lost network all end in the catch block of
 * run(), which reports FAIL, or SUCCESS_NO_ACCOUNT when the user is not logged in.
 */
package com.obdera.chinaacc.acconline.task;

import android.content.ContentValues;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.BillService;
import com.obdera.chinaacc.acconline.entity.Bill;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Function: 真正上传图片线程类. <br>
 * */
public class UploadRunnable implements Runnable {

	/**
	 * Task whose bill is uploaded; it receives the worker thread and every state change, and it
	 * supplies the bill and the group ID.
	 */
	private UploadTask mUploadTask;
	/**
	 * Loaded by run() from the task's group ID, read by getImageUri and getGroupDetailJson, and
	 * given a server group ID when uploadImgUrl succeeds.
	 */
	private BillGroup mGroup;

	/**
	 * This field and the three below it are filled by the GetUploadParamRequest success callback,
	 * and uploadBigImg sends them, so they must be set before it runs.
	 */
	private String fileServerUrl;
	private String origin;
	private String time;
	private String securecode;
	/**
	 * Chunk size for streaming the image file; each chunk read leads to one progress report.
	 */
	private int bufferSize = 1024;

	/**
	 * Assigned only in uploadBigImg, like the two multipart fields below, so uploadThumbnail must
	 * run after uploadBigImg has posted a local file.
	 */
	private HttpClient client;

	private String mULTIPART_FORM_DATA;
	private String bOUNDARY;

	/**
	 * Created closed in run(); the worker blocks on it while a network callback is pending, and
	 * the handler opens it.
	 */
	private ConditionVariable cv;

	// 判断当前ureq里面的Response.success还是Response.error
	private boolean isFail = false;

	private Map<String, String> map;

	private BillService mBillService;
	public static final int OPEN_THREAD_LOCK = 0x0111;
	/**
	 * A Handler built without a Looper argument binds to the Looper of the thread that constructs
	 * this runnable, so OPEN_THREAD_LOCK is handled there and not on the blocked worker;
	 * construction therefore needs a thread with a Looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_THREAD_LOCK:
				cv.open();
				break;
			}
		}
	};

	/**
	 * Operations the runnable needs from its task: recording the running thread, receiving upload
	 * states and providing the bill.
	 */
	interface TaskRunnableUploadMethods {

		public void setUploadThread(Thread thread);

		public void handleUploadState(UploadState uploadState);

		public Bill getBill();
	}

	/**
	 * Only the task is stored here; the bill and group are fetched when run() starts.
	 */
	public UploadRunnable(UploadTask uploadTask) {
		mUploadTask = uploadTask;
		mBillService = new BillService();
	}

	@Override
	public void run() {

		/*
		 * Stores the current Thread in the UploadTask instance, so that the
		 * instance can interrupt the Thread.
		 */
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

		// Registering the thread lets the task interrupt it; that interrupt takes effect at the
		// interrupted() checks below and in the file copy loop.
		Thread currentThread = Thread.currentThread();
		mUploadTask.setUploadThread(currentThread);

		try {
			// Thread.interrupted() also clears the flag; an interrupt or missing network here
			// jumps to the catch block before anything is marked as uploading.
			if (Thread.interrupted()
					|| !NetUtil.detectAvailable(BaseApplication.getInstance()
							.getApplicationContext())) {
				throw new InterruptedException();
			}
			Logger.i("find_block", "1");
			BillBean bill = mUploadTask.getBill();
			mGroup = mBillService.getBillGroup(mUploadTask.getGroupID());

			Logger.i("find_block", "2");
			if (Thread.interrupted()
					|| !NetUtil.detectAvailable(BaseApplication.getInstance()
							.getApplicationContext())) {
				throw new InterruptedException();
			}
			Logger.i("find_block", "3");
			cv = new ConditionVariable(false);
			Logger.i("find_block", "4");
			// Bill and group are persisted as UPLOADING before any network call; the group row is
			// matched by its local _id and only uploadState is written.
			bill.setUploadState(UploadState.UPLOADING);
			mBillService.updateBill(BaseApplication.getInstance()
					.getApplicationContext(), bill);
			Logger.i("find_block", "5");
			mGroup.setUploadState(UploadState.UPLOADING);
			ContentValues values = new ContentValues();
			values.put("uploadState",
					UploadState.UPLOADING.getValue());
			mBillService.updateSimpleGroup(BaseApplication.getInstance()
					.getApplicationContext(), "_id",
					mGroup.get_id(), values);
			Logger.i("find_block", "6");
			// Cleared so the check after cv.block() can tell whether this run's success callback
			// delivered a URL; the error callback leaves it null.
			fileServerUrl = null;

			// 发送“获取图片上传的必须参数”请求
			GetUploadParamRequest getUploadParamRequest = new GetUploadParamRequest(
					new GetUploadParamRequest.GetParamListener() {

						@Override
						public void successResponse(Map<String, String> map) {
							Logger.e("GetUploadParamRequest", map.toString());
							time = map.get("time");
							origin = map.get("origin");
							securecode = map.get("securecode");
							fileServerUrl = map.get("fileServerUrl");
							handler.sendEmptyMessage(OPEN_THREAD_LOCK);
						}

						@Override
						public void errorResponse(String errorMsg) {
							Logger.e("GetUploadParamRequest", errorMsg);
							Thread.currentThread().interrupt();
							handler.sendEmptyMessage(OPEN_THREAD_LOCK);
						}
					});

			Logger.i("find_block", "7");
			// Closing before the request ensures block() waits for this request's callback and not
			// for an earlier open.
			cv.close();
			getUploadParamRequest.doRequest();
			cv.block();
			Logger.i("find_block", "8cv open");

			if (Thread.interrupted()
					|| TextUtils.isEmpty(fileServerUrl)
					|| !NetUtil.detectAvailable(BaseApplication.getInstance()
							.getApplicationContext()))
				throw new InterruptedException();

			// 根据客户端图片url,用上传图片的工具上传图片后，返回新的服务端的图片url
			String result = "";

			Logger.i("find_block", "9");
			// Returns the raw server response body, or the stored image URL when the bill has no
			// local file.
			result = uploadBigImg(bill);
			if (TextUtils.isEmpty(result))
				throw new Exception();

			Logger.i("find_block", "10upload big img");
			String imgUrl = "";
			// A result containing "url" is parsed as a JSON array, and the first element's url is
			// taken; any other result is used as the URL itself.
			if (result.contains("url")) {
				imgUrl = parse(result);
			} else {
				imgUrl = result;
			}

			// Only a value that starts with "http" counts as uploaded; otherwise, or if the
			// network dropped, the run fails.
			if (TextUtils.isEmpty(imgUrl)
					|| !imgUrl.startsWith("http")
					|| !NetUtil.detectAvailable(BaseApplication.getInstance()
							.getApplicationContext()))
				throw new Exception();

			bill.setImageUrl(imgUrl);
			// Marks progress as complete, even when no file was sent.
			bill.setUploadSize(bill.getTotalSize());
			Logger.i("find_block", "11");
			// 用上传的图片url信息调用服务端接口
			cv.close();
			uploadImgUrl(bill, imgUrl);

			Logger.i("find_block", "12");
			// Returns after the listener or error listener in uploadImgUrl sends OPEN_THREAD_LOCK;
			// isFail then tells which path ran.
			cv.block();

			Logger.i("find_block", "13cv open again");

			Logger.i("involk_order", "current thread id"
					+ Thread.currentThread().getId());
			if (isFail) {
				// Reset before throwing so a later run on this instance does not start with a
				// stale failure.
				isFail = false;
				throw new Exception();
			}

		} catch (Exception e) {
			Logger.i("find_block", "100upload fail");
			// Every exception ends here, including the InterruptedException from the checks; a
			// user who is not logged in gets SUCCESS_NO_ACCOUNT instead of FAIL.
			if (AppUtil.isLogin()) {
				mUploadTask.handleUploadState(UploadState.FAIL);
			} else {

				mUploadTask
						.handleUploadState(UploadState.SUCCESS_NO_ACCOUNT);
			}

		} finally {
			Logger.i("find_block", "200run() completes");
			// Clearing the thread keeps the task from interrupting a thread that has left this
			// upload. Thread.interrupted() drops any pending interrupt so it does not carry into
			// later work on the same thread.
			mUploadTask.setUploadThread(null);
			Thread.interrupted();
		}
	}

	/**
	 * 用上传的图片url信息调用服务端接口
	 * 
	 * @param bill
	 * @param imgUrl
	 */
	private void uploadImgUrl(final BillBean bill, final String imgUrl) {
		// Same endpoint that getImageUri and getThumbnailUri build their parameters for.
		String uri = AppUtil.getMemberApi() + "/cloud/pic/getPictureUrl.shtm";
		UploadRequest uReq = new UploadRequest(uri,
				new Response.Listener<Map<String, Object>>() {

					@Override
					public void onResponse(Map<String, Object> response) {
						// Code "1" means the image is registered. The returned invoiceID and
						// invoice_group_id go onto the bill and group, and the group row gets the
						// new groupID and an uploadNum one above the in-memory count.
						if (response != null) {
							String code = (String) response.get("code");
							if ("1".equals(code)) {
								Logger.i("involk_order",
										"write groupID"
												+ "current thread id"
												+ Thread.currentThread().getId());
								int billID = AppUtil.parseInt((String) response
										.get("invoiceID"));
								int groupID = AppUtil.parseInt((String) response
										.get("invoice_group_id"));

								bill.setBillID(billID);
								mGroup.setGroupID(groupID);

								ContentValues values = new ContentValues();
								values.put("groupID", groupID);
								values.put("uploadNum",
										mGroup.getUploadNum() + 1);
								mBillService.updateSimpleGroup(
										BaseApplication.getInstance()
												.getApplicationContext(),
										"_id",
										mGroup.get_id(), values);
								mUploadTask.handleUploadState(UploadState.SUCCESS);
							} else if ("101".equals(code)) {
								AppUtil.getDynamicToken(
										new Response.Listener<Map<String, Object>>() {

											@Override
											public void onResponse(
													Map<String, Object> response) {
												String code = (String) response
														.get("code");
												if ("1".equals(code)) {
													uploadImgUrl(bill, imgUrl);
												} else {
													mUploadTask
															.handleUploadState(UploadState.FAIL);
												}
											}
										});
							} else {
								// Any other code, or a null response, sets isFail so run() throws
								// once block() returns.
								isFail = true;
							}
						} else {
							isFail = true;
						}
						// Reached on every response path, including the "101" branch, so the
						// worker never stays blocked after a response.
						handler.obtainMessage(OPEN_THREAD_LOCK).sendToTarget();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Reports FAIL directly and also sets isFail, so the catch block in run()
						// reports a failure state a second time.
						mUploadTask.handleUploadState(UploadState.FAIL);
						isFail = true;
						handler.obtainMessage(OPEN_THREAD_LOCK).sendToTarget();
					}
				});

		try {
			// Volley declares getParams as throwing AuthFailureError. The parameters from
			// getImageUri are added into the map it returns, and the full URL is logged.
			Map<String, String> uriParam = uReq.getParams();
			uriParam.putAll(getImageUri(imgUrl));
			Logger.i("UploadRunnable",
					StringUtil.getRequestUrl(uri, uriParam));
		} catch (AuthFailureError e1) {
			e1.printStackTrace();
		}
		// 20000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry keeps the same
		// timeout.
		uReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		BaseApplication.getInstance().addToRequestQueue(uReq);
	}

	private String uploadBigImg(BillBean bill) throws MalformedURLException,
			IOException, ProtocolException, FileNotFoundException,
			InterruptedException, UnsupportedEncodingException {
		Logger.i("find_block", "9.1");
		String url = fileServerUrl;
		String strJsonBackFromThePic;
		// An empty local path means no file to send; the bill's stored image URL is returned
		// without any request.
		if (!TextUtils.isEmpty(bill.getLocalUrl())) {

			File localFile = new File(bill.getLocalUrl());
			// Total size is the file length in bytes; run() later copies it into uploadSize.
			mUploadTask.getBill().setTotalSize(localFile.length());

			client = new DefaultHttpClient();
			client.getConnectionManager().closeIdleConnections(20,
					TimeUnit.SECONDS);
			mULTIPART_FORM_DATA = "multipart/form-data";
			bOUNDARY = "---------------------------239738083042818571953359096";

			// Body layout: origin, time and securecode as text parts, then the file as part "pic",
			// then the closing boundary. Each part starts with "--" plus the boundary announced in
			// the Content-Type header.
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// 发送POST请求必须设置的两行
			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setUseCaches(false);
			conn.setConnectTimeout(6000);
			// Allows 6 seconds to connect and 5 seconds between reads of the response.
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", mULTIPART_FORM_DATA
					+ "; boundary=" + bOUNDARY);
			// 请求参数部分
			StringBuffer sb = new StringBuffer("");
			sb.append("\r\n--" + bOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"");
			sb.append("origin");
			sb.append("\"\r\n\r\n");
			sb.append(origin);
			sb.append("\r\n--");
			sb.append(bOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"");
			sb.append("time");
			sb.append("\"\r\n\r\n");
			sb.append(time);
			sb.append("\r\n--");
			sb.append(bOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"");
			sb.append("securecode");
			sb.append("\"\r\n\r\n");
			sb.append(securecode);
			sb.append("\r\n");

			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());
			dos.write(sb.toString().getBytes());
			dos.writeBytes("--"
					+ bOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"123.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");

			FileInputStream fStream = new FileInputStream(mUploadTask
					.getBill().getLocalUrl());

			int len;

			byte[] buffer = new byte[bufferSize];
			Logger.i("find_block", "9.2");
			// Each chunk is written, added to uploadSize and reported as UPLOADING. A 2500-byte
			// file gives reads of 1024, 1024 and 452 bytes, so three reports and uploadSize grows
			// by 2500. An interrupt between chunks closes the file and aborts.
			while ((len = fStream.read(buffer)) != -1) {
				if (Thread.interrupted()) {
					fStream.close();
					throw new InterruptedException();
				}
				dos.write(buffer, 0, len);
				bill.setUploadSize((int) (bill.getUploadSize() + len));
				mUploadTask.handleUploadState(UploadState.UPLOADING);
			}
			Logger.i("find_block", "9.3");
			// After the last chunk the state moves to WAIT_CONFIRM, before the trailer is written
			// and the reply is read.
			mUploadTask.handleUploadState(UploadState.WAIT_CONFIRM);
			dos.writeBytes("\r\n");
			dos.writeBytes("--" + bOUNDARY + "--\r\n");
			dos.flush();
			fStream.close();
			Logger.i("find_block", "9.4");
			// Sends the request and waits for the reply; an HTTP error status surfaces here as an
			// IOException, which run() treats as a failure.
			InputStream is = conn.getInputStream();
			Logger.i("find_block", "9.5");
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);

			StringBuffer str = new StringBuffer();
			String line;
			// Lines are joined with no separators, so a multi-line JSON reply becomes one string.
			while ((line = br.readLine()) != null) {
				str.append(line);
			}
			strJsonBackFromThePic = str.toString();
			Logger.e("UploadRunnable", "result:" + strJsonBackFromThePic);

			is.close();
			isr.close();
			br.close();
		} else {
			strJsonBackFromThePic = bill.getImageUrl();
		}
		return strJsonBackFromThePic;
	}

	/**
	 * Posts the thumbnail file to the URL from getThumbnailUri with the same multipart framing, a
	 * 25-second read timeout and the stored origin, time and securecode. It returns the code field
	 * of the reply; only a trimmed "1" stores the parsed url as the thumbnail URL.
	 */
	private String uploadThumbnail(final BillBean bill) throws IOException,
			JSONException {
		client.getConnectionManager().closeIdleConnections(20, TimeUnit.SECONDS);
		String imgUri = getThumbnailUri();
		Logger.i("UploadRunnable", "smallImage url: " + imgUri);
		HttpURLConnection conn = (HttpURLConnection) new URL(imgUri)
				.openConnection();
		// 发送POST请求必须设置的两行
		conn.setDoInput(true);
		conn.setDoOutput(true);

		conn.setUseCaches(false);
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(25000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", mULTIPART_FORM_DATA
				+ "; boundary=" + bOUNDARY);
		// 请求参数部分
		StringBuffer sb = new StringBuffer("");
		sb.append("\r\n--" + bOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"");
		sb.append(origin);
		sb.append("\"\r\n\r\n");
		sb.append("ACCOUNT");
		sb.append("\r\n--");
		sb.append(bOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"");
		sb.append("time");
		sb.append("\"\r\n\r\n");
		sb.append(time);
		sb.append("\r\n--");
		sb.append(bOUNDARY + "\r\n");
		sb.append("Content-Disposition: form-data; name=\"");
		sb.append("securecode");
		sb.append("\"\r\n\r\n");
		sb.append(securecode);
		sb.append("\r\n");

		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		dos.write(sb.toString().getBytes());
		dos.writeBytes("--"
				+ bOUNDARY
				+ "\r\nContent-Disposition: form-data; name=\"hello\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");

		FileInputStream fStream = new FileInputStream(
				bill.getThumbnailLocalUrl());

		int len;
		byte buffer[] = new byte[bufferSize];
		while ((len = fStream.read(buffer)) != -1) {
			dos.write(buffer, 0, len);
		}
		dos.writeBytes("\r\n");
		dos.writeBytes("--" + bOUNDARY + "--\r\n");
		dos.flush();
		fStream.close();

		InputStream is = conn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, "utf-8");
		BufferedReader br = new BufferedReader(isr);

		StringBuffer buffer2 = new StringBuffer();
		String line;
		while ((line = br.readLine()) != null) {
			buffer2.append(line);
		}
		String result = buffer2.toString();
		Logger.e("UploadRunnable", "smallImage::" + result);
		JSONObject obj = new JSONObject(result);
		String code = obj.optString("code");
		if ((code != null) && "1".equals(code.trim()))
			bill.setThumbnailUrl(parse(result));
		return code;
	}

	/**
	 * 图片上传接口中用到，获取缩略图UIR，注意，请与bill里数据类型的更改同步
	 * 
	 * @return
	 */
	private String getThumbnailUri() {
		// Builds a full query URL with isSmallPicFlag "1", isSave "2", and year and month from
		// readYear and readMonth. pkey is the MD5 of companyID, the unescaped time and the token,
		// while the time parameter has its spaces escaped.
		BillBean bill = mUploadTask.getBill();
		String timeTemp = DateUtil.getString(new Date());
		String time = processTime(timeTemp);
		Preference pref = Preference.getInstance();
		String year = pref.readYear();
		String month = pref.readMonth();
		String companyID = pref.readCompanyID() + "";
		String pictureName = bill.getBillName();
		String pkey = MD5.getMD5(companyID + timeTemp + pref.readToken());
		String isSmallPicFlag = "1";
		// A bill ID of 0 leaves invoiceID out of the URL; a group ID of 0 sends invoice_group_id
		// empty.
		String invoiceID = bill.getBillID() == 0 ? "" : bill.getBillID() + "";
		String invoice_group_id = mGroup.getGroupID() == 0 ? ""
				: mGroup.getGroupID() + "";
		String longtime = pref.readLongTime();
		String platformSource = AppUtil.getPlatformSource();
		String version = AppUtil.getVersionCode() + "";

		String billUseID = mGroup.getBillUserID() + "";
		String invoiceMoney = mGroup.getInvoiceMoney();
		String invoiceNum = mGroup.getInvoiceNum() + "";
		String uploadNum = mGroup.getPicNum() + "";
		String isSave = "2";

		String interFace = AppUtil.getMemberApi()
				+ "/cloud/pic/getPictureUrl.shtm";

		String url = interFace + "?" + "pkey=" + pkey + "&year=" + year
				+ "&month=" + month + "&companyID=" + companyID
				+ (AppUtil.isStrEmpty(invoiceID) ? "" : "&invoiceID=" + invoiceID)
				+ "&pictureName=" + pictureName + "&invoice_group_id="
				+ invoice_group_id + "&time=" + time + "&longtime=" + longtime
				+ "&isSmallPicFlag=" + isSmallPicFlag + "&platformSource="
				+ platformSource + "&version=" + version + "&billUseID="
				+ billUseID + "&invoiceMoney=" + invoiceMoney + "&invoiceNum="
				+ invoiceNum + "&uploadNum=" + uploadNum + "&isSave=" + isSave;
		return url;
	}

	/**
	 * 获取图片上传接口中最后用到的URI，注意，请与bill里数据类型的更改同步
	 * 
	 * @param imageUrl
	 * @return
	 */
	public Map<String, String> getImageUri(String imageUrl) {
		// Returns a parameter map rather than a URL. Unlike getThumbnailUri, pkey hashes the
		// escaped time, and year and month come from the upload preferences.
		BillBean bill = mUploadTask.getBill();
		String timeTemp = DateUtil.getString(new Date());
		String time = processTime(timeTemp);
		Preference pref = Preference.getInstance();
		String year = pref.readUploadYear() + "";
		String month = pref.readUploadMonth() + "";
		String companyID = pref.readCompanyID() + "";
		String pictureName = bill.getBillName();
		String pkey = MD5.getMD5(companyID + time + pref.readToken());
		String isSmallPicFlag = "2";
		String invoiceID = bill.getBillID() == 0 ? "" : bill.getBillID() + "";
		String invoice_group_id = mGroup.getGroupID() == 0 ? ""
				: mGroup.getGroupID() + "";
		String longtime = pref.readLongTime();
		String platformSource = AppUtil.getPlatformSource();
		String version = AppUtil.getVersionCode() + "";
		String billUseID = mGroup.getBillUserID() + "";
		String invoiceMoney = mGroup.getInvoiceMoney();
		String invoiceNum = mGroup.getInvoiceNum() + "";
		// 针对发票组的上传
		String uploadNum = mGroup.getPicNum() + "";
		// "1" while the group has no server ID, "2" once uploadImgUrl has stored one.
		String isSave = mGroup.getGroupID() == 0 ? "1" : "2";
		JSONObject invoiceDetail = getGroupDetailJson(mGroup);
		String clietFileUrl = imageUrl;
		String interFace = AppUtil.getMemberApi()
				+ "/cloud/pic/getPictureUrl.shtm";

		Map<String, String> sParam = new HashMap<String, String>();
		sParam.put("pkey", pkey);
		sParam.put("year", year);
		sParam.put("month", month);
		sParam.put("companyID", companyID);
		if (!AppUtil.isStrEmpty(invoiceID)) {
			sParam.put("invoiceID", invoiceID);
		}
		sParam.put("pictureName", pictureName);
		sParam.put("invoice_group_id", invoice_group_id);
		sParam.put("time", time);
		sParam.put("longtime", longtime);
		sParam.put("isSmallPicFlag", isSmallPicFlag);
		sParam.put("platformSource", platformSource);
		sParam.put("version", version);

		sParam.put("billUseID", billUseID);
		sParam.put("invoiceMoney", invoiceMoney);
		sParam.put("invoiceNum", invoiceNum);
		sParam.put("uploadNum", uploadNum);
		sParam.put("clietFileUrl", clietFileUrl);
		sParam.put("isSave", isSave);

		try {
			// The group detail JSON is put in the parameter map as it is. If that
			// throws, the map is returned without invoiceDetail.
			sParam.put("invoiceDetail",
					invoiceDetail.toString().trim());
			// The decoded URL is only logged; the map itself is returned unchanged.
			Logger.i("dmh",
					"getImageUri::"
							+ URLDecoder.decode(
									StringUtil.getRequestUrl(interFace, sParam),
									"utf-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sParam;
	}

	/**
	 * 生成组详情用于上传到服务器
	 * 
	 * @param group
	 */
	private JSONObject getGroupDetailJson(BillGroup group) {
		// Money fields are strings turned into floats by AppUtil.parseFloat; the rest are copied
		// as they are. Any JSONException discards the whole object and returns null.
		JSONObject obj = new JSONObject();
		try {
			// A group ID of 0 is sent as an empty string, matching invoice_group_id in the request
			// parameters.
			obj.put("invoice_group_id", group.getGroupID() == 0 ? "" : group
					.getGroupID());
			obj.put("billUseID", group.getBillUserID());
			obj.put("invoiceMoney",
					AppUtil.parseFloat(group.getInvoiceMoney()));
			obj.put("paymentTypeID", group.getPaymentTypeID());
			obj.put("remark", group.getRemark());
			obj.put("useful", group.getUseful());
			obj.put("project", group.getProject());
			obj.put("department", group.getDepartment());
			obj.put("product", group.getProduct());
			obj.put("other", group.getOther());

			obj.put("invoiceNum", group.getInvoiceNum());
			obj.put("reimbursementAmount",
					AppUtil.parseFloat(group.getReimbursementAmount()));
			obj.put("loanAmount", AppUtil.parseFloat(group.getLoanAmount()));
			obj.put("refundAmount", AppUtil.parseFloat(group.getRefundAmount()));
			obj.put("accessoryNum", group.getAccessoryNum());
			obj.put("totalReimbursement",
					AppUtil.parseFloat(group.getTotalReimbursement()));

			obj.put("travelPerson", group.getTravelPerson());
			// Departure and arrival times are included only when non-empty and not the literal
			// text "null"; otherwise the key is absent.
			if ((!TextUtils.isEmpty(group.getSetOutTime()))
					&& (!"null".equals(group.getSetOutTime().trim()))) {
				obj.put("setOutTime", group.getSetOutTime());
			}
			if ((!TextUtils.isEmpty(group.getArriveTime()))
					&& (!"null".equals(group.getArriveTime().trim()))) {
				obj.put("arriveTime", group.getArriveTime());
			}
			obj.put("vehicle", group.getVehicle());
			obj.put("travelAllowanceDays", group.getTravelAllowanceDays());
			obj.put("travelAllowanceAmount",
					AppUtil.parseFloat(group.getTravelAllowanceAmount()));
			obj.put("amounBorrow", AppUtil.parseFloat(group.getAmounBorrow()));
			obj.put("replacementAmount",
					AppUtil.parseFloat(group.getReplacementAmount()));
			obj.put("amountReturned",
					AppUtil.parseFloat(group.getAmountReturned()));
			obj.put("otherExpenses", group.getOtherExpenses());

			obj.put("currentTypeID", group.getCurrentTypeID());
			obj.put("borrowRepayPerson", group.getBorrowRepayPerson());
			obj.put("borrowAmount",
					AppUtil.parseFloat(group.getBorrowAmount()));
			obj.put("settlementTypeID", group.getSettlementTypeID());

			obj.put("fundProperty", group.getFundProperty());
			obj.put("borrowingReasons", group.getBorrowingReasons());

			obj.put("beneficiaryParty", group.getBeneficiaryParty());
			obj.put("paymentAmount",
					AppUtil.parseFloat(group.getPaymentAmount()));
			obj.put("fundPurpose", group.getFundPurpose());
			obj.put("fuKuanFang", group.getFuKuanFang());

			obj.put("collectionAmount",
					AppUtil.parseFloat(group.getCollectionAmount()));
			obj.put("fundPurpose", group.getFundPurpose());
			obj.put("balanceTypeID", group.getBalanceTypeID());

			// Line items of the group, built by parseComponentInfoJson.
			JSONArray reimburseDetail = parseComponentInfoJson(group);
			obj.put("reimburseDetail", reimburseDetail);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}

	/**
	 * 生成组内明细用于上传到服务器
	 * 
	 * @param group
	 */
	private JSONArray parseComponentInfoJson(BillGroup group) {
		// Each ComponentInfo becomes one object with the group's ID and billUseID, its own name,
		// money, tax and remark fields, and isVal 1. An empty list gives an empty array; a
		// JSONException gives null.
		int billUseID = group.getBillUserID();
		JSONObject obj = new JSONObject();
		JSONArray jArray = null;
		try {
			obj.put("invoice_group_id", group.getGroupID() == 0 ? "" : group
					.getGroupID());
			obj.put("billUseID", billUseID);

			jArray = new JSONArray();

			List<ComponentInfo> infos = group.getInfos();
			for (ComponentInfo info : infos) {
				JSONObject o = new JSONObject();
				o.put("invoice_group_id", group.getGroupID() == 0 ? "" : group
						.getGroupID());
				o.put("billUseID", billUseID);
				o.put("invoiceName", info.getInvoiceName());
				o.put("invoiceMoney",
						AppUtil.parseFloat(info.getInvoiceMoney()));
				o.put("paymentTypeID", info.getPaymentTypeID());
				o.put("taxRate", info.getTaxRate());
				o.put("tax", AppUtil.parseFloat(info.getTax()));
				o.put("remark", info.getRemark());
				o.put("reimbursementUseID", info.getReimbursementUseID());
				o.put("travelReasons", info.getTravelReasons());
				o.put("isVal", 1);
				jArray.put(o);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			jArray = null;
		}

		return jArray;
	}

	/**
	 * 将时间中的空格替换为%20
	 * 
	 * @param time
	 * @return
	 */
	private String processTime(String time) {
		// Only spaces change: each becomes %20, so a time with one space between date and clock
		// gets exactly one "%20". Empty input returns "".
		String result = "";
		if (!StringUtil.isEmpty(time)) {
			result = time.replace(" ", "%20");
		}
		return result;
	}

	/**
	 * 获取上传图片请求前的必须参数(origin, time, securecode)
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private Map<String, String> getExtras() {
		// origin is "ACCOUNT"; securecode is MD5.md54Picture over a fixed prefix, the origin and
		// the time, with argument 16. A new random long is added on every call.
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.getString(new Date());
		params.put("origin", "ACCOUNT");
		params.put("time", time);
		params.put("securecode",
				MD5.md54Picture("SECRET_KEY" + "ACCOUNT" + time, 16));
		params.put("random", "" + new Random().nextLong());

		return params;
	}

	/**
	 * 服务端返回的图片上传结果的json解析,用于获取url信息
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	private String parse(String result) throws JSONException {
		// Empty input returns "". Otherwise the text must be a JSON array or a JSONException is
		// thrown, and only the first element's url is read; optString gives "" when it is missing.
		String imgInfoUrl = "";

		if (TextUtils.isEmpty(result))
			return imgInfoUrl;
		else {
			JSONArray jarray = new JSONArray(result);
			// 只取第一项的url
			if (jarray.length() != 0) {
				JSONObject obj = jarray.optJSONObject(0);
				imgInfoUrl = obj.optString("url");
			}
			return imgInfoUrl;
		}
	}
}

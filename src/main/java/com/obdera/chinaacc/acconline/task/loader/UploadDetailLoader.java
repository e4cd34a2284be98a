/*
 * Loads one bill group in the background and keeps it current while the loader is started.
 * Starting registers a content observer on the upload provider URI and forces a load, and every
 * change notification forces another. Each load reads the group summary by local row id, then
 * takes the locally stored full group if there is one. If none is stored and the upload state is a
 * success state, it fetches the group detail from the server and writes components, bills, upload
 * records, bill links and group detail to local storage, blocking on a ConditionVariable until a
 * Volley callback opens it. The group's locally stored bills are then attached to the result.
 */
package com.obdera.chinaacc.acconline.task.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.BillService;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.provider.BillProvider;
import com.obdera.chinaacc.acconline.provider.UploadProvider;
import com.obdera.chinaacc.acconline.task.GetGroupDetailRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传的票
 * 
 * 
 */
public class UploadDetailLoader extends AsyncTaskLoader<SimpleBillGroup> {

	/**
	 * Local data access used to read groups and bills and to insert into or delete from the
	 * acc_component and acc_group_bill tables.
	 */
	private BillService mBillService;
	/**
	 * Local row id of the group, matched against the "_id" column; the server-side group id is
	 * read separately from the summary through getGroupID().
	 */
	private int mGroupID;

	/**
	 * The Handler is created on the thread that constructs the loader, so onChange runs on that
	 * thread's Looper.
	 */
	private android.database.ContentObserver mObserver = new ContentObserver(
			new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			Logger.i("listenUpload", "劳资监听到了");
			// On an AsyncTaskLoader, forceLoad cancels a load in progress and starts a new one, so
			// each change restarts loadInBackground.
			forceLoad();
		}

	};

	/**
	 * Only stores its arguments; nothing is loaded until the loader manager starts the loader.
	 */
	public UploadDetailLoader(final Context context, final int groupID) {
		super(context);
		mBillService = new BillService();
		mGroupID = groupID;
	}

	@Override
	protected void onStartLoading() {
		// The second argument is true, so changes to any URI below the upload provider's URI also
		// reach the observer.
		getContext().getContentResolver().registerContentObserver(
				UploadProvider.CONTENT_URI, true, mObserver);
		// Every start runs a fresh load; a previously delivered result is not reused.
		forceLoad();
	}

	@Override
	public SimpleBillGroup loadInBackground() {
		// Runs on the loader's worker thread, which is why getBillGroup may block there while the
		// network request is in flight.
		final SimpleBillGroup simpleGroup = mBillService.getSimpleGroup("_id",
				mGroupID);
		return getBillGroup(simpleGroup);
	}

	private SimpleBillGroup getBillGroup(SimpleBillGroup simpleGroup) {
		// Created closed, so cv.block() below waits until one of the Volley callbacks calls
		// open().
		final ConditionVariable cv = new ConditionVariable(false);
		// A non-null result means the full group detail is already stored locally, and the server
		// is not asked.
		BillGroup billGroup = mBillService.getBillGroup(mGroupID);
		// 如果本地没有保存，
		if (billGroup == null
				&& (UploadState.SUCCESS == simpleGroup.getUploadState() || UploadState.SUCCESS_NO_ACCOUNT == simpleGroup
						.getUploadState())) {
			// Final copy for use inside the anonymous listeners, because simpleGroup itself is
			// reassigned further down.
			final SimpleBillGroup tempGroup = simpleGroup;
			String url = AppUtil.getMemberApi()
					+ "/cloud/account/getInvoiceGroupDetail.shtm";
			// By default Volley delivers these callbacks on the main thread, which the Toast calls
			// need, while the loader thread waits in cv.block().
			GetGroupDetailRequest request = new GetGroupDetailRequest(url,
					new Response.Listener<Map<String, Object>>() {
						@Override
						public void onResponse(Map<String, Object> response) {
							String code = (String) response.get("code");
							// Code "1" carries the detail, "101" renews the dynamic token, and any
							// other code only shows a failure toast.
							if ("1".equals(code)) {
								// The result is a JSON string; optInt and optString return 0 and
								// "" for missing keys, so an absent field is stored as 0 or an
								// empty string rather than failing.
								String result = (String) response.get("result");
								try {
									// 解析result
									JSONObject obj = new JSONObject(result);
									// 报销信息
									int Invoice_group_id = obj
											.optInt("Invoice_group_id");
									// This one group-level time is written as createTime on every
									// bill saved below.
									String createTime = obj
											.optString("createTime");
									int billUseID = obj.optInt("billUseID");
									String invoiceMoney = obj
											.optString("invoiceMoney");
									int paymentTypeID = obj
											.optInt("paymentTypeID");
									String remark = obj.optString("remark");
									String useful = obj.optString("useful");
									String project = obj.optString("project");
									String department = obj
											.optString("department");
									String product = obj.optString("product");
									String other = obj.optString("other");
									int invoiceNum = obj
											.optInt("invoiceNum");
									String reimbursementAmount = obj
											.optString("reimbursementAmount");
									String loanAmount = obj
											.optString("loanAmount");
									String refundAmount = obj
											.optString("refundAmount");
									int accessoryNum = obj
											.optInt("accessoryNum");
									String totalReimbursement = obj
											.optString("totalReimbursement");
									String travelPerson = obj
											.optString("travelPerson");
									String setOutTime = obj
											.optString("setOutTime");
									String arriveTime = obj
											.optString("arriveTime");
									String vehicle = obj.optString("vehicle");
									int travelAllowanceDays = obj
											.optInt("travelAllowanceDays");
									String travelAllowanceAmount = obj
											.optString("travelAllowanceAmount");
									String amounBorrow = obj
											.optString("amounBorrow");
									String replacementAmount = obj
											.optString("replacementAmount");
									String amountReturned = obj
											.optString("amountReturned");
									String otherExpenses = obj
											.optString("otherExpenses");
									// 收付管理
									int currentTypeID = obj
											.optInt("currentTypeID");
									String borrowRepayPerson = obj
											.optString("borrowRepayPerson");
									String borrowAmount = obj
											.optString("borrowAmount");
									int settlementTypeID = obj
											.optInt("settlementTypeID");
									String fundProperty = obj
											.optString("fundProperty");
									String borrowingReasons = obj
											.optString("borrowingReasons");
									String beneficiaryParty = obj
											.optString("beneficiaryParty");
									String paymentAmount = obj
											.optString("paymentAmount");
									String fundPurpose = obj
											.optString("fundPurpose");
									String fuKuanFang = obj
											.optString("fuKuanFang");
									String collectionAmount = obj
											.optString("collectionAmount");
									int balanceTypeID = obj
											.optInt("balanceTypeID");

									// 部件信息: the group's old component rows go first, so each item
									// below gets a row of its own.
									JSONArray getComponentList = obj
											.optJSONArray("getComponentList");
									// Removes by the group's local _id rather than the server id,
									// so a repeated sync replaces the components instead of adding
									// duplicates.
									mBillService.delete("acc_component", "groupID=?",
											new String[] { "" + tempGroup.get_id() });
									// The null check lets a response without a component list skip
									// the loop, leaving the group with no component rows.
									for (int i = 0; getComponentList != null
											&& i < getComponentList.length(); i++) {
										JSONObject item = getComponentList
												.optJSONObject(i);
										int Invoice_group_id_ = item
												.optInt("Invoice_group_id");
										int billUseID_ = item
												.optInt("billUseID");
										String invoiceName = item
												.optString("invoiceName");
										String invoiceMoney_ = item
												.optString("invoiceMoney");
										int paymentTypeID_ = item
												.optInt("paymentTypeID");
										int taxRate = item.optInt("taxRate");
										String tax = item.optString("tax");
										String remark_ = item
												.optString("remark");
										int reimbursementUseID = item
												.optInt("reimbursementUseID");
										String travelReasons = item
												.optString("travelReasons");

										ContentValues componentValues = new ContentValues();
										componentValues.put("groupID",
												tempGroup.get_id());
										// The item's billUseID is stored under the column name
										// "flag".
										componentValues.put("flag",
												billUseID_);
										componentValues.put("invoiceName",
												invoiceName);
										componentValues.put("invoiceMoney",
												invoiceMoney_);
										componentValues.put("paymentTypeID",
												paymentTypeID_);
										componentValues.put("taxRate", taxRate);
										componentValues.put("tax", tax);
										componentValues.put("remark", remark_);
										componentValues.put(
												"reimbursementUseID",
												reimbursementUseID);
										componentValues.put("travelReasons",
												travelReasons);

										mBillService.insert("acc_component",
												componentValues);
									}
									// 更新票
									JSONArray getBillInvoiceDetail = obj
											.optJSONArray("getBillInvoiceDetail");
									for (int i = 0; i < getBillInvoiceDetail
											.length(); i++) {
										// getJSONObject throws if an entry is not an object; the
										// catch below then skips the remaining invoices and the
										// group-detail update.
										JSONObject item = getBillInvoiceDetail
												.getJSONObject(i);
										int invoiceID = item
												.optInt("invoiceID");
										String invoiceName = item
												.optString("invoiceName");
										String invoiceUrl = item
												.optString("invoiceUrl");
										String invoiceSmallUrl = item
												.optString("invoiceSmallUrl");

										// Every bill from the server is marked as successfully
										// uploaded and tagged with the current user and company
										// from Preference.
										ContentValues billValues = new ContentValues();
										billValues.put("billID", invoiceID);
										billValues.put("uid", Preference
												.getInstance().readUID());
										billValues.put("companyID", Preference
												.getInstance().readCompanyID());
										billValues.put("uploadState",
												UploadState.SUCCESS.getValue());
										billValues.put("billName", invoiceName);
										billValues
												.put("imageUrl", invoiceUrl);
										billValues.put("thumbnailUrl",
												invoiceSmallUrl);
										billValues
												.put("createTime", createTime);

										String billWhere = "billID=?";
										String[] billSelectionArgs = { invoiceID
												+ "" };
										// Updates the local bill whose billID equals the server
										// invoice id; a count of 0 means no such bill exists yet.
										int count = getContext()
												.getContentResolver().update(
														BillProvider.CONTENT_URI,
														billValues,
														billWhere,
														billSelectionArgs);
										// Only newly inserted bills get an upload record and a
										// group link. For example, if invoice 12 is already
										// stored, its row is updated and it keeps its existing
										// links.
										if (count <= 0) {
											// The new row id is taken from the last path segment
											// of the URI the provider returns for the insert.
											int bill_id = AppUtil
													.parseInt(getContext()
															.getContentResolver()
															.insert(BillProvider.CONTENT_URI,
																	billValues)
															.getLastPathSegment());

											// uploadSize equal to totalSize (1 of 1) together with
											// the SUCCESS state records the upload as complete.
											ContentValues uploadValues = new ContentValues();
											uploadValues.put("billID", bill_id);
											uploadValues
													.put("uploadSize", 1);
											uploadValues.put("totalSize", 1);
											uploadValues.put("uploadState",
													UploadState.SUCCESS
															.getValue());
											getContext().getContentResolver()
													.insert(UploadProvider.CONTENT_URI,
															uploadValues);

											// Links the new bill to the group's local _id, the
											// same id that getBillsByGroupID uses at the end of
											// getBillGroup.
											ContentValues groupBillValues = new ContentValues();
											groupBillValues.put("uid",
													Preference.getInstance()
															.readUID());
											groupBillValues
													.put("companyID",
															Preference
																	.getInstance()
																	.readCompanyID());
											groupBillValues.put("groupID",
													tempGroup.get_id());
											groupBillValues.put("billID",
													bill_id);
											mBillService.insert(
													"acc_group_bill",
													groupBillValues);
										}
									}
									// 更新 报销信息
									updateGroupDetail(Invoice_group_id,
											billUseID, paymentTypeID, remark, useful,
											project, department, product,
											other, invoiceNum,
											reimbursementAmount, loanAmount,
											refundAmount, accessoryNum,
											totalReimbursement, travelPerson,
											setOutTime, arriveTime, vehicle,
											travelAllowanceDays,
											travelAllowanceAmount, amounBorrow,
											replacementAmount, amountReturned,
											otherExpenses, currentTypeID,
											borrowRepayPerson, borrowAmount,
											settlementTypeID, fundProperty,
											borrowingReasons, beneficiaryParty,
											paymentAmount, fundPurpose,
											fuKuanFang, collectionAmount,
											balanceTypeID);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if ("101".equals(code)) {
								// Code "101" fetches a new dynamic token and, if that succeeds,
								// starts a new load that runs the whole fetch again. cv.open()
								// below runs as soon as the token request is queued, so the
								// waiting load does not wait for this retry.
								AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {
									@Override
									public void onResponse(Map<String, Object> response) {
										// Inside the token callback, code "1" means the new token
										// was obtained.
										String code = (String) response.get("code");
										if ("1".equals(code)) {
											// Reloads the group on the loader's background
											// thread once the token is renewed.
											forceLoad();
										} else {
											// Token renewal failed; no reload starts.
											Toast.makeText(getContext(), "动态密钥失效", Toast.LENGTH_SHORT).show();
										}
									}
								});
							} else {
								// Any code other than "1" or "101" writes nothing locally.
								Toast.makeText(getContext(), "同步数据失败",
										Toast.LENGTH_SHORT).show();
							}
							// Reached after every branch above, including a caught JSONException,
							// so the waiting loader thread resumes in each case.
							cv.open();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getContext(), "同步数据失败",
									Toast.LENGTH_SHORT).show();
							// Without this, a network or server error would leave the loader
							// thread waiting in cv.block().
							cv.open();
						}
					});
			// Stays null if getParams throws; otherwise the parameters are added to the map that
			// request.getParams() returns.
			Map<String, String> map = null;
			// 当前的时间
			String time = DateUtil.getCurrentDate();
			// The key is the MD5 of the server group id, the current time and the stored token
			// concatenated; for group 57, time T and token K it is MD5("57" + T + K), and the same
			// T is sent as "time".
			String pkey = MD5.getMD5(simpleGroup.getGroupID()
					+ time
					+ Preference.getInstance().readToken());
			// Volley's Request.getParams declares AuthFailureError; here it is only printed and
			// the request is still queued.
			try {
				map = request.getParams();
				map.put("invoice_group_id", simpleGroup.getGroupID() + "");
				map.put("time", time);
				map.put("platformSource", AppUtil.getPlatformSource());
				map.put("version", AppUtil.getVersionCode() + "");
				map.put("pkey", pkey);
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
			Logger.i("getGroupDetail", StringUtil.getRequestUrl(url, map));
			// The request must be queued before blocking, or no callback would ever open the
			// condition variable.
			BaseApplication.getInstance().addToRequestQueue(request);
			// 阻塞线程，等待请求返回
			cv.block();
		} else if (billGroup != null) {
			// 如果本地有保存，那么使用本地保存的代替
			simpleGroup = billGroup;
		}
		// 加载组内的票
		simpleGroup.bills = mBillService.getBillsByGroupID(mGroupID);
		// After a fetch the object returned is still the summary read at the start, not a
		// BillGroup, with its bills attached. A group that is neither stored locally nor in a
		// success state is returned the same way.
		return simpleGroup;
	}

	/**
	 * 更报销信息
	 */
	private void updateGroupDetail(int Invoice_group_id, int billUseID, int paymentTypeID,
			String remark, String useful, String project, String department,
			String product, String other, int invoiceNum,
			String reimbursementAmount, String loanAmount, String refundAmount,
			int accessoryNum, String totalReimbursement, String travelPerson,
			String setOutTime, String arriveTime, String vehicle,
			int travelAllowanceDays, String travelAllowanceAmount,
			String amounBorrow, String replacementAmount,
			String amountReturned, String otherExpenses, int currentTypeID,
			String borrowRepayPerson, String borrowAmount,
			int settlementTypeID, String fundProperty,
			String borrowingReasons, String beneficiaryParty,
			String paymentAmount, String fundPurpose, String fuKuanFang,
			String collectionAmount, int balanceTypeID) {
		// groupID takes the server's Invoice_group_id, while the row to update is chosen by the
		// local mGroupID below.
		ContentValues detailValues = new ContentValues();
		detailValues.put("groupID", Invoice_group_id);
		detailValues.put("billUseID", billUseID);
		detailValues.put("useful", useful);
		detailValues.put("project", project);
		detailValues.put("department", department);
		detailValues.put("product", product);
		detailValues.put("other", other);
		detailValues.put("invoiceNum", invoiceNum);
		detailValues.put("reimbursementAmount", reimbursementAmount);
		detailValues.put("loanAmount", loanAmount);
		detailValues.put("refundAmount", refundAmount);
		detailValues.put("accessoryNum", accessoryNum);
		detailValues.put("totalReimbursement", totalReimbursement);
		detailValues.put("travelPerson", travelPerson);
		detailValues.put("setOutTime", setOutTime);
		detailValues.put("arriveTime", arriveTime);
		detailValues.put("vehicle", vehicle);
		detailValues.put("travelAllowanceDays", travelAllowanceDays);
		detailValues.put("travelAllowanceAmount", travelAllowanceAmount);
		detailValues.put("amounBorrow", amounBorrow);
		detailValues.put("replacementAmount", replacementAmount);
		detailValues.put("amountReturned", amountReturned);
		detailValues.put("otherExpenses", otherExpenses);
		// 收付管理
		detailValues.put("currentTypeID", currentTypeID);
		detailValues.put("borrowRepayPerson", borrowRepayPerson);
		detailValues.put("borrowAmount", borrowAmount);
		detailValues.put("settlementTypeID", settlementTypeID);
		detailValues.put("fundProperty", fundProperty);
		detailValues.put("borrowingReasons", borrowingReasons);
		detailValues.put("beneficiaryParty", beneficiaryParty);
		detailValues.put("paymentAmount", paymentAmount);
		detailValues.put("fundPurpose", fundPurpose);
		detailValues.put("fuKuanFang", fuKuanFang);
		detailValues.put("collectionAmount", collectionAmount);
		detailValues.put("balanceTypeID", balanceTypeID);
		detailValues.put("paymentTypeID", paymentTypeID);
		detailValues.put("remark", remark);

		String detailWhere = "_id=?";
		String[] detailSelectionArgs = { mGroupID + "" };
		// Updates through the group provider URI with "acc_group" appended.
		int updateCnt = getContext()
				.getContentResolver()
				.update(Uri.withAppendedPath(BillGroupProvider.CONTENT_URI,
						"acc_group"), detailValues, detailWhere,
						detailSelectionArgs);
		// No row matched the local id, so the detail is inserted at the provider's base URI
		// instead.
		if (updateCnt <= 0) {
			getContext().getContentResolver().insert(
					BillGroupProvider.BASE_URI, detailValues);
		}
	}

	@Override
	public void deliverResult(final SimpleBillGroup data) {
		// Results that arrive after a reset are dropped.
		if (isReset()) {
			return;
		}
		// While stopped the result is not delivered.
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		// Marks a running load as canceled, so its result goes to onCanceled instead of
		// deliverResult.
		cancelLoad();
	}

	@Override
	public void onCanceled(final SimpleBillGroup data) {
		// Adds nothing to the superclass behaviour.
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Unregistering first stops further change notifications from forcing new loads before the
		// running one is cancelled.
		getContext().getContentResolver().unregisterContentObserver(mObserver);
		// Reuses the stop logic to cancel any load still running.
		onStopLoading();
	}
}

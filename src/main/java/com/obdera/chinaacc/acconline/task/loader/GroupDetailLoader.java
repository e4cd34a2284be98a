/*
 * Loads one bill group for display on a loader background thread. It reads the local group through
 * BillService and, depending on its upload state, may fetch the server's group detail and write it
 * into local tables and content providers before returning. The background thread queues a Volley
 * request and then blocks on a ConditionVariable until the response or error callback opens it.
 * The callback parses the JSON, replaces the group's component rows, inserts or updates bills with
 * their upload and group-link rows, updates or inserts the detail row, and then re-reads the group
 * into the shared billGroup field. A "101" reply renews the dynamic token and starts the whole
 * load again through forceLoad.
 */
package com.obdera.chinaacc.acconline.task.loader;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;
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
import com.obdera.chinaacc.acconline.provider.GroupDetailProvider;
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
 * Delivers a SimpleBillGroup whose bills list is filled from local storage after any server sync
 * has been written.
 */
public class GroupDetailLoader extends AsyncTaskLoader<SimpleBillGroup> {

	private BillService mBillService;
	/**
	 * Local row id of the group: it matches _id in acc_group and groupID in the detail, component
	 * and group-bill rows.
	 */
	private int mGroupID;

	/**
	 * Set on the background thread before the request is sent, and set again by the Volley
	 * response callback after a sync. It is read only after cv.block() returns, so a successful
	 * sync's refreshed group is what gets returned.
	 */
	private BillGroup billGroup;

	public GroupDetailLoader(Context context, int groupID) {
		super(context);
		this.mBillService = new BillService();
		this.mGroupID = groupID;
	}

	@Override
	protected void onStartLoading() {
		// Every start forces a new load; no earlier result is kept and delivered first.
		forceLoad();
	}

	@Override
	public SimpleBillGroup loadInBackground() {

		SimpleBillGroup simpleGroup = mBillService.getSimpleGroup("_id", mGroupID);

		return getBillGroup(simpleGroup);
	}

	/**
	 * Returns the group to show. If no sync is needed it uses the local BillGroup, or the passed
	 * SimpleBillGroup when there is none. Otherwise it waits for the server round trip and uses
	 * whatever the callback stored.
	 */
	private SimpleBillGroup getBillGroup(SimpleBillGroup simpleGroup) {
		final SimpleBillGroup sg = simpleGroup;
		// Starts closed, so block() below waits until a callback calls open().
		final ConditionVariable cv = new ConditionVariable(false);
		billGroup = mBillService.getBillGroup(mGroupID);
		// && binds tighter than ||, so the fetch runs when (no local detail and state is not
		// NOT_UPLOAD), or when state is SUCCESS or SUCCESS_NO_ACCOUNT. For example, a local group
		// in state SUCCESS is still refetched, while a missing group in state NOT_UPLOAD skips the
		// request.
		if (billGroup == null && UploadState.NOT_UPLOAD != sg.getUploadState() || UploadState.SUCCESS == sg.getUploadState()
				|| UploadState.SUCCESS_NO_ACCOUNT == sg.getUploadState()) {

			String url = AppUtil.getMemberApi() + "/cloud/account/getInvoiceGroupDetail.shtm";
			Log.e("detailURL", url);
			GetGroupDetailRequest request = new GetGroupDetailRequest(url, new Response.Listener<Map<String, Object>>() {

				@Override
				public void onResponse(Map<String, Object> response) {
					// "1" means data to sync, "101" means the token must be renewed, and any other
					// code only shows a toast.
					String code = (String) response.get("code");
					if ("1".equals(code)) {
						String result = (String) response.get("result");
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray jarray = obj.optJSONArray("groupDetailList");

							// The defaults (0 or null) stay in place when groupDetailList is
							// empty, and are then written out as the group's detail.
							int billUseID = 0;
							int Invoice_group_id = 0;
							String invoiceMoney = null;
							int paymentTypeID = 0;
							String remark = null;

							String useful = null;
							String project = null;
							String department = null;
							String product = null;
							String other = null;
							int invoiceNum = 0;
							String reimbursementAmount = null;
							String loanAmount = null;
							String refundAmount = null;
							int accessoryNum = 0;
							String totalReimbursement = null;
							String travelPerson = null;
							String setOutTime = null;
							String arriveTime = null;
							String vehicle = null;
							int travelAllowanceDays = 0;
							String travelAllowanceAmount = null;
							String amounBorrow = null;
							String replacementAmount = null;
							String amountReturned = null;
							String otherExpenses = null;
							int currentTypeID = 0;
							String borrowRepayPerson = null;
							String borrowAmount = null;
							int settlementTypeID = 0;
							String fundProperty = null;
							String borrowingReasons = null;
							String beneficiaryParty = null;
							String paymentAmount = null;
							String fundPurpose = null;
							String fuKuanFang = null;
							String collectionAmount = null;
							int balanceTypeID = 0;
							String createTime = null;
							// Each element overwrites the same locals, so only the last element's
							// values reach the database.
							for (int i = 0; i < jarray.length(); i++) {
								JSONObject jObj = jarray.optJSONObject(i);
								Invoice_group_id = jObj.optInt("invoice_group_id");
								// This createTime is also stamped on every bill written from
								// billInvoiceList below.
								createTime = jObj.optString("createTime");
								billUseID = jObj.optInt("billUseID");
								invoiceMoney = jObj.optString("invoiceMoney");
								paymentTypeID = jObj.optInt("paymentTypeID");
								remark = jObj.optString("remark");
								useful = jObj.optString("useful");
								project = jObj.optString("project");
								department = jObj.optString("department");
								product = jObj.optString("product");
								other = jObj.optString("other");
								invoiceNum = jObj.optInt("invoiceNum");
								reimbursementAmount = jObj.optString("reimbursementAmount");
								loanAmount = jObj.optString("loanAmount");
								refundAmount = jObj.optString("refundAmount");
								accessoryNum = jObj.optInt("accessoryNum");
								totalReimbursement = jObj.optString("totalReimbursement");

								travelPerson = jObj.optString("travelPerson");
								setOutTime = jObj.optString("setOutTime");
								arriveTime = jObj.optString("arriveTime");
								vehicle = jObj.optString("vehicle");
								travelAllowanceDays = jObj.optInt("travelAllowanceDays");
								travelAllowanceAmount = jObj.optString("travelAllowanceAmount");
								amounBorrow = jObj.optString("amounBorrow");
								replacementAmount = jObj.optString("replacementAmount");
								amountReturned = jObj.optString("amountReturned");
								otherExpenses = jObj.optString("otherExpenses");
								currentTypeID = jObj.optInt("currentTypeID");
								borrowRepayPerson = jObj.optString("borrowRepayPerson");
								borrowAmount = jObj.optString("borrowAmount");
								settlementTypeID = jObj.optInt("settlementTypeID");
								fundProperty = jObj.optString("fundProperty");
								borrowingReasons = jObj.optString("borrowingReasons");
								beneficiaryParty = jObj.optString("beneficiaryParty");
								paymentAmount = jObj.optString("paymentAmount");
								fundPurpose = jObj.optString("fundPurpose");
								fuKuanFang = jObj.optString("fuKuanFang");
								collectionAmount = jObj.optString("collectionAmount");
								balanceTypeID = jObj.optInt("balanceTypeID");
							}
							JSONArray getComponentList = obj.optJSONArray("componentList");
							if (getComponentList != null) {
								// The group's old component rows go first, so each component
								// below gets a row of its own.
								mBillService.delete("acc_component", "groupID=?",
										new String[] { sg.get_id() + "" });
								// One acc_component row is inserted per element, tied to this
								// group's local id.
								for (int i = 0; i < getComponentList.length(); i++) {

									JSONObject item = getComponentList.optJSONObject(i);
									item.optInt("Invoice_group_id");
									int billUseIDC = item.optInt("billUseID");
									String invoiceName = item.optString("invoiceName");
									String invoiceMoneyC = item.optString("invoiceMoney");
									int paymentTypeIDC = item.optInt("paymentTypeID");
									int taxRate = item.optInt("taxRate");
									String tax = item.optString("tax");
									String remarkC = item.optString("remark");

									int reimbursementUseID = item.optInt("reimbursementUseID");
									String travelReasons = item.optString("travelReasons");
									ContentValues values = new ContentValues();
									values.put("groupID", sg.get_id());
									// The component's billUseID is stored in the flag column.
									values.put("flag", billUseIDC);
									values.put("invoiceName", invoiceName);
									values.put("invoiceMoney", invoiceMoneyC);
									values.put("paymentTypeID", paymentTypeIDC);
									values.put("taxRate", taxRate);
									values.put("tax", tax);
									values.put("remark", remarkC);
									values.put("reimbursementUseID", reimbursementUseID);
									values.put("travelReasons", travelReasons);

									mBillService.insert("acc_component", values);
								}
							}

							JSONArray getBillInvoiceDetail = obj.optJSONArray("billInvoiceList");
							if (getBillInvoiceDetail != null) {
								// picNum is set to the number of invoices in the list before they
								// are written.
								ContentValues values = new ContentValues(1);
								values.put("picNum", getBillInvoiceDetail.length());
								String selection = "_id=?";
								String[] selectionArgs = new String[] { mGroupID + "" };
								mBillService.update("acc_group", values, selection, selectionArgs);

								for (int i = 0; i < getBillInvoiceDetail.length(); i++) {
									// getJSONObject throws JSONException on a non-object element.
									// The catch below then skips the remaining bills, the detail
									// update and the billGroup refresh.
									JSONObject item = getBillInvoiceDetail.getJSONObject(i);
									int billID = item.optInt("invoiceID");
									String billName = item.optString("invoiceName");
									String imageUrl = item.optString("invoiceUrl");
									String thumbnailUrl = item.optString("invoiceSmallUrl");

									ContentValues contentValues = new ContentValues();
									contentValues.put("billID", billID);
									contentValues.put("uid", Preference.getInstance().readUID());
									contentValues.put("companyID", Preference.getInstance().readCompanyID());
									contentValues.put("uploadState", UploadState.SUCCESS.getValue());
									contentValues.put("billName", billName);
									contentValues.put("imageUrl", imageUrl);
									contentValues.put("thumbnailUrl", thumbnailUrl);
									contentValues.put("createTime", createTime);
									String where = "billID=?";
									String[] selectionArgs2 = new String[] { billID + "" };
									// Update-or-insert keyed on the server invoiceID. An existing
									// bill only has its fields refreshed. Only a new bill also
									// gets an upload record and a link to this group.
									int cnt = getContext().getContentResolver().update(BillProvider.CONTENT_URI, contentValues, where, selectionArgs2);
									if (cnt <= 0) {
										Uri uri = getContext().getContentResolver().insert(BillProvider.CONTENT_URI, contentValues);
										// The local row id comes from the last path segment of the
										// returned URI. It, not the server invoiceID, is the
										// billID used in the upload and group-bill rows.
										int bill_id = AppUtil.parseInt(uri.getLastPathSegment());
										ContentValues uploadValue = new ContentValues();
										uploadValue.put("billID", bill_id);
										// uploadSize equal to totalSize (1 of 1) with state
										// SUCCESS records the bill as fully uploaded.
										uploadValue.put("uploadSize", 1);
										uploadValue.put("totalSize", 1);
										uploadValue.put("uploadState", UploadState.SUCCESS.getValue());
										getContext().getContentResolver().insert(UploadProvider.CONTENT_URI, uploadValue);

										ContentValues groupBillValue = new ContentValues();
										groupBillValue.put("uid", Preference.getInstance().readUID());
										groupBillValue.put("companyID", Preference.getInstance().readCompanyID());
										groupBillValue.put("groupID", sg.get_id());
										groupBillValue.put("billID", bill_id);
										mBillService.insert("acc_group_bill", groupBillValue);
									}
								}
							}

							// Writes the fields taken from the last groupDetailList element.
							updateGroupDetail(Invoice_group_id, billUseID, paymentTypeID, remark, useful, project, department, product, other, invoiceNum,
									reimbursementAmount, loanAmount, refundAmount, accessoryNum, totalReimbursement, travelPerson, setOutTime, arriveTime,
									vehicle, travelAllowanceDays, travelAllowanceAmount, amounBorrow, replacementAmount, amountReturned, otherExpenses,
									currentTypeID, borrowRepayPerson, borrowAmount, settlementTypeID, fundProperty, borrowingReasons, beneficiaryParty,
									paymentAmount, fundPurpose, fuKuanFang, collectionAmount, balanceTypeID);

							// The group's invoiceMoney also comes from the last detail element, or
							// null if the list was empty.
							ContentValues values = new ContentValues();
							values.put("invoiceMoney", invoiceMoney);
							String selection = "_id=?";
							String[] selectionArgs = new String[] { mGroupID + "" };
							mBillService.update("acc_group", values, selection, selectionArgs);

							// Re-reads the group after all writes so the waiting background thread
							// returns the synced data.
							GroupDetailLoader.this.billGroup = mBillService.getBillGroup(mGroupID);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if ("101".equals(code)) {
						// The token request runs on its own. cv.open() below still releases this
						// load at once, so it finishes with local data, and a successful renewal
						// then starts a fresh load.
						AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {

							@Override
							public void onResponse(Map<String, Object> response) {
								String code = (String) response.get("code");
								if ("1".equals(code)) {
									// Reloads the group on the loader's background thread once
									// the token is renewed.
									forceLoad();
								} else {
									Toast.makeText(getContext(), "动态密钥失效", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						Toast.makeText(getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
					}
					// Runs after every branch, including a caught JSONException, so block() on the
					// background thread is always released once a response arrives.
					cv.open();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(getContext(), "同步数据失败", Toast.LENGTH_SHORT).show();
					// The error path must also open the condition, or the background thread would
					// block forever.
					cv.open();
				}
			});
			Map<String, String> map = null;
			String time = DateUtil.getCurrentDate();
			// pkey is the MD5 of the server group id, the current time string and the stored
			// token. The same time string is sent in the time parameter.
			String pkey = MD5.getMD5(sg.getGroupID() + time + Preference.getInstance().readToken());
			try {
				// Parameters are put into the map that getParams returns. If it throws
				// AuthFailureError, map stays null and none are added.
				map = request.getParams();
				map.put("invoice_group_id", sg.getGroupID() + "");
				map.put("time", time);
				map.put("platformSource", AppUtil.getPlatformSource());
				map.put("version", AppUtil.getVersionCode() + "");
				map.put("longtime", Preference.getInstance().readLongTime());
				map.put("pkey", pkey);
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
			Logger.i("getGroupDetail", StringUtil.getRequestUrl(url, map));

			// The request must be queued before block(), because only its callbacks can open the
			// condition.
			BaseApplication.getInstance().addToRequestQueue(request);
			// wait until the request callback has finished
			cv.block();
		}
		// After a sync this is the refreshed group. Without one it is the local BillGroup read
		// earlier, and if both are null the SimpleBillGroup passed in is kept.
		if (this.billGroup != null) {
			simpleGroup = this.billGroup;
		}
		// Bills are read after the sync, so bills inserted by the callback are included.
		simpleGroup.bills = mBillService.getBillsByGroupID(mGroupID);
		return simpleGroup;
	}

	/** 更新详细信息 */
	private void updateGroupDetail(int invoice_group_id, int billUseID, int paymentTypeID, String remark, String useful, String project, String department,
			String product, String other, int invoiceNum2, String reimbursementAmount, String loanAmount, String refundAmount, int accessoryNum,
			String totalReimbursement, String travelPerson, String setOutTime, String arriveTime, String vehicle, int travelAllowanceDays,
			String travelAllowanceAmount, String amounBorrow, String replacementAmount, String amountReturned, String otherExpenses, int currentTypeID,
			String borrowRepayPerson, String borrowAmount, int settlementTypeID, String fundProperty, String borrowingReasons, String beneficiaryParty,
			String paymentAmount, String fundPurpose, String fuKuanFang, String collectionAmount, int balanceTypeID) {
		// The detail row is keyed by the local group id; columns holding ids, such as billUseID
		// and paymentTypeID, come from the server detail.
		ContentValues values = new ContentValues();
		values.put("groupID", mGroupID);
		values.put("billUseID", billUseID);
		values.put("useful", useful);
		values.put("project", project);
		values.put("department", department);
		values.put("product", product);
		values.put("other", other);
		values.put("invoiceNum", invoiceNum2);

		values.put("reimbursementAmount", reimbursementAmount);
		values.put("loanAmount", loanAmount);
		values.put("refundAmount", refundAmount);
		values.put("accessoryNum", accessoryNum);
		values.put("totalReimbursement", totalReimbursement);
		values.put("travelPerson", travelPerson);
		values.put("setOutTime", setOutTime);
		values.put("arriveTime", arriveTime);
		values.put("vehicle", vehicle);
		values.put("travelAllowanceDays", travelAllowanceDays);
		values.put("travelAllowanceAmount", travelAllowanceAmount);
		values.put("amounBorrow", amounBorrow);
		values.put("replacementAmount", replacementAmount);
		values.put("amountReturned", amountReturned);
		values.put("otherExpenses", otherExpenses);
		values.put("currentTypeID", currentTypeID);
		values.put("borrowRepayPerson", borrowRepayPerson);
		values.put("borrowAmount", borrowAmount);
		values.put("settlementTypeID", settlementTypeID);
		values.put("fundProperty", fundProperty);
		values.put("borrowingReasons", borrowingReasons);
		values.put("beneficiaryParty", beneficiaryParty);
		values.put("paymentAmount", paymentAmount);
		values.put("fundPurpose", fundPurpose);
		values.put("fuKuanFang", fuKuanFang);
		values.put("collectionAmount", collectionAmount);
		values.put("balanceTypeID", balanceTypeID);
		values.put("paymentTypeID", paymentTypeID);
		values.put("remark", remark);

		String selection = "groupID=?";
		String[] selectionArgs = new String[] { mGroupID + "" };
		// Update first. If no detail row exists for this group yet, insert one with the same
		// values.
		int updateCnt = getContext().getContentResolver().update(GroupDetailProvider.CONTENT_URI, values, selection, selectionArgs);
		if (updateCnt <= 0) {
			getContext().getContentResolver().insert(GroupDetailProvider.CONTENT_URI, values);
		}

		// 上面同步成功后要把单据张数同步一下
		ContentValues value = new ContentValues();
		// Copies invoiceNum onto the acc_group row through the provider URI with "acc_group"
		// appended.
		value.put("invoiceNum", invoiceNum2);
		String selGroup = "_id=?";
		String[] selArgs = new String[] { this.mGroupID + "" };
		getContext().getContentResolver().update(Uri.withAppendedPath(BillGroupProvider.CONTENT_URI, "acc_group"), value, selGroup, selArgs);

	}

	@Override
	public void deliverResult(SimpleBillGroup data) {
		// A result produced after the loader was reset or stopped is dropped rather than passed to
		// the callbacks.
		if (isReset() || !isStarted()) {
			return;
		}
		super.deliverResult(data);
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();

		// cancelLoad does not stop a thread already waiting in cv.block(). That thread keeps
		// waiting until a Volley callback opens the condition.
		cancelLoad();
	}

	@Override
	public void onCanceled(SimpleBillGroup data) {
		// Adds nothing to the base behaviour for a cancelled result.
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Reset also cancels any load in progress through onStopLoading.
		onStopLoading();
	}
}

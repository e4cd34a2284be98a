/*
 * Lets the user enter a reason and ask the server to return a bill group, then marks that group as
 * applied for return in the local content provider. The group arrives through the UndoReasonInfo
 * singleton, which init reads and clears, so it is handed over once. Tapping the confirm view
 * shows a loading dialog and calls applyUndo. On success, applyUndo updates the provider row
 * asynchronously and finishes the activity; a "101" answer fetches a dynamic token, stores it and
 * calls applyUndo again with a new request.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.task.UndoRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.UndoReasonInfo;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.Map;

public class UndoReasonAct extends AppBaseActivity {

	private LinearLayout ll_left_title, ll_right_title;
	private TextView tv_mid_title, exit;
	private EditText et_remarkAct;
	private SimpleBillGroup mSimpleGroup;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_undo_reason);
	}

	@Override
	protected void init() {
		// Clearing the shared slot right after reading it stops a later launch from picking up
		// this group; with nothing handed over, the activity finishes at once.
		mSimpleGroup = UndoReasonInfo.getInstance().simpleGroup ;
		UndoReasonInfo.getInstance().simpleGroup = null ;
		if (mSimpleGroup == null) {
			finish() ;
		}
	}

	@Override
	protected void findViews() {
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		ll_right_title = (LinearLayout) findViewById(R.id.ll_right_title);
		et_remarkAct=(EditText)findViewById(R.id.et_remarkAct);
		// The exit view is labelled 确定 here, and onClick uses it to send the request.
		exit = (TextView) findViewById(R.id.exit);
		ll_left_title.setVisibility(View.VISIBLE);
		ll_right_title.setVisibility(View.VISIBLE);
		exit.setVisibility(View.VISIBLE);
		tv_mid_title.setText("申请退票");
		exit.setText("确定");
	}

	@Override
	protected void setListeners() {
		ll_left_title.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_left_title:
			finish();
			break;
		case R.id.exit:
			// applyUndo's success, error, token-failure and message branches each hide this
			// dialog.
			showLoadingDialog("正在申请退票");
			applyUndo(mSimpleGroup);
			break;
		default:
			break;

		}

	}
	
	/** 申请退票  */
	protected void applyUndo(final SimpleBillGroup billGroup) {

		String url = AppUtil.getMemberApi() + "/cloud/account/returnTicket.shtm";
		// A fresh request is built on every call, including the retry after a token refresh, so
		// each attempt carries a new time and pkey.
		UndoRequest request=new UndoRequest(url, new Response.Listener<Map<String, Object>>(){

			@Override
			public void onResponse(Map<String, Object> response) {
				String code=(String)response.get("code");
				if (code != null && !StringUtil.isEmpty(code.trim())) {
					if ("1".equals(code.trim())) {
						// The local row is updated only after the server accepts: returnState is
						// set to APPLYED for the row whose _id matches the group.
						ContentValues values = new ContentValues() ;
						values.put("returnState", ReturnState.APPLYED.getValue()) ;
						String selection = "_id=?";
						String[] selectionArgs = { "" + billGroup.get_id() };
						AsyncQueryHandler asyncQuery = new AsyncQueryHandler(getContentResolver()) {
							@Override
							protected void onUpdateComplete(int token, Object cookie, int result) {
								Toast.makeText(UndoReasonAct.this, "申请成功", 0).show();
								AppUtil.setUploadNotComplete() ;
								billGroup.setReturnState(ReturnState.APPLYED) ;
								hideLoadingDialog(); 
								finish() ;
							}
						};
						// The URI is CONTENT_URI with "acc_group" appended, and the group is
						// passed as the cookie.
						asyncQuery.startUpdate(0, billGroup, Uri.parse(BillGroupProvider.CONTENT_URI + "acc_group"), values, selection, selectionArgs);
						
					} else if ("101".equals(code)) {
						// token无效
						AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {

							@Override
							public void onResponse(Map<String, Object> response) {
								String code = (String) response.get("code");
								if ("1".equals(code)) {
									// The new longtime and token are saved before retrying,
									// because applyUndo reads both from Preference when it signs
									// the request.
									Preference.getInstance().writeLongTime((String) response.get("longtime"));
									Preference.getInstance().writeToken((String) response.get("token"));
									applyUndo(billGroup) ;
								} else {
									hideLoadingDialog() ;
									Toast.makeText(UndoReasonAct.this, "网络访问失败", 0).show();
								}

							}
						});
					} else {
						hideLoadingDialog(); 
						String msg = (String) response.get("msg");
						if (msg != null && !StringUtil.isEmpty(msg.trim())) {
							Toast.makeText(UndoReasonAct.this, msg.trim(), Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoadingDialog() ;
				Toast.makeText(UndoReasonAct.this, "操作失败，请检查网络状况。", Toast.LENGTH_SHORT).show();
			}
		});
		
		Map<String, String> map = null ;
		try {
			String invoice_group_id = "" + billGroup.getGroupID();
			String companyID = "" + Preference.getInstance().readCompanyID();
			String uid = "" + Preference.getInstance().readUID() ;
			String time = DateUtil.getCurrentDate();
			// pkey is the MD5 of companyID, the time string and the stored token joined in that
			// order, e.g. MD5("7" + T + K) for company 7, time T and token K.
			String pkey = MD5.getMD5(companyID + time + Preference.getInstance().readToken());
			String longtime=Preference.getInstance().readLongTime() ;
			String platformSource = AppUtil.getPlatformSource() ;
			String version = "" + AppUtil.getVersionCode() ;
			
			// Values go into the map that the request's getParams() returns. If that call throws
			// AuthFailureError, map stays null and the request is still logged and queued.
			map = request.getParams() ;
			map.put("pkey", pkey) ;
			map.put("invoice_group_id", invoice_group_id);
			map.put("uid", uid);
			map.put("companyID", companyID);
			map.put("time", time);
			map.put("longtime", longtime);
			map.put("platformSource", platformSource);
			map.put("version", version);
			// The reason is sent exactly as typed, with no trimming and no check for empty text.
			map.put("applyReason", et_remarkAct.getText().toString());
			
		} catch (AuthFailureError e) {
			e.printStackTrace();
		} 
		Logger.i("undo", StringUtil.getRequestUrl(url, map)) ;

		BaseApplication.getInstance().getRequestQueue().add(request);
		
	}
}

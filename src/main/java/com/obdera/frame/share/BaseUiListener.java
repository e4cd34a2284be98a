/*
 * Base for QQ SDK callbacks: a null result or an empty JSON object is logged and dropped, and
 * other results reach doComplete. Errors and cancels are ignored.
 */
package com.obdera.frame.share;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class BaseUiListener implements IUiListener {

	private static final String TAG = "QQ";

	@Override
	public void onComplete(Object response) {
		if (response == null) {
			Log.v(TAG, "onComplete 返回为空");
			return;
		}
		// A response that is not a JSONObject throws ClassCastException here.
		JSONObject jsonResponse = (JSONObject) response;
		if (jsonResponse != null && jsonResponse.length() == 0) {
			Log.v(TAG, "onComplete 返回为空");
			return;
		}
		doComplete((JSONObject) response);
	}

	protected abstract void doComplete(JSONObject values);

	@Override
	public void onError(UiError e) {

	}

	@Override
	public void onCancel() {

	}

}

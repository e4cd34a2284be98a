/*
 * Sends a user id to the server through the shared REQUEST_TOKEN request type when a network is
 * detected, and reports the raw response or Volley's error message to an optional callback. The
 * uid is stored as arg1 on the enum constant before the GenericModel is built and started, so it
 * must be set first.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.android.volley.VolleyErrorHelper;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.impl.OnCallback;
import com.obdera.frame.log.Logger;
import com.obdera.frame.model.Arg;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.GenericModel;
import com.obdera.frame.utils.NetUtil;

public class AToken {
	private static final String TAG = AToken.class.getSimpleName();
	private Context context;

	public AToken(Context context) {
		this.context = context;
	}

	public void upload(final String uid) {
		upload(uid, null);
	}

	public void upload(final String uid, final OnCallback<String> callback) {
		if (NetUtil.detectAvailable(context)) {
			if (callback != null) {
				callback.onPreExecute();
			}
			RequestType.REQUEST_TOKEN.arg = new Arg.Builder().arg1(uid)
					.builderArg();
			final GenericModel<String> loader = new GenericModel<String>(
					RequestType.REQUEST_TOKEN);
			loader.registerDataSetObserver(new AsyncObserver() {
				@Override
				public void onError(Throwable ex) {
					// No default text is substituted here, so the message passed to onErr may be
					// empty.
					String err = VolleyErrorHelper.getMessage(ex, context);
					Logger.e(TAG, "提交Token失败" + err);
					if (callback != null) {
						callback.onErr(err);
					}
				}

				@Override
				public void onChanged() {
					String resp = loader.getData();
					Logger.i(TAG, "提交token成功：" + resp);
					if (callback != null) {
						callback.onSuccess(resp);
					}
				}
			});
			loader.start();
		}
	}
}

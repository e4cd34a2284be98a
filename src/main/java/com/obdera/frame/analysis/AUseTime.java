/*
 * Reports a total usage time string via REQUEST_USEITME, skipping empty input or a missing
 * network. On success it resets the stored app start time to 0 before informing the optional
 * callback. Errors reach the callback with Volley's message but are not logged.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyErrorHelper;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.extra.PreferenceManager;
import com.obdera.frame.impl.OnCallback;
import com.obdera.frame.log.Logger;
import com.obdera.frame.model.Arg;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.GenericModel;
import com.obdera.frame.utils.NetUtil;

public class AUseTime {
	private static final String TAG = AUseTime.class.getSimpleName();
	private Context context;

	public AUseTime(Context context) {
		this.context = context;
	}

	public void upload(String totalTime) {
		upload(totalTime, null);
	}

	public void upload(final String totalTime, final OnCallback<String> callback) {
		// isEmpty covers both null and "", so neither calls onPreExecute or sends anything.
		if (!TextUtils.isEmpty(totalTime)
				&& NetUtil.detectAvailable(context)) {
			if (callback != null) {
				callback.onPreExecute();
			}
			Logger.e(TAG, "upload  AUseTime=" + totalTime);
			RequestType.REQUEST_USEITME.arg = new Arg.Builder().arg1(totalTime)
					.builderArg();
			final GenericModel<String> loader = new GenericModel<String>(
					RequestType.REQUEST_USEITME);
			loader.registerDataSetObserver(new AsyncObserver() {

				@Override
				public void onError(Throwable ex) {
					String errMsg = VolleyErrorHelper.getMessage(ex, context);
					if (callback != null) {
						callback.onErr(errMsg);
					}
				}

				@Override
				public void onChanged() {
					String resp = loader.getData();
					Logger.i(TAG, "提交使用时长成功：" + resp);
					// Runs only after the server answers; a failed upload leaves the stored start
					// time unchanged.
					PreferenceManager.setAppStartTime(0L);// 将上次使用时长重置0
					if (callback != null) {
						callback.onSuccess(resp);
					}
				}
			});
			loader.start();
		}
	}
}

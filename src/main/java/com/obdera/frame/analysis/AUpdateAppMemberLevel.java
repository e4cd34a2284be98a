/*
 * Sends the device's union id through REQUEST_MEMBERLEVEL only while PreferenceManager's
 * update-level flag is set. After success the flag is cleared, so later calls send nothing until
 * it is set again. A call stops early when the union id is empty or the text "null", or when no
 * network is detected.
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
import com.obdera.frame.utils.PhoneUtil;

public class AUpdateAppMemberLevel {

	private static final String TAG = AUpdateAppMemberLevel.class
			.getSimpleName();
	private Context context;

	public AUpdateAppMemberLevel(Context context) {
		this.context = context;
	}

	public void upload() {
		upload(null);
	}

	public void upload(final OnCallback<String> callback) {
		if (PreferenceManager.isUpdateLevel()) {
			String unionid = PhoneUtil.getUnionID(context);
			// The comparison ignores case, so "NULL" or "Null" is rejected as well.
			if (TextUtils.isEmpty(unionid)
					|| "null".equalsIgnoreCase(unionid)) {
				Logger.w(TAG, "联盟ID为空！");
				return;
			}
			if (NetUtil.detectAvailable(context)) {
				// The arg is set before onPreExecute, unlike the other uploaders, but still before
				// the loader is built.
				RequestType.REQUEST_MEMBERLEVEL.arg = new Arg.Builder()
						.arg1(unionid).builderArg();
				if (callback != null) {
					callback.onPreExecute();
				}
				final GenericModel<String> loader = new GenericModel<String>(
						RequestType.REQUEST_MEMBERLEVEL);
				loader.registerDataSetObserver(new AsyncObserver() {
					@Override
					public void onError(Throwable ex) {
						String err = VolleyErrorHelper.getMessage(ex, context);
						Logger.e(TAG, "提交联盟ID失败：" + err);
						if (callback != null) {
							callback.onErr(err);
						}
					}

					@Override
					public void onChanged() {
						String resp = loader.getData();
						Logger.i(TAG, "提交联盟ID成功：" + resp);
						// A failed request leaves the flag set, so the next upload call tries
						// again.
						PreferenceManager.setUpdateLevel(false);
						if (callback != null) {
							callback.onSuccess(resp);
						}
					}
				});
				loader.start();
			}
		}
	}
}

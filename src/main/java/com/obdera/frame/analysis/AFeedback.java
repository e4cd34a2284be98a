/*
 * Sends one feedback record to the server and reports progress through an OnCallback. upload
 * stores the FeedbackInfo as the argument of the shared REQUEST_FEEDBACK request type, builds a
 * GenericModel for that type, and attaches an observer that turns an error into a message and
 * success into the loaded data. Nothing is sent when no network is detected. DefaultCallback shows
 * a loading dialog before the request, removes it on either outcome, and on success shows a toast
 * and finishes the activity.
 */
package com.obdera.frame.analysis;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyErrorHelper;
import com.obdera.R;
import com.obdera.frame.bean.FeedbackInfo;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.extra.DialogHelper;
import com.obdera.frame.impl.OnCallback;
import com.obdera.frame.log.Logger;
import com.obdera.frame.model.Arg;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.GenericModel;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.widget.MyToast;

public class AFeedback {

	private static final String TAG = AFeedback.class.getSimpleName();
	private Activity context;

	public AFeedback(Activity context) {
		this.context = context;
	}

	/**
	 * Uses DefaultCallback, so a successful upload closes the activity.
	 */
	public void upload(FeedbackInfo feedbackInfo) {
		upload(feedbackInfo, new DefaultCallback());
	}

	public void upload(FeedbackInfo feedbackInfo, final OnCallback callback) {
		try {
			if (NetUtil.detectAvailable(context)) {
				if (callback != null) {
					callback.onPreExecute();
				}
				// A null FeedbackInfo leaves the arg already on REQUEST_FEEDBACK unchanged, since
				// that enum constant is shared by every caller.
				if (feedbackInfo != null) {
					RequestType.REQUEST_FEEDBACK.arg = new Arg.Builder()
							.object(feedbackInfo).builderArg();
				}
				final GenericModel<Object> loader = new GenericModel<Object>(
						RequestType.REQUEST_FEEDBACK);
				loader.registerDataSetObserver(new AsyncObserver() {
					@Override
					public void onError(Throwable ex) {
						if (callback != null) {
							String errMsg = VolleyErrorHelper.getMessage(ex,
									context);
							// Falls back to a fixed message when Volley yields none, so onErr
							// always gets non-empty text.
							if (TextUtils.isEmpty(errMsg)) {
								errMsg = "提交失败";
							}
							Logger.e(TAG, errMsg);
							callback.onErr(errMsg);
						}
					}

					@Override
					public void onChanged() {
						if (callback != null) {
							callback.onSuccess(loader.getData());
						}
					}
				});
				loader.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DefaultCallback implements OnCallback<String> {

		@Override
		public void onPreExecute() {
			DialogHelper.showLoading(context, "正在提交...");
		}

		@Override
		public void onErr(String errMsg) {
			DialogHelper.destroyLoading(context);
		}

		@Override
		public void onSuccess(String resp) {
			DialogHelper.destroyLoading(context);
			MyToast.show(
					context,
					context.getString(R.string.feedback_success));
			if (context instanceof Activity) {
				context.finish();
			}
		}
	}
}

/*
 * Asks the server whether the running app's signature is accepted, then acts on the answer. upload
 * proceeds only when ApiCache says the POST to the check-sign URL needs updating and a network is
 * detected. It then runs a GenericModel with a custom POST ApiRequest that parses the body with
 * the "NO_TYPE" parser. On success the URL is marked in ApiCache, the callback gets the raw
 * response, and getDataSuccess reads its "code": "0" shows a toast, opens the download path and
 * closes the app, while "1" is only logged.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyErrorHelper;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.extra.ApiCache;
import com.obdera.frame.extra.RequestApi;
import com.obdera.frame.impl.OnCallback;
import com.obdera.frame.log.Logger;
import com.obdera.frame.model.ApiRequest;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.DataModel;
import com.obdera.frame.model.GenericModel;
import com.obdera.frame.parser.RawParserFactory;
import com.obdera.frame.utils.AppUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;

import java.util.Map;

import org.json.JSONObject;

/**签名校验
 */
public class ASign{

    private static final String TAG = ASign.class.getSimpleName();
    private Context context;

    public ASign(Context context) {
        this.context = context;
    }

    public void upload(){
       upload(null);
    }
    public void upload(final OnCallback<String> callback) {
        final RequestApi api = new RequestApi(context);
        // This URL is both the key checked in ApiCache here and the one marked after success.
        final String url = api.getApi(RequestType.REQUEST_CHECKSIGN);
        // When ApiCache reports no update is needed, nothing runs at all, not even onPreExecute.
        if(ApiCache.isUpdateCache(Request.Method.POST,url)){
            try {
                if (NetUtil.detectAvailable(context)) {
                    if (callback != null) {
                        callback.onPreExecute();
                    }
                    final GenericModel<String> loader = new GenericModel<String>(
                            RequestType.REQUEST_CHECKSIGN) {
                        @Override
                        protected DataModel<String> newDataModel() {
                            return new ApiRequest<String>(Request.Method.POST, context, url, this, this) {

                                @Override
                                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                                    String datas = null;
                                    try {
                                        datas = (String) RawParserFactory.getInstance().getParserByDataType("NO_TYPE")
                                                .parseObject(context, null, jsonString(response));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A parse failure becomes a VolleyError, so it is reported
                                        // through onError.
                                        return Response.error(new VolleyError());
                                    }
                                    return Response.success(datas,HttpHeaderParser.parseCacheHeaders(response));

                                }

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {

                                    // Form fields come from RequestApi for the check-sign type; no
                                    // Arg is set on it here.
                                    return api.getPostParams(RequestType.REQUEST_CHECKSIGN);
                                }

                            };
                        }
                    };
                    loader.registerDataSetObserver(new AsyncObserver() {

                        @Override
                        public void onError(Throwable ex) {
                            // An empty Volley message is replaced by a fixed text before logging
                            // and reporting.
                            String errMsg = VolleyErrorHelper.getMessage(ex,
                                    context);
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = "提交签名失败";
                            }
                            Logger.e(TAG, errMsg);
                            if (callback != null) {
                                callback.onErr(errMsg);
                            }
                        }

                        @Override
                        public void onChanged() {
                            String resp = loader.getData();
                            // Marking the URL makes later upload calls skip the request for as
                            // long as ApiCache treats it as current.
                            ApiCache.setNowCacheFlag(url);
                            if (callback != null) {
                                callback.onSuccess(resp);
                            }
                            // Runs after the callback, so the callback sees the response before
                            // any toast, redirect or app close.
                            getDataSuccess(resp);
                        }
                    });
                    loader.start();
                }
            } catch (Exception e) {
                // Setup exceptions are only logged; the callback receives no onErr.
                Logger.e(TAG, "提交签名失败" + e.toString());
                e.printStackTrace();
            }
        }

    }

	/**
	 * Also callable directly with a response string; null or empty input is ignored. org.json
	 * getString throws when a key is absent, so a missing "code", or a missing "downloadpath" when
	 * code is "0", ends in the catch below before any toast. Codes other than "0" and "1" do
	 * nothing.
	 */
	public void getDataSuccess(String resp) {
		if (StringUtil.isNotNull(resp)) {
			try {
				JSONObject json = new JSONObject(resp);
				String result = json.getString("code");
				if ("0".equals(result)) {
					String downPath = json.getString("downloadpath");
					MyToast.show(context, "请使用官方客户端！");
					if (StringUtil.isNotNull(downPath)) {
						Intent in = new Intent(Intent.ACTION_VIEW,
								Uri.parse(downPath));
						// NEW_TASK is needed because context may not be an Activity, and starting
						// an activity from a non-activity context requires it.
						in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(in);
						// The app closes only after the download link has been handed to the
						// viewer.
						AppUtil.closeApp(context);
					} else {
						Logger.e(TAG, "apk下载路径错误");
					}
				} else if ("1".equals(result)) {
					Logger.i(TAG, "验签通过");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.i(TAG, e.toString());
			}
		}

	}
}

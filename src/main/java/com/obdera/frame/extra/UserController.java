/*
 * Wraps three account calls, login, registration and the user-code check, each as one asynchronous
 * GenericModel load. Each method checks its input and the network, stores its argument on a
 * RequestType constant, calls onPreExecute, registers an observer that maps the response code to
 * onSuccess or onErr, and then starts the load. A successful login or registration also uploads an
 * authorization token for the returned uid, and only login records that uid as the last user.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.analysis.AToken;
import com.obdera.frame.bean.LoginInfo;
import com.obdera.frame.bean.LoginResponse;
import com.obdera.frame.bean.RegisterInfo;
import com.obdera.frame.bean.VerifyResponse;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.impl.OnCallback;
import com.obdera.frame.model.Arg;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.GenericModel;
import com.obdera.frame.utils.NetUtil;

public class UserController {

	private Context context;

	public UserController(Context context) {
		this.context = context;
	}

	/**
	 * 登陆
	 * 
	 * @param loginInfo
	 * @param callback
	 */
	public void login(LoginInfo loginInfo,
			final OnCallback<LoginResponse> callback) {
		// Returns without any callback, not even onPreExecute, when the info is null or no network
		// is detected, so the caller gets no notice.
		if (loginInfo == null || !NetUtil.detectAvailable(context)) {
			return;
		}
		RequestType requestType = RequestType.REQUEST_LOGIN;
		// The argument is written onto the shared RequestType constant before the model is built
		// from it; the next call with the same type overwrites it.
		requestType.arg = new Arg.Builder().object(loginInfo).builderArg();
		if (callback != null) {
			callback.onPreExecute();
		}
		final GenericModel<LoginResponse> loader = new GenericModel<LoginResponse>(
				requestType);
		loader.registerDataSetObserver(new AsyncObserver() {
			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.onErr("登录失败");
				}
			}

			@Override
			public void onChanged() {
				if (callback != null) {
					LoginResponse info = loader.getData();
					if (info != null) {
						String code = info.getCode();
						// Only code 0 is success; -4 and -1 both mean wrong credentials, -5 an
						// unknown user code and -12 too many devices, and any other code or a null
						// body gives the general failure.
						if ("0".equals(code)) {
							callback.onSuccess(info);
							// 上传授权token
							new AToken(context).upload(info.getUid());
							// Records the uid after the callback and the token upload;
							// registration does not do this.
							PreferenceManager.setLastUid(info.getUid());
						} else if ("-4".equals(code) || "-1".equals(code)) {
							callback.onErr("用户名或密码错误，请重试");
						} else if ("-5".equals(code)) {
							callback.onErr("学员代码不存在，请检查输入是否正确");
						} else if ("-12".equals(code)) {
							callback.onErr("此帐号在过多设备登录");
						} else {
							callback.onErr("登录失败");
						}
					} else {
						callback.onErr("登录失败");
					}
				}
			}
		});
		// Started only after the observer is registered, so its callbacks are in place before
		// loading begins.
		loader.start();
	}

	/**
	 * 注册
	 * 
	 * @param registerInfo
	 * @param callback
	 */
	public void register(RegisterInfo registerInfo,
			final OnCallback<LoginResponse> callback) {
		if (registerInfo == null || !NetUtil.detectAvailable(context)) {
			return;
		}
		RequestType requestType = RequestType.REQUEST_RESGITER;
		requestType.arg = new Arg.Builder().object(registerInfo).builderArg();
		if (callback != null) {
			callback.onPreExecute();
		}
		final GenericModel<LoginResponse> loader = new GenericModel<LoginResponse>(
				requestType);
		loader.registerDataSetObserver(new AsyncObserver() {
			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.onErr("注册失败");
				}
			}

			@Override
			public void onChanged() {
				if (callback != null) {
					LoginResponse info = loader.getData();
					if (info != null) {
						String code = info.getCode();
						if ("0".equals(code)) {
							callback.onSuccess(info);
							// 上传授权token
							new AToken(context).upload(info.getUid());
						} else {
							callback.onErr("注册失败");
						}
					} else {
						callback.onErr("注册失败");
					}
				}
			}
		});
		loader.start();
	}

	/**
	 * 验证用户名
	 * 
	 * @param userName
	 * @param callback
	 */
	public void checkUsername(String userName,
			final OnCallback<VerifyResponse> callback) {
		if (TextUtils.isEmpty(userName) || !NetUtil.detectAvailable(context)) {
			return;
		}
		RequestType requestType = RequestType.REQUEST_CHECKNAME;
		requestType.arg = new Arg.Builder().arg1(userName).builderArg();
		if (callback != null) {
			callback.onPreExecute();
		}
		final GenericModel<VerifyResponse> loader = new GenericModel<VerifyResponse>(
				requestType);
		loader.registerDataSetObserver(new AsyncObserver() {
			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.onErr("验证学员代码失败");
				}
			}

			@Override
			public void onChanged() {
				if (callback != null) {
					VerifyResponse data = loader.getData();
					if (data != null) {
						String code = data.getCode();
						// Here success is code -2, not 0; any other code, including 0, reports the
						// check as failed.
						if ("-2".equals(code)) {
							callback.onSuccess(data);
						} else {
							callback.onErr("验证学员代码失败");
						}
					} else {
						callback.onErr("验证学员代码失败");
					}
				}
			}
		});
		loader.start();
	}

}

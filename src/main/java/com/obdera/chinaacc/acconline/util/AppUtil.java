/*
 * Static helpers: lenient number parsing, money formatting, bitmap loading and rotation,
 * configuration lookups and session handling. The parse methods catch every exception, including
 * the one from null input, and return zero. getDynamicToken fills a GetTokenRequest with uid,
 * current time, platform and version, plus an MD5 signature over uid, platform, time and the
 * personal key, then queues the request. exit clears the stored user, logs out of chat, broadcasts
 * the logout and opens the login screen.
 */
package com.obdera.chinaacc.acconline.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.jpush.util.AppUtils;
import com.obdera.chinaacc.acconline.task.GetTokenRequest;
import com.obdera.chinaacc.acconline.ui.LoginAct;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.constant.Constants;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.PhoneUtil;
import com.easemob.chat.EMChatManager;

import java.util.Map;

/**
 * app工具：数值解析、接口配置、动态令牌、登录状态与退出
 */
public class AppUtil {

	/**
	 * The input is trimmed first. Null, blank, non-numeric or out-of-range input all give 0, so a
	 * real 0 cannot be told apart from a failure.
	 */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float parseFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * After trimming, the literal text "null" also counts as empty.
	 */
	public static boolean isStrEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	/** 金额保留两位小数，不是数字时原样返回 */
	public static String processMoney(String money) {
		try {
			// HALF_UP rounding: " 12.345" gives "12.35". "abc" falls to the catch and comes back
			// as "abc".
			return new java.math.BigDecimal(money.trim()).setScale(2, java.math.BigDecimal.ROUND_HALF_UP)
					.toPlainString();
		} catch (Exception e) {
			// Null input also lands here, through trim, and becomes an empty string.
			return money == null ? "" : money.trim();
		}
	}

	/** null时为空串 */
	public static String processNull(String s) {
		return s == null ? "" : s;
	}

	/** 读取图片，按长边不超过1280缩小 */
	public static Bitmap getBitmap(ContentResolver resolver, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		// Integer division: a 3000-pixel long side gives a sample size of 3000/1280 = 2.
		options.inSampleSize = side > 1280 ? side / 1280 : 1;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 横图顺时针旋转90度，竖图原样返回 */
	public static Bitmap rotate90(Bitmap bitmap) {
		// Null, square and portrait bitmaps come back as the same object. Only landscape ones are
		// copied and rotated.
		if (bitmap == null || bitmap.getWidth() <= bitmap.getHeight()) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// The final true turns on filtering for the rotated copy.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 申请退票后本月票据不再是上传完成 */
	public static void setUploadNotComplete() {
		// Clears the shared flag in ProcessInfoUtil that records whether this month's upload is
		// complete.
		ProcessInfoUtil.getInstance().isUploadCompleted = false;
	}

	private static String config(String key) {
		// A missing key yields an empty string, so callers get "" and not null.
		return BaseConfig.getInstance().getConfig().getProperty(key, "");
	}

	/** 会计服务接口地址 */
	public static String getMemberApi() {
		return config("memberapi");
	}

	public static String getDomain() {
		return config("domain");
	}

	public static String getPersonalKey() {
		return config("PERSONAL_KEY");
	}

	/** 聊天账号密码的盐 */
	public static String getImPersonalKey() {
		return config("IM_PERSONAL_KEY");
	}

	public static String getMemberlever() {
		return Constants.MEMBERL_LEVEL;
	}

	/** 平台标识，1为手机 */
	public static String getPlatformSource() {
		return "1";
	}

	public static int getVersionCode() {
		return PhoneUtil.getVerCode(BaseApplication.mContext);
	}

	public static boolean isLogin() {
		return Preference.getInstance().hasLogin();
	}

	/** 是否能打电话（有可用的SIM卡） */
	public static boolean isCanCall(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 获取动态令牌，GetTokenRequest在code为1时保存token与longtime
	 */
	public static void getDynamicToken(Response.Listener<Map<String, Object>> listener) {
		// The third argument is null, so no error listener is given.
		GetTokenRequest request = new GetTokenRequest(getMemberApi() + "/api/getToken.shtm",
				listener, null);
		String time = DateUtil.getCurrentDate();
		String uid = "" + Preference.getInstance().readUID();
		try {
			Map<String, String> params = request.getParams();
			params.put("uid", uid);
			params.put("time", time);
			params.put("platformSource", getPlatformSource());
			params.put("version", "" + getVersionCode());
			// The signature joins uid, platform, time and personal key in that order, using the
			// same uid and time strings sent as parameters.
			params.put("pkey", MD5.getMD5(uid + getPlatformSource() + time + getPersonalKey()));
		} catch (AuthFailureError e) {
			// If the parameter map cannot be fetched, the request is still queued, without these
			// parameters.
			e.printStackTrace();
		}
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 退出登录（游客则直接去登录）：清除用户信息，退出聊天，发送退出广播并打开登录界面
	 */
	public static void exit(Activity activity) {
		// Resets the stored user id, company id, user name and company name. The calling activity
		// is not finished here.
		Preference p = Preference.getInstance();
		p.writeUID(0);
		p.writeCompanyID(0);
		p.writeUsername("");
		p.writeCompanyName("");
		EMChatManager.getInstance().logout();
		AppUtils.sendLoginOrLoginOutBro(activity, false);
		activity.startActivity(new Intent(activity, LoginAct.class));
	}
}

/*
 * Exposes a method that page JavaScript can call to open the phone dialer, or to show a toast when
 * AppUtil.isCanCall reports that calling is unavailable.
 */
package com.obdera.chinaacc.acconline.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.util.AppUtil;

/** 实现js与native交互的接口 */
public class WebAppInterface {
	Context mContext;

	/** Instantiate the interface and set the context */
	public WebAppInterface(Context c) {
		mContext = c;
	}

	@JavascriptInterface
	public void phoneNumber(String phoneNumber) {
		if (AppUtil.isCanCall(mContext)) {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call;
			// the number is appended to "tel:" unchanged.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNumber));
			mContext.startActivity(intent);
		} else {
			Toast.makeText(mContext, "电话功能无法使用，请插入SIM卡",
					Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * Framework loading dialog whose message is set once, in the constructor.
 */
package com.obdera.chinaacc.acconline.util;

import android.content.Context;

/**
 * 带提示文字的加载对话框
 */
public class LoadingDialog extends com.obdera.frame.widget.LoadingDialog {

	public LoadingDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
	}
}

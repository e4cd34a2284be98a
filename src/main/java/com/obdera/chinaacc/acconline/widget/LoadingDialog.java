/*
 * Overlay loading view. startAnimate sets the message and enters the loading state; stopAnimate
 * ends it.
 */
package com.obdera.chinaacc.acconline.widget;

import android.content.Context;

import com.obdera.frame.widget.LoadingView;

/**
 * 盖在界面上的加载提示
 */
public class LoadingDialog extends LoadingView {

	public LoadingDialog(Context context) {
		super(context);
	}

	public void startAnimate(String text) {
		setMessage(text);
		onLoading();
	}

	public void stopAnimate() {
		onFinish();
	}
}

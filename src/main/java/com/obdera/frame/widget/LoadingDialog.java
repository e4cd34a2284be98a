/*
 * A dialog in the LoadingDialogStyle theme whose whole content is a LoadingView, put into its
 * loading state when the dialog is built; setMessage passes the text on to that view.
 */
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;

import com.obdera.R;

/**
 * 加载对话框，内容为LoadingView
 */
public class LoadingDialog extends Dialog {
	private final LoadingView loadingView;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		loadingView = new LoadingView(context);
		loadingView.onLoading();
		setContentView(loadingView);
	}

	public void setMessage(String message) {
		loadingView.setMessage(message);
	}
}

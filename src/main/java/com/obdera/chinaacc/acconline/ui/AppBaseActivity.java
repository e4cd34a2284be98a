/*
 * Base for the app's activities: it adds a shared loading dialog and, on release, removes the
 * activity from the application's activity manager.
 */
package com.obdera.chinaacc.acconline.ui;

import com.obdera.chinaacc.acconline.util.LoadingDialog;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;

/**
 * app的基类，继承BaseActivity
 * 
 * 
 */
public abstract class AppBaseActivity extends BaseActivity {

	/**
	 * 加载的弹出框
	 */
	protected LoadingDialog loadingDialog;

	/**
	 * 释放activity，将其从activity管理器中移除
	 */
	@Override
	protected void release() {
		BaseApplication application = (BaseApplication) getApplication();
		application.getActivityManager().popActivity(this);
	}

	/**
	 * 显示加载框
	 */
	public void showLoadingDialog(String loadingMsg) {
		// The dialog is built once and reused, so only the first call's message is applied and
		// later messages are ignored.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, loadingMsg);
			loadingDialog.setCancelable(true);
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoadingDialog() {
		// Does nothing when no dialog has been built or it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

}

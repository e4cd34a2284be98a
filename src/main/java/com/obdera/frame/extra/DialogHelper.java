/*
 * Keeps at most one loading dialog open through the shared static field, which showLoading
 * replaces and destroyLoading cancels and clears.
 */
package com.obdera.frame.extra;

import android.app.Activity;
import android.content.Context;

import com.obdera.frame.widget.LoadingDialog;

/**
 * <p>
 * UI帮助类
 * </p>
 */
public abstract class DialogHelper {
	/**
	 * loading框。显示等待后，保存loading框到此对象
	 */
	public static LoadingDialog loading;

	/**
	 * 显示等待
	 * 
	 * @param context
	 * @param message
	 *            等待时显示的消息
	 */
	public static void showLoading(Context context, String message) {
		// The context must be an Activity, because it is cast to check isFinishing; a finishing
		// one gets no dialog.
		if (context == null || ((Activity) context).isFinishing()){
			return;
		}
		if (loading != null) {
			// Cancels any open dialog so a new one never stacks on it.
			loading.cancel();
		}
		loading = new LoadingDialog(context);
		loading.show();
		loading.setMessage(message);
	}

	/**
	 * 取消等待
	 * 
	 * @param context
	 */
	public static void destroyLoading(Context context) {
		if (context == null || loading == null){
			return;
		}
		loading.cancel();
		loading = null;
	}

	/**
	 * dialog回调接口
	 */
	public interface DialogClickListener {
		/**
		 * 确定操作
		 */
		void onPositiveClick();

		/**
		 * 取消操作
		 */
		void onNegativeClick();
	}

}

/*
 * Offers a recommended app to the user: if its package is already installed a dialog offers to
 * launch it, otherwise a dialog offers to open its download link. The current MoreAppInfo is held
 * in a field that the dialog button listeners read when clicked, and each dialog is built once per
 * instance and reused on later calls.
 */
package com.obdera.frame.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obdera.R;
import com.obdera.frame.bean.MoreAppInfo;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;

import java.io.File;

public class AppRecommandInstaller {

	private Context context;
	private MoreAppInfo item;
	/**
	 * Built lazily on first use; the builder's show() both creates and displays them.
	 */
	private AlertDialog downloadApp, startApp;

	public AppRecommandInstaller(Context context) {
		this.context = context;
	}

	public AppRecommandInstaller(Context context, MoreAppInfo item) {
		this.context = context;
		this.item = item;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public MoreAppInfo getItem() {
		return item;
	}

	public void setItem(MoreAppInfo item) {
		this.item = item;
	}

	public void installerApp() {
		installerApp(item);
	}

	/**
	 * A null item does nothing and keeps the previous item; otherwise it becomes the item the
	 * dialogs act on.
	 */
	public void installerApp(MoreAppInfo item) {
		if (item != null) {
			setItem(item);
			if (isInstallByread(item.getPackageName())) {
				showStartAppAlrt(); // 启动提示框
			} else {
				showInstallAppAlert(); // 安装提示框
			}
		}
	}

	private boolean isInstallByread(String packageName) {
		// Presence is judged by asking the package manager for the package.
		try {
			// Flag 0 requests no extra package details; only whether NameNotFoundException is
			// thrown matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 启动提示对话框 */
	private void showStartAppAlrt() {
		// On the first call the chain ends in show(), so the isShowing check below finds it
		// showing and does nothing; later calls reopen the same dialog, whose listeners read the
		// current item.
		if (startApp == null) {
			startApp = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("检测到您已安装此应用，是否启动 ？")
					.setPositiveButton("是", new onClickListener())
					.setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		if (!startApp.isShowing()) {
			startApp.show();
		}
	}

	/**
	 * Launches the installed package through the launch intent the package manager gives for it.
	 */
	private class onClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 直接启动
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(item.getPackageName());
			context.startActivity(intent);
		}
	}

	/** 安装提示框 */
	private void showInstallAppAlert() {
		if (downloadApp == null) {
			downloadApp = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("是否下载此应用 ？").setPositiveButton("是", new onInstallListener())
					.setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
		if (!downloadApp.isShowing()) {
			downloadApp.show();
		}
	}

	private class onInstallListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 打开下载地址
			if (!StringUtil.isEmpty(item.getDownloadlink())) {
				Uri uri = Uri.parse(item.getDownloadlink());
				// ACTION_VIEW with the link URI lets the system choose an app, such as a browser,
				// to open it.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			} else {
				MyToast.showAtCenter(context,
						context.getString(R.string.about_error_not_found_file));
			}
		}
	}

}

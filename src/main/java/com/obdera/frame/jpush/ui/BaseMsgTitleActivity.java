/*
 * A base activity that places a title bar above a content container. onCreate sets the
 * jpush_msg_title layout, and each setContentView override adds the given view into that container
 * instead of replacing the window content. Subclasses must call super.onCreate before
 * setContentView, because container stays null until then. The class also offers a progress layer
 * and a loading dialog, and the title bar's left button finishes the activity.
 */
package com.obdera.frame.jpush.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obdera.R;

/**
 * title activity base
 * */
public class BaseMsgTitleActivity extends FragmentActivity {
	protected MsgTitleBarView titleBar;
	private FrameLayout container;
	private View layerProgress;
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set, so this comes ahead of
		// super.setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// super is called so this layout becomes the window content, rather than going into the
		// container through the override below.
		super.setContentView(R.layout.jpush_msg_title);
		titleBar = (MsgTitleBarView) findViewById(R.id.title_bar);
		container = (FrameLayout) findViewById(R.id.container);
		layerProgress = findViewById(R.id.layerProgress);
		titleBar.setLeftOnClickListener(leftBtnOnClickListener);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The view is inflated with no parent, so its root layout params are dropped before it is
		// added to the container.
		View view = View.inflate(this, layoutResID, null);
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view);
	}

	@Override
	public void setContentView(View view) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (view == null) {
			throw new RuntimeException("setContentView param is null");
		}
		container.addView(view, params);
	}

	/**
	 * 显示一个加载窗口
	 */
	protected void showLoadingProgress() {
		// The change is posted to the UI thread, so this may be called from a background thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				layerProgress.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 隐藏加载窗口
	 */
	protected void hideLoadingProgress() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				layerProgress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	protected void setTitle(String title) {
		titleBar.setTitle(title);
	}

	protected void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	protected void showLoadingDialog(String msg) {
		// Any dialog still held is cancelled first, so at most one is kept.
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
		mLoadingDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		mLoadingDialog.setMessage(msg);
		mLoadingDialog.setIndeterminate(true);
		// The user cannot dismiss it; it stays until hideLoadingDialog or another
		// showLoadingDialog call.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	/**
	 * This is set as an instance field, so it already exists when onCreate passes it to the title
	 * bar.
	 */
	private View.OnClickListener leftBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}

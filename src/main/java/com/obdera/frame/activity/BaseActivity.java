/*
 * Gives subclasses empty hooks to override, including onClick. Because onClick exists here, a
 * subclass can pass itself as a click listener without declaring it.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 界面基类：onCreate中依次调用setContentView、init、findViews、setListeners、handleMessage，
 * 并把界面放入界面栈；onDestroy中调用release
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Taken from the runtime subclass, so each screen logs under its own class name.
	 */
	protected String TAG = getClass().getSimpleName();
	protected Activity mContext;
	/**
	 * Not assigned here; stays null unless a subclass sets it.
	 */
	protected Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		BaseApplication.getInstance().getActivityManager().pushActivity(this);
		// The layout must be set before findViews looks up views, and views must be found before
		// setListeners attaches to them.
		setContentView();
		init();
		findViews();
		setListeners();
		handleMessage();
	}

	@Override
	protected void onDestroy() {
		// release runs while the activity is still intact, before the platform teardown.
		release();
		super.onDestroy();
	}

	protected void setContentView() {
	}

	protected void init() {
	}

	protected void findViews() {
	}

	protected void setListeners() {
	}

	protected void handleMessage() {
	}

	protected void release() {
	}

	@Override
	public void onClick(View v) {
	}
}

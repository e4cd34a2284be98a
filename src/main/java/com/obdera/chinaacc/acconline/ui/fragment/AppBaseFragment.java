/*
 * Base fragment that keeps the host Activity from onAttach and offers showLoading and hideLoading.
 * These post tasks to rootFrame, so each subclass must assign rootFrame before calling them.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.chinaacc.acconline.widget.LoadingDialog;

/**
 * BaseFragment
 */
public class AppBaseFragment extends Fragment {

	/** 上下文 */
	protected Activity activity;
	// loadingDialog
	protected LoadingDialog loadingDialog;
	// 根布局
	protected FrameLayout rootFrame;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so subclasses can pass the Activity on, as ChatFrag does with ChatHistoryRequest.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 显示“正在加载”的提示
	 */
	public void showLoading(final String title) {
		// Posting puts the task on rootFrame's UI message queue, so this can be called from any
		// thread; rootFrame must not be null.
		rootFrame.post(new ShowLoadingTask(this, title));
	}

	/**
	 * 取消“正在加载”的提示
	 */
	public void hideLoading() {
		rootFrame.post(new HideLoadingTask(this));
	}
}

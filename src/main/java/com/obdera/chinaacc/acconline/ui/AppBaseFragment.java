/*
 * Base fragment that keeps its host activity and shows a loading overlay view covering the whole
 * window. Both show and hide post their work to root_frag, so a subclass must set root_frag before
 * calling either. The work then runs later on the UI thread, in the order the calls were made.
 */
package com.obdera.chinaacc.acconline.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.chinaacc.acconline.widget.LoadingDialog;

/**
 * 所有fragment的基类
 * 
 * 
 */
public class AppBaseFragment extends Fragment {

	/**
	 * 加载的弹出框
	 */
	protected LoadingDialog loadingDialog;

	protected Activity mActivity;

	/**
	 * The subclass sets this first; after the first show it points to the window's decor view.
	 */
	protected FrameLayout root_frag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 显示加载框
	 */
	public void showLoadingDialog(final String loadingMsg) {

		root_frag.post(new Runnable() {
			@Override
			public void run() {
				// Acts only when no overlay exists or the overlay is hidden, so a second show
				// while it is visible keeps the first message and does not restart the animation.
				if (loadingDialog == null || loadingDialog.getVisibility() == View.GONE) {
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
						// The overlay goes on the decor view so it covers the full window, not
						// just this fragment's layout.
						root_frag = (FrameLayout) getActivity().getWindow().getDecorView();
						if (root_frag != null) {
							root_frag.addView(loadingDialog); // 将加载框加到根布局
						}

						// 拦截点击，防止点到下层控件
						loadingDialog.setOnClickListener(new View.OnClickListener() {
							// The empty listener makes the overlay consume taps so they do not
							// reach the views beneath it.
							@Override
							public void onClick(View v) {
							}
						});
					}
					loadingDialog.setVisibility(View.VISIBLE);// 显示加载框
					loadingDialog.startAnimate(loadingMsg);
				}

			}
		});

	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoadingDialog() {
		root_frag.post(new Runnable() {

			@Override
			public void run() {
				// GONE is used so the next show passes its visibility check again.
				if(loadingDialog!=null && loadingDialog.getVisibility() == View.VISIBLE){
					loadingDialog.stopAnimate();
					loadingDialog.setVisibility(View.GONE);
				}
			}
		});
	}

}

/*
 * ImageView that reports its measured width and height to an optional listener after each measure
 * pass.
 */
package com.obdera.chinaacc.acconline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 测量完成时回调自身尺寸的ImageView
 */
public class MyImageView extends ImageView {

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}

	private OnMeasureListener listener;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The report comes after super, so the values are final for this pass. Layout can measure
		// several times, so the listener may fire repeatedly.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (listener != null) {
			listener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}

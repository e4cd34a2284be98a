/*
 * Linear layout base that stores the context and then runs the initViews hook from each
 * constructor, so subclasses build their children there. It also offers helpers that scale sizes
 * by the UiUtil factors.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.frame.utils.UiUtil;

/**
 * BaseLinearLayout线性布局基类
 */
public class BaseLinearLayout extends LinearLayout {
	protected Context mContext;

	public BaseLinearLayout(Context context) {
		super(context);
		this.init(context);
		// This runs inside the superclass constructor chain, before a subclass's own field
		// initializers run.
		this.initViews(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
		this.initViews(context);
	}

	protected void initViews(Context context) {

	}

	private void init(Context context) {
		this.mContext = context;
	}

	/**
	 * 根据屏幕分辨率线性水平缩放大小
	 */
	public int getIntForScalX(int value) {
		return (int) (value * UiUtil.SCALE_X);
	}

	/**
	 * 根据屏幕分辨率线性垂直缩放大小
	 */
	public int getIntForScalY(int value) {
		return (int) (value * UiUtil.SCALE_Y);
	}

	/**
	 * 根据屏幕分辨率等比水平转换
	 */
	public int getDensityScalX(int value) {
		// For example, with value 10, SCALE_X 1.5 and DENSITY 2 the result is 30; the cast
		// truncates any fraction.
		return (int) (value * UiUtil.SCALE_X * UiUtil.DENSITY);
	}

	/**
	 * 根据屏幕分辨率等比垂直转换
	 */
	public int getDensityScalY(int value) {
		return (int) (value * UiUtil.SCALE_Y * UiUtil.DENSITY);
	}
}

/*
 * Loading indicator made of a spinning image followed by white text in a horizontal row. It is
 * built entirely in the initViews hook and starts hidden. Callers show it with onLoading, hide it
 * with onFinish, and can change the text and its color at any time.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.R;

public class LoadingView extends BaseLinearLayout {
	/**
	 * No initializer here, so the value assigned during the superclass constructor is not reset
	 * afterwards.
	 */
	ImageView image;
	TextView message;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initViews(Context context) {
		// The image is added before the message, so it sits to the left in the horizontal row.
		this.initRoot();
		this.initImage(context);
		this.initMessage(context);
	}

	private void initRoot() {
		// The view starts GONE until onLoading is called.
		onFinish();
		setOrientation(HORIZONTAL);
		// Padding and margins use getIntForScalX, so 15 becomes 15 times SCALE_X pixels.
		setPadding(getIntForScalX(15), getIntForScalX(15),
				getIntForScalX(15), getIntForScalX(15));
		LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.setLayoutParams(params);
	}

	private void initImage(Context context) {
		this.image = new ImageView(context);
		LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = getIntForScalX(8);
		image.setBackgroundResource(R.drawable.dialog_loading);
		image.setLayoutParams(params);
		final Animation anm = AnimationUtils.loadAnimation(context,
				R.anim.tutorail_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		anm.setInterpolator(lin);
		image.setVisibility(View.VISIBLE);
		image.startAnimation(anm);
		this.addView(image);
	}

	private void initMessage(Context context) {
		this.message = new TextView(context);
		this.message.setTextColor(Color.WHITE);
		this.message.setText("正在加载数据...");
		LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(getIntForScalX(15), getIntForScalX(15),
				getIntForScalX(15), getIntForScalX(15));
		message.setLayoutParams(params);
		this.addView(this.message);
	}

	/**
	 * message is always set during construction, so it is non-null here.
	 */
	public void setMessage(CharSequence text) {
		message.setText(text);
	}

	public void setTextColor(int color) {
		message.setTextColor(color);
	}

	public void onLoading() {
		setVisibility(View.VISIBLE);
	}

	public void onFinish() {
		setVisibility(View.GONE);
	}
}

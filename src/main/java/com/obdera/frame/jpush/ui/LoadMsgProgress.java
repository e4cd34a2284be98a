/*
 * A loading panel made of a picture centred above a row that holds a spinning progress bar and the
 * loading text. initViews builds the picture first and then the row. onLoading shows the panel,
 * and onFinish hides it with GONE. setLoadImage and setLoadText change the picture and the text,
 * and both need initViews to have run, since the views are null before that.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.utils.UiUtil;
import com.obdera.frame.widget.BaseRelativeLayout;

public class LoadMsgProgress extends BaseRelativeLayout {
	/**
	 * These ids let the RelativeLayout rules refer to the row and to the bar.
	 */
	private static final int ID_LOAD_CONTENT = 999;
	private static final int ID_BAR = 899;
	private TextView load_text;
	private ImageView load_view;
	private ProgressBar load_bar;

	public LoadMsgProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMsgProgress(Context context) {
		super(context);
	}

	@Override
	protected void initViews(Context context) {
		initImage(context);
		initLoad(context);
	}

	private void initImage(Context context) {
		LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The picture sits above the view with ID_LOAD_CONTENT. That row is added later, which
		// works because RelativeLayout resolves rules by id when it lays out.
		imageParams.addRule(RelativeLayout.ABOVE, ID_LOAD_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		load_view = new ImageView(context);
		load_view.setImageResource(R.drawable.common_load);
		load_view.setLayoutParams(imageParams);
		this.addView(load_view);
	}

	public void setLoadImage(int id) {
		load_view.setImageResource(id);
	}

	public void setLoadText(CharSequence text) {
		load_text.setText(text);
	}

	public void setLoadText(int resId) {
		load_text.setText(UiUtil.getString(resId));
	}

	private void initLoad(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		// This id must match the one in the picture's ABOVE rule.
		layout.setId(ID_LOAD_CONTENT);
		LayoutParams loadParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Sizes and margins pass through getIntForScalX, so a value of 15 here is scaled, not raw
		// pixels.
		loadParams.topMargin = getIntForScalX(15);
		layout.setLayoutParams(loadParams);
		// The bar is a square, 30 scaled units on each side.
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				getIntForScalX(30), getIntForScalX(30));
		load_bar = new ProgressBar(context);
		barParams.addRule(RelativeLayout.CENTER_VERTICAL);
		load_bar.setLayoutParams(barParams);
		// The default spinner is replaced with the progress_rotate drawable.
		load_bar.setIndeterminateDrawable(UiUtil
				.getDrawable(R.drawable.progress_rotate));
		load_bar.setId(ID_BAR);
		load_text = new TextView(context);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The text sits right of the bar with a 15-unit scaled gap, and both are centred
		// vertically in the row.
		textParams.addRule(RelativeLayout.RIGHT_OF, ID_BAR);
		textParams.leftMargin = getIntForScalX(15);
		load_text.setLayoutParams(textParams);
		load_text.setTextColor(Color.parseColor("#CCCCCC"));
		load_text.setText("正在加载数据");
		layout.addView(load_bar);
		layout.addView(load_text);
		this.addView(layout);
	}

	/**
	 * GONE in onFinish frees the panel's space, while VISIBLE here restores it.
	 */
	public void onLoading() {
		setVisibility(View.VISIBLE);
	}

	public void onFinish() {
		setVisibility(View.GONE);
	}
}

/*
 * An error panel that shows text about failed data loading, with the load_err picture above it.
 * onErr shows or hides the panel. initViews builds its single text view, and setLoadImage swaps
 * the picture, so setLoadImage needs initViews to have run.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.utils.UiUtil;
import com.obdera.frame.widget.BaseRelativeLayout;

public class LoadErrMsgPager extends BaseRelativeLayout {
	private static final int ID_RETRY = 89;
	private TextView load_err;

	public LoadErrMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public LoadErrMsgPager(Context context) {
		super(context);

	}

	private void initLoadText(Context context) {
		load_err = new TextView(context);
		load_err.setText("数据加载失败,请检查网络");
		load_err.setTextColor(Color.parseColor("#CCCCCC"));
		// This must come after load_err is created above, because setLoadImage sets its drawable.
		setLoadImage(R.drawable.load_err);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ABOVE, ID_RETRY);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The gap between picture and text goes through getIntForScalX, so it scales the same way
		// as other sizes.
		load_err.setCompoundDrawablePadding(getIntForScalX(15));
		load_err.setLayoutParams(textParams);
		this.addView(load_err);

	}

	@Override
	protected void initViews(Context context) {
		initLoadText(context);
	}

	public void setLoadImage(int id) {
		// The drawable goes in the top slot at its own size, so it sits above the text.
		load_err.setCompoundDrawablesWithIntrinsicBounds(null,
				UiUtil.getDrawable(id), null, null);
	}

	/**
	 * true makes the panel visible; false uses GONE, so it also takes no layout space.
	 */
	public void onErr(boolean err) {
		if (err) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
}

/*
 * ImageView forced square, using its measured width or, if chosen, its measured height as the
 * side.
 */
package com.obdera.chinaacc.acconline.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 正方形的ImageView：以宽（或高）为边长
 */
public class SquareImageView extends ImageView {
	private boolean widthStandard = true;

	public SquareImageView(Context context) {
		super(context);
	}

	/** true以宽为边长，false以高为边长 */
	public void setWidthStandard(boolean widthStandard) {
		this.widthStandard = widthStandard;
		// Re-measures so the new rule takes effect.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: measured 300 wide and 200 high becomes 300 by 300 with widthStandard, or 200 by
		// 200 without it.
		int side = widthStandard ? getMeasuredWidth() : getMeasuredHeight();
		setMeasuredDimension(side, side);
	}
}

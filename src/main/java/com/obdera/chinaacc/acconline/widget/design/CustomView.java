/*
 * RelativeLayout that paints normalColor when enabled and a fixed grey when disabled, and keeps
 * redrawing every frame while a view animation runs. The public selected flag is not read here.
 */
package com.obdera.chinaacc.acconline.widget.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {
	/**
	 * Never assigned here, so it stays 0, which is transparent, unless other code sets it.
	 */
	int normalColor;

	final int disabledColor = Color.parseColor("#E2E2E2");
	public boolean selected = false;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setBackgroundColor(normalColor);
		} else {
			setBackgroundColor(disabledColor);
		}
		invalidate();
	}

	/**
	 * Set by onAnimationStart and cleared by onAnimationEnd.
	 */
	boolean animating = false;

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	};

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animating) {
			// Invalidating from onDraw schedules the next draw, so redrawing repeats until
			// onAnimationEnd clears the flag.
			invalidate();
		}
	}

}

/*
 * Draws one step of a vertical progress line behind its children. A dot sits in the left padding,
 * and an optional tail runs down from it to the bottom edge. setComplete colours the dot by this
 * step and the tail by the next step, orange when done and light gray otherwise. Each setter
 * redraws.
 */
package com.obdera.chinaacc.acconline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdera.chinaacc.acconline.R;

/**
 * 进程的一步：左侧画圆点，有后续步骤时画向下的连线；完成的步骤与连线为橙色，未完成为灰色
 */
public class ProcessRelativeLayout extends RelativeLayout {
	private boolean hasTail;
	private boolean complete;
	private boolean nextComplete;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ProcessRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProcessRelativeLayout);
		// hasTail defaults to true when the XML attribute is absent.
		hasTail = a.getBoolean(R.styleable.ProcessRelativeLayout_hasTail, true);
		a.recycle();
		// A ViewGroup skips onDraw by default; without this line, nothing below would be drawn.
		setWillNotDraw(false);
	}

	public void setHasTail(boolean hasTail) {
		this.hasTail = hasTail;
		invalidate();
	}

	public void setComplete(boolean complete, boolean nextComplete) {
		this.complete = complete;
		this.nextComplete = nextComplete;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot is centred in the left padding and halfway down the view, so the padding must
		// fit a circle of radius 12 pixels.
		float x = getPaddingLeft() / 2f;
		float y = getHeight() / 2f;
		if (hasTail) {
			paint.setColor(nextComplete ? Color.rgb(0xff, 0x88, 0x00) : Color.LTGRAY);
			paint.setStrokeWidth(4);
			// The tail is drawn before the circle, so the circle covers where the tail starts at
			// its centre.
			canvas.drawLine(x, y, x, getHeight(), paint);
		}
		paint.setColor(complete ? Color.rgb(0xff, 0x88, 0x00) : Color.LTGRAY);
		canvas.drawCircle(x, y, 12, paint);
	}
}

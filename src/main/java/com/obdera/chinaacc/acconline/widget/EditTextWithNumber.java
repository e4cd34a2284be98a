/*
 * Read-only field that opens its own CaculatorDialog when a touch is released. The public dialog
 * field lets callers attach an edit callback.
 */
package com.obdera.chinaacc.acconline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 点击时用数字输入对话框编辑的输入框
 */
public class EditTextWithNumber extends EditText {
	public CaculatorDialog dialog;

	public EditTextWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialog = new CaculatorDialog(context, this);
		setFocusable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			dialog.show();
		}
		// Every touch is consumed, so the base EditText never takes focus or shows a cursor from
		// taps.
		return true;
	}
}

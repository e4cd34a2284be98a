/*
 * Read-only date field. Releasing a touch opens a date picker set to today, and the chosen date is
 * written as yyyy-MM-dd unless the callback rejects it.
 */
package com.obdera.chinaacc.acconline.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 点击时用日期对话框选择日期的输入框，写入yyyy-MM-dd；DateCallback.canSelect返回true时日期不可用
 */
public class EditTextWithDate extends EditText {

	public interface DateCallback {
		boolean canSelect(int year, int month, int day);
	}

	private DateCallback callback;

	public EditTextWithDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Not focusable, so a tap does not focus it for typing; text arrives from the picker.
		setFocusable(false);
	}

	public void setDateCallback(DateCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Inverted sense: a callback returning true rejects the date and leaves the
					// text unchanged.
					if (callback != null && callback.canSelect(year, month, day)) {
						return;
					}
					// The picker's month is 0-based, so month 0 is written as "01", and day 7 as
					// "07".
					setText(String.format("%04d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}
		// Every touch is consumed, even while disabled, so the base EditText never handles
		// touches.
		return true;
	}
}

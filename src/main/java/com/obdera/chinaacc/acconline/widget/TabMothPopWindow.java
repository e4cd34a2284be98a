/*
 * Month picker built in code: a year row with previous and next buttons, then a 3 by 4 grid of
 * month buttons. It starts at the stored year. showYear refuses years after the current one and
 * enables only months up to now in the current year. Picking a month stores the year and the
 * zero-padded month in Preference, sends a local CHANGE_DATE broadcast with the month, and closes.
 * Subclasses can reuse button and override onMonthPicked.
 */
package com.obdera.chinaacc.acconline.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.util.AppUtil;

import java.util.Calendar;

/**
 * 选择查看的月份：年份可前后切换，点击月份后写入配置并发送CHANGE_DATE广播
 */
public class TabMothPopWindow extends PopupWindow {
	protected final Activity activity;
	protected final LinearLayout content;
	protected int year;
	private final TextView tv_year;
	private final TextView[] months = new TextView[12];

	public TabMothPopWindow(Activity activity) {
		super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		content = (LinearLayout) getContentView();
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// A missing or non-numeric stored year parses to 0.
		year = AppUtil.parseInt(Preference.getInstance().readYear());

		LinearLayout yearRow = new LinearLayout(activity);
		yearRow.addView(button("<", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYear(year - 1);
			}
		}));
		// Passing a null listener makes this a plain label.
		tv_year = button("", null);
		yearRow.addView(tv_year);
		yearRow.addView(button(">", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYear(year + 1);
			}
		}));
		content.addView(yearRow);
		for (int row = 0; row < 3; row++) {
			LinearLayout monthRow = new LinearLayout(activity);
			for (int col = 0; col < 4; col++) {
				// Example: row 1, col 2 gives month 7, stored at index 6.
				final int month = row * 4 + col + 1;
				months[month - 1] = button(month + "月", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// year is read at click time, so it is whichever year is showing.
						onMonthPicked(year, month);
					}
				});
				monthRow.addView(months[month - 1]);
			}
			content.addView(monthRow);
		}
		// This sets the label and the enabled months. If the stored year is in the future,
		// showYear returns early and the label stays blank.
		showYear(year);
	}

	protected TextView button(String text, View.OnClickListener listener) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		tv.setTextColor(Color.DKGRAY);
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (listener != null) {
			tv.setOnClickListener(listener);
		}
		return tv;
	}

	/** 只能选到当前月份 */
	private void showYear(int newYear) {
		Calendar now = Calendar.getInstance();
		// The ">" button therefore does nothing once the current year is shown.
		if (newYear > now.get(Calendar.YEAR)) {
			return;
		}
		year = newYear;
		tv_year.setText(year + "年");
		for (int i = 0; i < 12; i++) {
			// Calendar.MONTH is 0-based, matching i. Earlier years enable all 12 months; the
			// current year enables months up to this one.
			months[i].setEnabled(year < now.get(Calendar.YEAR) || i <= now.get(Calendar.MONTH));
		}
	}

	/** 选中月份：写入查看的年月并通知各页面刷新 */
	protected void onMonthPicked(int year, int month) {
		Preference.getInstance().writeYear(year + "");
		// The month is stored zero-padded (3 becomes "03"), while the broadcast extra below
		// carries the unpadded "3".
		Preference.getInstance().writeMonth(month < 10 ? "0" + month : "" + month);
		Intent intent = new Intent("com.cdeledu.intent.action.CHANGE_DATE");
		intent.putExtra("Month", month + "");
		// LocalBroadcastManager delivers only to receivers registered in this app process.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		dismiss();
	}
}

/*
 * A popup for a new receipt: the user picks the year and month it belongs to, then opens the
 * camera screen or the image list screen. The picked month is kept in two public static fields
 * shared across the app and is also written to Preference. The label in the popup is rebuilt from
 * those fields each time the popup is shown and each time a month is picked.
 */
package com.obdera.chinaacc.acconline.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.camera.CameraActivity;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.ui.ListImageActivity;

import java.util.Calendar;

/**
 * 上传新票据：先选票据所属的月份，再拍照或从相册选择
 */
public class SelectDatePopWindow extends TabMothPopWindow {
	/** 新票据所属的年月 */
	public static int UPLOAD_YEAR = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from 0, so the + 1 makes this 1-based: January gives 0 + 1 = 1. Both
	 * fields start at the date on which the class is loaded.
	 */
	public static int UPLOAD_MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private final TextView tv_picked;

	public SelectDatePopWindow(Activity activity) {
		super(activity);
		// A button with an empty text and no listener serves as the full-width label, placed above
		// the row of actions.
		tv_picked = button("", null);
		tv_picked.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(tv_picked);
		LinearLayout actions = new LinearLayout(activity);
		actions.addView(button("拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(CameraActivity.class);
			}
		}));
		actions.addView(button("从相册选择", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(ListImageActivity.class);
			}
		}));
		content.addView(actions);
	}

	public void showToUpload(View parent, int gravity, int x, int y) {
		// The label is set before showing, so it reflects any change made to the static fields
		// since the popup was last shown.
		showPicked();
		showAtLocation(parent, gravity, x, y);
	}

	private void showPicked() {
		tv_picked.setText("票据月份：" + UPLOAD_YEAR + "年" + UPLOAD_MONTH + "月");
	}

	@Override
	protected void onMonthPicked(int year, int month) {
		UPLOAD_YEAR = year;
		UPLOAD_MONTH = month;
		// The choice is both kept in the statics for this run and written through Preference.
		Preference.getInstance().writeUploadYear(year);
		Preference.getInstance().writeUploadMonth(month);
		showPicked();
	}

	private void start(Class<?> screen) {
		activity.startActivity(new Intent(activity, screen));
		// The popup closes once the next screen has been started.
		dismiss();
	}
}

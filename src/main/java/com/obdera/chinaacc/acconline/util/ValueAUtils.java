/*
 * Shows a bill form's detail area and hides the row that expands it.
 */
package com.obdera.chinaacc.acconline.util;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 票据表单的明细展开
 */
public class ValueAUtils {

	/** 展开明细区，收起"展开"一栏 */
	public static void showDetail(LinearLayout detail, LinearLayout pullShow) {
		detail.setVisibility(View.VISIBLE);
		pullShow.setVisibility(View.GONE);
	}
}

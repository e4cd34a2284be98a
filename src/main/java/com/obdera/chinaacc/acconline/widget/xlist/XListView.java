/*
 * Subclasses the frame library's pull-to-refresh list without adding behaviour, keeping its two
 * constructors.
 */
package com.obdera.chinaacc.acconline.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新列表，即frame的XListView
 */
public class XListView extends com.obdera.frame.widget.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A horizontally scrolling strip of text tabs, one per page of a ViewPager, each titled from the
 * adapter's page title. setViewPager must come before notifyDataSetChanged, because the rebuild
 * reads the pager's adapter. The strip registers itself as the pager's page listener and passes
 * every page event on to the listener given through setOnPageChangeListener. A tap on a tab only
 * moves the pager, and the pager's onPageSelected call then recolours the tabs.
 */
package com.obdera.chinaacc.acconline.widget.viewPageindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签条：标签为各页的标题，点击切换页面，选中的标签高亮
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabs;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the strip to at least the scroll view's width, so the weighted
		// tabs share the whole width instead of shrinking to their text.
		setFillViewport(true);
		tabs = new LinearLayout(context);
		tabs.setBaselineAligned(false);
		addView(tabs);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already set on the pager, so other code has to receive page
		// events through this class's setOnPageChangeListener.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void notifyDataSetChanged() {
		// Every rebuild starts from an empty strip, so calling this again after the adapter
		// changes does not duplicate tabs.
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of the loop index, so each click listener captures the number of its
			// own page.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(16, 24, 16, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 gives every tab an equal share: four tabs across 360 px are
			// 90 px each.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Fresh tabs carry no highlight, so it is applied again from the pager's current page.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			// A position outside 0..count-1 leaves every tab unselected and dark grey.
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.rgb(0xff, 0x88, 0x00) : Color.DKGRAY);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		// The outside listener is optional; with none set, only the tabs react.
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}

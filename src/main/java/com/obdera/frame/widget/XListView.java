/*
 * A ListView with a text header and a text footer. A drag that starts at the top and ends more
 * than PULL_DISTANCE pixels lower calls onRefresh and shows the header, and a tap on the footer
 * calls onLoadMore. The refreshing and loading flags block repeat calls until the owner calls
 * stopRefresh or stopLoadMore.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击加载更多的列表：顶部下拉超过一定距离松手时回调onRefresh，点击底部"加载更多"回调onLoadMore
 */
public class XListView extends ListView {
	/**
	 * Measured in raw screen pixels and compared only on release, so nothing changes while the
	 * finger is still moving.
	 */
	private static final int PULL_DISTANCE = 100;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = makeBar(context, "正在刷新...");
		header.setVisibility(View.GONE);
		// Added as a non-selectable header, so it counts in getHeaderViewsCount, which atTop
		// relies on.
		addHeaderView(header, null, false);
		footer = makeBar(context, "查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	private TextView makeBar(Context context, String text) {
		TextView bar = new TextView(context);
		bar.setText(text);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(0, 20, 0, 20);
		return bar;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** keys：保存刷新时间的键，本实现不显示刷新时间 */
	public void setXListViewListener(IXListViewListener listener, String[] keys) {
		setXListViewListener(listener);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/** 也结束正在进行的加载更多 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		stopLoadMore();
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 显示顶部的加载提示 */
	public void showProgressTitle() {
		header.setVisibility(View.VISIBLE);
	}

	/** 也结束正在进行的刷新 */
	public void hiddenProgressTitle() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		hiddenProgressTitle();
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	/** 列表在顶部：第一行数据（隐藏的头部高度为0，可能已不算可见）未被上移 */
	private boolean atTop() {
		// True for an empty list, or when the first visible position is not past the header and
		// the first child is not pushed above the list padding; && binds tighter than ||.
		return getChildCount() == 0 || getFirstVisiblePosition() <= getHeaderViewsCount()
				&& getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a drag that did not start at the top, so its release cannot trigger a
			// refresh.
			downY = atTop() ? ev.getRawY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: a press at raw y 10 and a release at 310 is a 300-pixel pull, above 100, so
			// a refresh starts if it is enabled, not already running, and a listener is set.
			if (downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE && pullRefreshEnable
					&& !refreshing && listener != null) {
				refreshing = true;
				showProgressTitle();
				listener.onRefresh();
			}
			downY = -1;
			break;
		}
		// The event always reaches ListView as well, so the drag still scrolls and taps still
		// reach the rows.
		return super.onTouchEvent(ev);
	}
}

/*
 * Turns the pull-to-refresh list into one whose rows expand, and routes clicks on chosen views
 * inside each row to a single listener. setAdapter wraps the given adapter in a
 * SlideExpandableListAdapter. The wrapper's getView wires a click handler onto every view matching
 * the ids from setItemActionListener. prepareReload and resetList collapse the open row through
 * that same wrapper.
 */
package com.obdera.chinaacc.acconline.widget.listanim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.obdera.chinaacc.acconline.widget.xlist.XListView;

/**
 * 条目可展开的下拉刷新列表，展开区中的按钮点击回调OnActionClickListener
 */
public class ActionSlideExpandableListView extends XListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private SlideExpandableListAdapter adapter;
	private OnActionClickListener actionListener;
	/**
	 * Looked up in each row on every getView call; while null, no handlers are attached.
	 */
	private int[] actionIds;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * getView reads the ids when a row is bound, so rows bound before this call get no handlers
	 * until they are bound again. The handler reads the listener at click time.
	 */
	public void setItemActionListener(OnActionClickListener listener, int... ids) {
		actionListener = listener;
		actionIds = ids;
	}

	@Override
	public void setAdapter(ListAdapter wrapped) {
		adapter = new SlideExpandableListAdapter(wrapped) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View view = super.getView(position, convertView, parent);
				for (int i = 0; actionIds != null && i < actionIds.length; i++) {
					View action = view.findViewById(actionIds[i]);
					if (action != null) {
						// setOnClickListener replaces the handler left on a recycled row, so the
						// captured position matches the row just bound.
						action.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (actionListener != null) {
									actionListener.onClick(view, v, position);
								}
							}
						});
					}
				}
				return view;
			}
		};
		super.setAdapter(adapter);
	}

	/**
	 * Returns the expanding wrapper, not the adapter passed in; null before setAdapter.
	 */
	@Override
	public SlideExpandableListAdapter getAdapter() {
		return adapter;
	}

	/** 重新加载前收起展开的条目 */
	public void prepareReload() {
		if (adapter != null) {
			adapter.collapseLastOpen();
		}
	}

	/** 换月时收起展开的条目并回到顶部 */
	public void resetList() {
		prepareReload();
		setSelection(0);
	}
}

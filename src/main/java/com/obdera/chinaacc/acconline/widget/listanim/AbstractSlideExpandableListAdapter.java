/*
 * Decorates a ListAdapter, delegating every data method to it and adding accordion expansion in
 * getView. expandedPosition tracks the one open row, or -1 for none. Each getView shows the row's
 * expandable area only at that position and wires its toggle to open or close it. Opening a row
 * refreshes the wrapped adapter so a previously open row is rebound collapsed. The listener hears
 * of each expand and collapse.
 */
package com.obdera.chinaacc.acconline.widget.listanim;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 包装一个ListAdapter：点击条目中的展开按钮时展开或收起该条目的展开区，同一时间只展开一条
 */
public abstract class AbstractSlideExpandableListAdapter implements ListAdapter {

	public interface OnItemExpandCollapseListener {
		void onExpand(View itemView, int position);

		void onCollapse(View itemView, int position);
	}

	protected final ListAdapter wrapped;
	/**
	 * -1 means no row is expanded. The toggle listeners of all rows share and change this value.
	 */
	private int expandedPosition = -1;
	private OnItemExpandCollapseListener listener;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	/** 展开按钮 */
	public abstract View getExpandToggleButton(View parent);

	/** 展开区 */
	public abstract View getExpandableView(View parent);

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		this.listener = listener;
	}

	/** 收起所有条目 */
	public void collapseLastOpen() {
		expandedPosition = -1;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Only BaseAdapter subclasses can be refreshed; for any other wrapped adapter this does
		// nothing.
		if (wrapped instanceof android.widget.BaseAdapter) {
			((android.widget.BaseAdapter) wrapped).notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view = wrapped.getView(position, convertView, parent);
		final View expandable = getExpandableView(view);
		View toggle = getExpandToggleButton(view);
		if (expandable != null) {
			// Visibility is set on every bind because convertView may come from a row that was
			// expanded.
			expandable.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
		}
		if (toggle != null && expandable != null) {
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing only hides this row; no refresh is needed, since no other row is
					// open.
					if (expandedPosition == position) {
						expandedPosition = -1;
						expandable.setVisibility(View.GONE);
						if (listener != null) {
							listener.onCollapse(expandable, position);
						}
					} else {
						expandedPosition = position;
						// The refresh comes first so the old open row rebinds collapsed; this row
						// is then shown at once, without waiting for the rebind.
						notifyDataSetChanged();
						expandable.setVisibility(View.VISIBLE);
						if (listener != null) {
							listener.onExpand(expandable, position);
						}
					}
				}
			});
		}
		return view;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers register on the wrapped adapter, so its notifyDataSetChanged reaches the list.
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}
}

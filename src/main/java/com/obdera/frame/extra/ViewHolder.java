/*
 * Base for list row holders that keep the row's position and sub-position, its data item and an
 * extra value. Subclasses supply the view.
 */
package com.obdera.frame.extra;

import android.view.View;

/**
 * 列表条目的视图与它显示的数据
 */
public abstract class ViewHolder<D, E> {
	protected int position;
	protected int subPosition;
	protected D data;
	protected E extra;

	public void setPosition(int position, int subPosition) {
		this.position = position;
		this.subPosition = subPosition;
	}

	public void setDataAtPosition(D data, E extra) {
		this.data = data;
		this.extra = extra;
	}

	/** 条目的视图，其tag为本holder */
	public abstract View getView();
}

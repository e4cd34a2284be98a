/*
 * Base adapter for FancyCoverFlow. getView forwards to getCoverFlowItem and passes the recycled
 * view as reusableView.
 */
package com.obdera.chinaacc.acconline.widget.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * FancyCoverFlow的适配器，子类在getCoverFlowItem中给出条目
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}
}

/*
 * A ListFragment that lets callers queue header and footer views before its view is built. In
 * onCreateView it wraps the headers in one vertical LinearLayout and the footers in another, then
 * attaches both to the list. The layout jpush_fragment_list must hold a ListView with
 * android.R.id.list and a TextView with R.id.tv, and the TextView shows the no-data tip. Views and
 * the tip must be set before onCreateView runs to appear.
 */
package com.obdera.frame.jpush.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.R;

import java.util.ArrayList;

/**
 * Fragement baseListview
 */
public class BaseListFragment extends ListFragment {

	private LinearLayout footerView;
	private LinearLayout headerView;

	/**
	 * These lists keep their views across rebuilds, so every onCreateView adds all queued views
	 * again into new wrappers.
	 */
	private ArrayList<View> headerViewArray = new ArrayList<View>();
	private ArrayList<View> footerViewArray = new ArrayList<View>();

	/**
	 * The default no-data tip, used unless setNoneDataTips is called first.
	 */
	private CharSequence mNoneDataTips = "暂无数据";

	public void addHeaderView(View headerView) {
		addToHeaderViewArray(headerView);
	}
	
	public void addFooterView(View footerView) {
		addToFooterViewArray(footerView);
	}

	private void addToHeaderViewArray(View v) {
		headerViewArray.add(v);
	}

	private void addToFooterViewArray(View v) {
		footerViewArray.add(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.jpush_fragment_list, null);
		ListView lv = (ListView) view.findViewById(android.R.id.list);
		TextView tvNoneData = (TextView) view.findViewById(R.id.tv);
		headerView = new LinearLayout(getActivity());
		footerView = new LinearLayout(getActivity());
		headerView.setOrientation(LinearLayout.VERTICAL);
		footerView.setOrientation(LinearLayout.VERTICAL);

		for (View v : headerViewArray) {
			// A header still inside an earlier wrapper is detached first, because a view can have
			// only one parent.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			headerView.addView(v);
		}
		
		for (View v : footerViewArray) {
			footerView.addView(v);
		}

		lv.addHeaderView(headerView);
		lv.addFooterView(footerView);
		// The tip is read here, so a later setNoneDataTips call shows only after the view is built
		// again.
		tvNoneData.setText(mNoneDataTips);
		return view;
	}
	
	public void setNoneDataTips(CharSequence text) {
		mNoneDataTips = text;
	}
	

}

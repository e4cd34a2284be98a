/*
 * Tells the abstract expanding adapter which views in a row to use: the view with id
 * expandable_toggle_button toggles, and the view with id expandable is the region that opens.
 */
package com.obdera.chinaacc.acconline.widget.listanim;

import android.view.View;
import android.widget.ListAdapter;

import com.obdera.chinaacc.acconline.R;

/**
 * 展开按钮为expandable_toggle_button、展开区为expandable的可展开列表适配器
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	public SlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	@Override
	public View getExpandToggleButton(View parent) {
		// findViewById yields null when the row layout lacks this id.
		return parent.findViewById(R.id.expandable_toggle_button);
	}

	@Override
	public View getExpandableView(View parent) {
		return parent.findViewById(R.id.expandable);
	}
}

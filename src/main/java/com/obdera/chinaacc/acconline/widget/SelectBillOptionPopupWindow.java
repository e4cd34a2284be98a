/*
 * Popup list of options with a title row on top. A click passes the list position to the optional
 * listener and then dismisses the popup.
 */
package com.obdera.chinaacc.acconline.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 选项列表：第一行为标题，点击选项回调的position从1开始
 */
public class SelectBillOptionPopupWindow extends android.widget.PopupWindow {

	public interface OnItemSelectListener {
		void onItemSelect(AdapterView<?> parent, View view, int position);
	}

	private OnItemSelectListener listener;

	public SelectBillOptionPopupWindow(Context context, List<String> options, String title) {
		// Focusable, so together with the background set below, touches outside and Back close it.
		super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		ListView list = (ListView) getContentView();
		TextView header = new TextView(context);
		header.setText(title);
		header.setPadding(24, 24, 24, 24);
		// The header cannot be selected but still takes position 0. The first option therefore
		// arrives as position 1, and option index = position - 1.
		list.addHeaderView(header, null, false);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemSelect(parent, view, position);
				}
				// Dismissal follows every click, after the listener has run.
				dismiss();
			}
		});
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
}

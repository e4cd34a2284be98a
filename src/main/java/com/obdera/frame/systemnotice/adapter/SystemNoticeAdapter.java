/*
 * Feeds a list view with system notices, one row per notice from systemnotice_item, showing its
 * title and time. The adapter keeps the caller's list itself, so rows show whatever that list
 * holds each time the view asks again.
 */
package com.obdera.frame.systemnotice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.systemnotice.entity.SystemNoticeEntity;

import java.util.List;

/**
 * 系统公告列表：标题与时间
 */
public class SystemNoticeAdapter extends BaseAdapter {
	private final Context context;
	private final List<SystemNoticeEntity> notices;

	public SystemNoticeAdapter(Context context, List<SystemNoticeEntity> notices) {
		this.context = context;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Null means no recycled row was offered; a recycled row is reused and its two texts are
		// overwritten below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.systemnotice_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(notices.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(notices.get(position).getNoticeTime());
		return convertView;
	}
}

/*
 * Adapter for four fixed share targets, pairing each name with the icon at the same index. getItem
 * returns the name and getItemId the position. getView fills either a recycled row or a newly
 * inflated one.
 */
package com.obdera.frame.jpush.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.R;

/**
 * 分享面板：0 微信好友，1 QQ，2 QQ空间，3 微信朋友圈
 */
public class ShareAdapter extends BaseAdapter {
	private static final String[] NAMES = { "微信好友", "QQ", "QQ空间", "朋友圈" };
	/**
	 * Must match NAMES in order and length: both are indexed by position, and only NAMES sets the
	 * count.
	 */
	private static final int[] ICONS = { R.drawable.ic_wechat_normal, R.drawable.ic_qq_normal,
			R.drawable.ic_qqzone_normal, R.drawable.ic_friend_normal };
	private final Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root layout params in the item layout are not
			// applied.
			convertView = View.inflate(context, R.layout.jpush_item_pop_share, null);
		}
		((ImageView) convertView.findViewById(R.id.iv)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv)).setText(NAMES[position]);
		return convertView;
	}
}

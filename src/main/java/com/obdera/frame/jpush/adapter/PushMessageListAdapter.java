/*
 * Backs a list view with push messages, binding each row's title, bracketed category label, unread
 * marker and hot icon. Each row view is inflated once and then recycled through a holder kept in
 * the view's tag, so a branch that leaves a child view alone shows whatever state the recycled row
 * had. Read state comes from the message itself, except that a message whose push date gives a
 * DateUtil day count of 3 or more is always drawn as read.
 */
package com.obdera.frame.jpush.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.utils.DateUtil;

import java.util.ArrayList;

/**
 * 推送消息列表数据适配器
 */
public class PushMessageListAdapter extends BaseAdapter {
	/**
	 * Stored as given and read on every getView call; a null list yields a count of zero.
	 */
	private ArrayList<PushMessage> msgList;
	private LayoutInflater inflater;
	private Context context;

	public PushMessageListAdapter(Context context,
			ArrayList<PushMessage> msgList) {
		this.context = context;
		this.msgList = msgList;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return msgList == null ? 0 : msgList.size();
	}

	@Override
	public Object getItem(int position) {
		// A negative position returns null instead of reaching the list.
		return (position >= 0) ? msgList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for a freshly inflated row; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.jpush_msg_list_item, null);
			holder.iconRemind = (ImageView) convertView.findViewById(R.id.jpush_msg_remind);
			holder.iconHot = (ImageView) convertView.findViewById(R.id.jpush_msg_hot);
			holder.tvType = (TextView) convertView.findViewById(R.id.jpush_msg_type);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.jpush_msg_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushMessage pushMsg = msgList.get(position);
		boolean hasRead = false;
		// With a push date, age overrides the read flag: if getDayNums returns 4, the row is grey
		// and the remind icon is hidden even when the message is unread.
		if (!TextUtils.isEmpty(pushMsg.getPushDate())) {
			hasRead = pushMsg.isHasRead();
			int nums = DateUtil.getDayNums(pushMsg.getPushDate());
			if (nums >= 3) {
				// 过期的消息默认都已读
				holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_gray));
				holder.tvTitle
						.setTextColor(context.getResources().getColor(R.color.message_list_item_gray));
				holder.iconRemind.setVisibility(View.INVISIBLE);
			} else {
				if (hasRead) {
					holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_gray));
					holder.tvTitle
							.setTextColor(context.getResources().getColor(R.color.message_list_item_gray));
					holder.iconRemind.setVisibility(View.INVISIBLE);
				} else {
					holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
					holder.tvTitle
							.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
					holder.iconRemind.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// Without a push date, only the stored read flag decides the colours and the remind
			// icon.
			hasRead = pushMsg.isHasRead();
			if(hasRead){
				holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_gray));
				holder.tvTitle.setTextColor(context.getResources().getColor(R.color.message_list_item_gray));
				holder.iconRemind.setVisibility(View.INVISIBLE);
			}else{
				holder.tvType.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.tvTitle.setTextColor(context.getResources().getColor(R.color.message_list_item_black));
				holder.iconRemind.setVisibility(View.VISIBLE);
			}
		}
		
		//设置图标
		if(!TextUtils.isEmpty(pushMsg.getPushStyle())){
			// pushStyle must be an integer string here, or parseInt throws. Style 1 shows the hot
			// drawable, style 2 leaves the icon as the recycled row had it, and any other value
			// hides it.
			switch (Integer.parseInt(pushMsg.getPushStyle())) {
			case 1:
				holder.iconHot.setVisibility(View.VISIBLE);
				holder.iconHot.setImageResource(R.drawable.icon_jpush_category_hot);
				break;
			case 2:
				break;
			default:
				holder.iconHot.setVisibility(View.INVISIBLE);
				break;
			}
			
		}else{
			// An empty style makes the icon visible with whatever image it already holds.
			holder.iconHot.setVisibility(View.VISIBLE);
		}
		// The label is changed only when pushCategory is set; otherwise a recycled row keeps its
		// previous label text and visibility.
		if(!TextUtils.isEmpty(pushMsg.getPushCategory())){
			String categoryName = pushMsg.getCategoryName();
			// The literal text "null" is treated the same as a missing name.
			if (!TextUtils.isEmpty(categoryName)&&!"null".equals(categoryName)) {
				holder.tvType.setVisibility(View.VISIBLE);
				holder.tvType.setText("[" +categoryName+ "]");
			} else {
				holder.tvType.setVisibility(View.INVISIBLE);
			}
		}
		holder.tvTitle.setText(pushMsg.getPushTitle());
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, stored in that row's tag.
	 */
	class ViewHolder {
		private ImageView iconRemind, iconHot;
		private TextView tvTitle, tvType;
	}

}

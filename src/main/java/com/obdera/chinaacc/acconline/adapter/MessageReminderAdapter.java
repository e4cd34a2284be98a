/*
 * List adapter over MessageReminder items that reuses convertView and fills in the title, content,
 * creation time and an unread marker for each row. setList only swaps the list reference and does
 * not notify the view.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.MessageReminder;

import java.util.List;

/**
 * 留言板列表：标题、时间、未读标记，展开区为消息内容
 */
public class MessageReminderAdapter extends BaseAdapter {
	private final Context context;
	private List<MessageReminder> list;

	public MessageReminderAdapter(Context context, List<MessageReminder> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<MessageReminder> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; the constructor and setList store whatever they are given.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message, null);
		}
		MessageReminder message = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_message_title)).setText(message.getMessageTitle());
		((TextView) convertView.findViewById(R.id.tv_message_content)).setText(message.getMessageContent());
		((TextView) convertView.findViewById(R.id.tv_message_date)).setText(message.getCreateTime());
		// messageState 1 hides the unread marker; any other value, including 0, shows it.
		convertView.findViewById(R.id.iv_message_state).setVisibility(
				message.getMessageState() == 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}

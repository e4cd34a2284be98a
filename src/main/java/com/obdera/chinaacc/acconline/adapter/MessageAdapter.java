/*
 * Chat rows for the conversation with toChatUsername, plus one extra last row when Preference
 * reports a saved draft. refresh(), which the constructor also runs, reloads the conversation,
 * sends outgoing messages still in CREATE state and redraws. Message rows use the sent or received
 * layout according to direction. The draft row uses the sent layout and reports taps to a weakly
 * held OnDraftClickListener.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 与会计的聊天记录：会话中的消息加上末尾的草稿；refresh时把新建的消息发送出去
 */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	private final String toChatUsername;
	/**
	 * Replaced wholesale by refresh(); positions below its size are messages, and the position at
	 * its size is the draft row.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * Held weakly, so the adapter does not keep the listener alive; once the listener is
	 * collected, draft taps are ignored.
	 */
	private WeakReference<OnDraftClickListener> mOnDraftClickListener;

	/**
	 * @param chatType 2为群聊
	 */
	public MessageAdapter(Context context, String toChatUsername, int chatType) {
		this.context = context;
		this.toChatUsername = toChatUsername;
		refresh();
	}

	/** 重新读取会话，发送新建的消息 */
	public void refresh() {
		messages = EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages();
		for (EMMessage message : messages) {
			// Only outgoing messages still in CREATE are sent, so messages already in progress,
			// sent or failed are not resent on each refresh.
			if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
				EMChatManager.getInstance().sendMessage(message, null);
			}
		}
		notifyDataSetChanged();
	}

	private boolean hasDraft() {
		return Preference.getInstance().readHasDraft();
	}

	@Override
	public int getCount() {
		// Reads the draft flag from Preference on every call; for example, 5 messages and a saved
		// draft give 6 rows.
		return messages.size() + (hasDraft() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The draft row has no backing message, so it yields null.
		return position < messages.size() ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (position >= messages.size()) {
			// 草稿
			View view = inflater.inflate(R.layout.row_sent_message, null);
			SpannableStringBuilder ssb = new SpannableStringBuilder("【草稿】 "
					+ Preference.getInstance().readDraft());
			// Colours the first four characters, the bracketed 【草稿】 label, red; the space after it
			// keeps the default colour.
			ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView tv = (TextView) view.findViewById(R.id.tv_chatcontent);
			tv.setText(ssb);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnDraftClickListener listener = mOnDraftClickListener == null ? null
							: mOnDraftClickListener.get();
					if (listener != null) {
						listener.onDraftClick();
					}
				}
			});
			// A draft is not being sent, so the progress spinner is hidden.
			view.findViewById(R.id.pb_sending).setVisibility(View.GONE);
			return view;
		}
		EMMessage message = messages.get(position);
		boolean sent = message.direct == EMMessage.Direct.SEND;
		View view = inflater.inflate(sent ? R.layout.row_sent_message : R.layout.row_received_message,
				null);
		((TextView) view.findViewById(R.id.tv_chatcontent)).setText(((TextMessageBody) message
				.getBody()).getMessage());
		if (sent) {
			// CREATE and INPROGRESS both show the spinner and FAIL shows the failure mark. The
			// delivered label shows only until the message is acked, after which the ack label
			// replaces it.
			boolean sending = message.status == EMMessage.Status.CREATE
					|| message.status == EMMessage.Status.INPROGRESS;
			view.findViewById(R.id.pb_sending).setVisibility(sending ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.msg_status).setVisibility(
					message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.tv_delivered).setVisibility(
					message.isDelivered && !message.isAcked ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.tv_ack).setVisibility(message.isAcked ? View.VISIBLE : View.GONE);
		} else {
			view.findViewById(R.id.pb_sending).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.tv_userid)).setText(message.getFrom());
		}
		return view;
	}

	public void setOnDraftClickListener(OnDraftClickListener listener) {
		mOnDraftClickListener = new WeakReference<OnDraftClickListener>(listener);
	}

	/**
	 * 草稿点击事件监听器
	 */
	public static interface OnDraftClickListener {
		public void onDraftClick();
	}
}

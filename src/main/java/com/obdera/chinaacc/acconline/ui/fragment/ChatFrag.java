/*
 * Shows the online chat screen: the messages of one conversation from the chat SDK's
 * EMChatManager, a left button that calls the service line and a right button that opens
 * ChatActivity. d(Bundle) registers three receivers, for new messages, send acks and delivery
 * acks, then loads messages; u() unregisters them. When the network is up and the user is logged
 * in, history is requested through ChatHistoryRequest. When the network is down, loadConversation
 * shows the locally stored conversation instead. loadConversation sets chatId and adapter, and
 * MessageReceiver and s() read them.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.ChatMessageAdapter;
import com.obdera.chinaacc.acconline.db.ChatDataSource;
import com.obdera.chinaacc.acconline.entity.ChatHistory;
import com.obdera.chinaacc.acconline.entity.LoginState;
import com.obdera.chinaacc.acconline.request.ChatHistoryRequest;
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.ui.ChatActivity;
import com.obdera.chinaacc.acconline.util.AppConfig;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 在线交流界面
 */
public class ChatFrag extends AppBaseFragment implements View.OnClickListener,
		ChatMessageAdapter.OnOpenChatListener {

	/** 根view */
	private View rootView;
	/** 右侧按钮区域 */
	private LinearLayout rightLayout;
	/** 左侧按钮图标 */
	private ImageView leftIcon;
	/** 右侧按钮图标 */
	private ImageView rightIcon;
	/** 标题 */
	private TextView titleView;
	/** 聊天ID */
	String chatId;
	/** 消息列表 */
	ListView messageList;
	/** 消息适配器 */
	ChatMessageAdapter adapter;
	/** 获取历史记录 */
	private ChatHistoryRequest chatLoader;
	/** 新消息广播接收者 */
	private MessageReceiver messageReceiver;
	/** 聊天记录的DataSource */
	private ChatDataSource dataSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_chat, container, false);
		// Needed by the showLoading call in refreshMessages.
		rootFrame = (FrameLayout) rootView.findViewById(R.id.root_frag);
		initViews();
		bindListeners();
		// requestMessages reads stored history from this source, so it must exist before d(Bundle)
		// runs.
		dataSource = new ChatDataSource();
		return rootView;
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		rightLayout.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		leftIcon = (ImageView) rootView.findViewById(R.id.iv_left_title);
		rightIcon = (ImageView) rootView.findViewById(R.id.iv_right_title);
		titleView = (TextView) rootView.findViewById(R.id.tv_mid_title);
		rightLayout = (LinearLayout) rootView.findViewById(R.id.ll_right_title);
		messageList = (ListView) rootView.findViewById(R.id.list);
		titleView.setText("在线交流");
		leftIcon.setImageResource(R.drawable.callphone);
		rightIcon.setImageResource(R.drawable.askquestion);
		leftIcon.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void s() {
		super.s();
		// adapter is null until loadConversation has succeeded; if it exists, the conversation is
		// fetched again so the list shows messages stored since it was last set.
		if (adapter != null) {
			adapter.setConversation(EMChatManager.getInstance().getConversation(chatId));
		}
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority orders receivers of an ordered broadcast, with higher values running first; all
		// three filters use 5.
		intentFilter.setPriority(5);
		i().registerReceiver(messageReceiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		i().registerReceiver(ackReceiver, ackMessageIntentFilter);

		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance()
						.getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		i().registerReceiver(deliveryAckReceiver, deliveryAckMessageIntentFilter);

		// Called only after the receivers are registered, so messages that arrive during loading
		// still update the list.
		refreshMessages();
	}

	/**
	 * 获取咨询栏历史记录
	 */
	public void refreshMessages() {
		// Network and logged in: show loading and request history. Network but logged out: nothing
		// happens. No network: show the local conversation and a toast.
		if (NetUtil.isNetworkAvailable(i())) {
			if (LoginState.isLoggedIn()) {
				showLoading("正在加载");// 显示“正在加载View”
				requestMessages();
			}
		} else {
			loadConversation();
			Toast.makeText(i(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求咨询栏历史消息
	 */
	private void requestMessages() {
		// The history is read on every call, but it only reaches the request the first time; later
		// calls reuse chatLoader with the data it was created with.
		ChatHistory data = dataSource.getChatHistory();
		if (chatLoader == null) {
			chatLoader = new ChatHistoryRequest(activity,
					new ChatHistoryListener(this), data);
		}
		chatLoader.execute(null);

	}

	/***
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_right_title:
			Intent chatIntent = new Intent(i(), ChatActivity.class);
			i().startActivity(chatIntent);
			break;
		case R.id.iv_left_title:
			// The call uses the service_tel entry, unlike the complaints_tel number on the account
			// screen.
			if (!AppConfig.hasSimCard(i())) {
				ToastUtil.showMessage(i(), "电话功能无法使用，请插入SIM卡");
			} else {
				String phoneNum = ConfigManager.getInstance().getProperties().getProperty("service_tel");
				Uri telUri = Uri.parse("tel:" + phoneNum);
				Intent intent = new Intent(Intent.ACTION_CALL, telUri);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/** 加载会话消息 */
	final void loadConversation() {
		String talker = UserSession.getInstance().getChatUser();
		chatId = UserSession.getInstance().getChatId();
		// Both values must be non-empty; otherwise the adapter and list are left as they were.
		if (StringUtil.isNotEmpty(talker) && StringUtil.isNotEmpty(chatId)) {
			// The unread count is reset on the talker's conversation, while the adapter shows the
			// conversation keyed by chatId.
			EMChatManager.getInstance().getConversation(talker).resetUnsetMsgCount();
			adapter = new ChatMessageAdapter(i(), EMChatManager
					.getInstance().getConversation(chatId), 2);
			messageList.setAdapter(adapter);
			// Scrolls to the last row, so with 3 rows the selection is index 2.
			int count = messageList.getCount();
			if (count > 0) {
				messageList.setSelection(count - 1);
			}
		}
	}

	/**
	 * 消息接受广播
	 * 
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// For group messages, the recipient, which is the group, replaces the sender, so the
			// chatId comparison also matches group conversations.
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				from = message.getTo();
			}
			// Only messages for the conversation on screen refresh the list; others are ignored
			// here.
			if (from.equals(chatId)) {
				adapter.setConversation(EMChatManager.getInstance().getConversation(chatId));
				messageList.setSelection(messageList.getCount() - 1);
			}
		}
	}

	// 消息发送后送达到对方broadcast
	private BroadcastReceiver ackReceiver = new AckMessageReceiver(this);

	// 消息被接收到broadcast
	private BroadcastReceiver deliveryAckReceiver = new DeliveryAckReceiver(this);

	@Override
	public void u() {
		super.u();
		// Each block swallows its exception, for example IllegalArgumentException from
		// unregistering a receiver that is not registered. A failure with messageReceiver does not
		// skip the other two, but a failure with ackReceiver skips deliveryAckReceiver.
		try {
			i().unregisterReceiver(messageReceiver);
			messageReceiver = null;
		} catch (Exception e) {
		}

		try {
			i().unregisterReceiver(ackReceiver);
			ackReceiver = null;
			i().unregisterReceiver(deliveryAckReceiver);
			deliveryAckReceiver = null;
		} catch (Exception e) {
		}
	}

	@Override
	public void openChat() {
		Intent intent2 = new Intent(i(), ChatActivity.class);
		i().startActivity(intent2);
	}
}

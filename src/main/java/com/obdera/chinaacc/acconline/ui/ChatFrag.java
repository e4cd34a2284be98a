/*
 * Runs the online consultation chat screen and keeps its message list up to date. On activity
 * creation it registers three priority-5 ordered-broadcast receivers from the chat manager: new
 * messages, read acks and delivery acks. It then asks the member API for chat account details,
 * signed with an MD5 key, but only when a user ID is stored. On a good reply a background thread
 * fetches groups from the chat server, and the UI thread stores the chosen group locally and
 * attaches a MessageAdapter. The receivers share adapter and toChatUsername with that setup and do
 * nothing to the list until both are set. The title bar dials a configured service number or opens
 * ChatActivity.
 */
package com.obdera.chinaacc.acconline.ui;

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

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.MessageAdapter;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.task.GetImServerRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.Map;

/**
 * 接收并处理在线咨询信息
 * 
 * 
 */
public class ChatFrag extends AppBaseFragment implements View.OnClickListener,
		MessageAdapter.OnDraftClickListener {

	private ListView listView;
	private ImageView iv_left_title, iv_right_title;
	private TextView tv_mid_title;
	private LinearLayout ll_left_title, ll_right_title;
	/**
	 * Holds the groupID from the last server reply, which is written even when the reply is a
	 * failure. The new-message receiver compares each incoming target against it.
	 */
	private String toChatUsername;
	/**
	 * Stays null until group setup succeeds, so every user of it first checks for null.
	 */
	private MessageAdapter adapter;

	/**
	 * Kept as a field because initViews looks up all its views through it, so it must be assigned
	 * before initViews runs.
	 */
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_chat, container, false);
		root_frag = (FrameLayout) root.findViewById(R.id.root_frag);
		initViews();
		// Must follow initViews, since it uses the title layouts that initViews looks up; called
		// earlier, they would still be null.
		setListeners();
		return root;

	}

	private void setListeners() {
		ll_right_title.setOnClickListener(this);
		ll_left_title.setOnClickListener(this);

	}

	private void initViews() {
		iv_left_title = (ImageView) root.findViewById(R.id.iv_left_title);
		iv_right_title = (ImageView) root.findViewById(R.id.iv_right_title);

		tv_mid_title = (TextView) root.findViewById(R.id.tv_mid_title);

		ll_left_title = (LinearLayout) root.findViewById(R.id.ll_left_title);
		ll_right_title = (LinearLayout) root.findViewById(R.id.ll_right_title);

		listView = (ListView) root.findViewById(R.id.list);
		tv_mid_title.setText("在线交流");
		iv_left_title.setImageResource(R.drawable.callphone);
		iv_right_title.setImageResource(R.drawable.askquestion);

		ll_left_title.setVisibility(View.VISIBLE);
		ll_right_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume can come before any server reply, so there is nothing to refresh until
		// setup has created the adapter.
		if (adapter != null) {
			adapter.refresh();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 5 places this receiver in the order of the ordered broadcast. The two ack
		// receivers call abortBroadcast, so ack broadcasts stop at them and never reach
		// lower-priority receivers.
		intentFilter.setPriority(5);
		getActivity().registerReceiver(receiver, intentFilter);
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		getActivity().registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		getActivity().registerReceiver(deliveryAckMessageReceiver, deliveryAckMessageIntentFilter);
		// Loading starts only after all three receivers are registered, so broadcasts that arrive
		// during setup are not missed, though they leave the list alone until the adapter exists.
		refreshData();
	}
	
	/**
	 * 刷新界面
	 */
	public void refreshData() {
		// With a stored UID of 0, nothing is requested and no loading dialog appears.
		if (Preference.getInstance().readUID() != 0) {
			showLoadingDialog("正在加载");
			getImServer();
		} 
	}

	/**
	 * 提交任务
	 */
	private void getImServer() {
		// Every failure path below ends the loading with a failure notice; code 101 tries again
		// once a new token is issued, unless the fragment has left its activity by then.
		if (getActivity() == null) {
			return;
		}
		if (NetUtil.detectAvailable(this.getActivity())) {
			String url = AppUtil.getMemberApi() + "/cloud/im/getIMUserInfoByUserID.shtm";
			GetImServerRequest request = new GetImServerRequest(url,
					new Response.Listener<Map<String, Object>>() {
						@Override
						public void onResponse(Map<String, Object> response) {
							// A reply that comes after the fragment has left its activity is
							// dropped.
							if (getActivity() == null) {
								return;
							}
							// Outcomes are chosen on the code string: "1" with a non-empty
							// adminName sets up the chat; "101" renews the token; anything else,
							// including "1" with an empty adminName, ends in loadFailed.
							String code = (String) response.get("code");
							final String userName = (String) response.get("adminName");
							toChatUsername = (String) response.get("groupID");
							if ("1".equals(code) && !AppUtil.isStrEmpty(userName)) {
								// The dialog is closed before the group lookups start, so the
								// background work runs without a visible loading state.
								hideLoadingDialog();
								// Both group lookups are blocking server calls, so they run on a
								// thread of their own and the list is set up on the UI thread.
								new Thread() {
									public void run() {
										List<EMGroup> emGroups = null;
										EMGroup emGroup = null;
										try {
											// If either lookup throws, its value stays null.
											emGroups = EMGroupManager.getInstance().getGroupsFromServer();
											emGroup = EMGroupManager.getInstance().getGroupFromServer(toChatUsername);
										} catch (EaseMobException e) {
											e.printStackTrace();
										}
										final List<EMGroup> groups = emGroups;
										final EMGroup found = emGroup;
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												if (getActivity() == null) {
													return;
												}
												// An empty or missing group list ends the loading.
												if (groups == null || groups.isEmpty()) {
													loadFailed();
												} else {
													// Prefers the group named by groupID. If that lookup
													// threw or returned null, the first group from the
													// full list is used instead; for example, an unknown
													// groupID with three groups on the server falls back
													// to groups.get(0).
													EMGroup emGroup = found;
													if(emGroup == null) {
														emGroup = groups.get(0);
													}
													EMGroupManager.getInstance().createOrUpdateLocalGroup(emGroup);
													// The conversation is looked up by adminName, while
													// the adapter below is keyed by groupID; the two IDs
													// come from different fields of the same reply.
													final EMConversation conversation = EMChatManager
															.getInstance().getConversation(userName);
													// Clears this conversation's unread counter once the
													// chat is shown.
													conversation.resetUnsetMsgCount();
													adapter = new MessageAdapter(getActivity(),
															toChatUsername, 2);
													adapter.setOnDraftClickListener(ChatFrag.this);
													listView.setAdapter(adapter);
													// Scrolls to the newest message. The check skips an
													// empty list, where count - 1 would be -1.
													int count = listView.getCount();
													if (count > 0) {
														listView.setSelection(count - 1);
													}
												}
											}
										});
									}
								}.start();
							} else if ("101".equals(code)) {
								// Code 101 fetches a new dynamic token and retries only if that
								// succeeds; otherwise a toast is shown and the dialog stays open.
								AppUtil.getDynamicToken(new Response.Listener<Map<String,Object>>() {
									
									@Override
									public void onResponse(
											Map<String, Object> response) {
										String code = (String) response.get("code");
										if("1".equals(code)) {
											getImServer();
										} else {
											Toast.makeText(mActivity, "动态密钥失效", Toast.LENGTH_SHORT).show();
										}
									}
								});
							} else {
								loadFailed();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// loadFailed builds a Toast from getActivity, so it is skipped once
							// the fragment has left its activity.
							if (getActivity() != null) {
								loadFailed();
							}
						}
					});

			// If getParams throws, map stays null, the request goes out without these parameters,
			// and the log line is built from a null map.
			Map<String, String> map = null;
			try {
				Preference preference = Preference.getInstance();
				String appKey = AppUtil.getPlatformSource();
				String useName = preference.readUsername();
				String userID = preference.readUID() + "";
				String groupID = preference.readCompanyID() + "";
				String longtime = preference.readLongTime();
				String version = AppUtil.getVersionCode() + "";
				String time = DateUtil.getCurrentDate();
				// The signature is MD5 over companyID, platform source, time, user name, user ID
				// and token, joined with no separators in that order. Here groupID holds the
				// company ID, and time is the same value sent as the time parameter.
				String pkey = MD5.getMD5(groupID + appKey + time + useName + userID
						+ preference.readToken());
				// Parameters go into the map that getParams returns instead of being passed to the
				// request.
				map = request.getParams();
				map.put("platformSource", appKey);
				map.put("time", time);
				map.put("userName", useName);
				map.put("userID", userID);
				map.put("companyID", groupID);
				map.put("longtime", longtime);
				map.put("version", version);
				map.put("pkey", pkey);
			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
			Logger.i("getImServer", StringUtil.getRequestUrl(url, map));
			// Queued with no tag, so nothing here cancels it. Every callback checks getActivity
			// before it touches the UI.
			BaseApplication.getInstance().getRequestQueue().add(request);
		} else {
			// Without a network, the dialog opened by refreshData is closed at once and no request
			// is made.
			hideLoadingDialog();
			Toast.makeText(this.getActivity(), "网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** ends the loading when the chat could not be set up */
	private void loadFailed() {
		// Uses getActivity for the Toast; every caller checks first that the fragment is still
		// attached.
		hideLoadingDialog();
		Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
	}

	private NewMessageBroadcastReceiver receiver;

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a group message, "from" names the sender, so the message's recipient (the group
			// ID) replaces it before the comparison with toChatUsername.
			String username = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}
			// adapter and toChatUsername are set by the first server response; a broadcast that
			// comes earlier leaves the list alone.
			if (username.equals(toChatUsername) && adapter != null) {
				adapter.refresh();
				// Jumps to the last row so the new message is visible.
				listView.setSelection(listView.getCount() - 1);
			}

		}
	}

	/**
	 * 消息回执BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					// Marks the message as read. Nothing changes when the conversation or message
					// is not found locally.
					msg.isAcked = true;
				}
			}
			// Runs whether or not the message was found, so this fragment always consumes the
			// read-ack broadcast.
			abortBroadcast();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 消息送达BroadcastReceiver
	 */
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				//把message设为已送达
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					// Marks the message as delivered; a missing conversation or message is
					// skipped.
					msg.isDelivered = true;
				}
			}
			
			// Like the read-ack receiver, it consumes the delivery broadcast in every case.
			abortBroadcast();
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_title:
			// Without calling ability, a centred toast is shown and no intent starts.
			if (!AppUtil.isCanCall(getActivity())) {
				MyToast.showAtCenter(getActivity(), "电话功能无法使用，请插入SIM卡");
				break;
			}
			// ACTION_CALL dials the number at once, with no dialer screen; the number comes from
			// the service_tel config property.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"
					+ BaseConfig.getInstance().getConfig().getProperty("service_tel")));
			startActivity(intent);
			break;
		case R.id.ll_right_title:	
			
			// Opens ChatActivity, the same screen a draft click opens.
			Intent intent1 = new Intent(getActivity(), ChatActivity.class);
			getActivity().startActivity(intent1);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each block swallows its exception. The new-message receiver has its own try, so a
		// failure there does not stop the ack receivers from being unregistered.
		try {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		} catch (Exception e) {
		}
		try {
			getActivity().unregisterReceiver(ackMessageReceiver);
			ackMessageReceiver = null;
			getActivity().unregisterReceiver(deliveryAckMessageReceiver);
			deliveryAckMessageReceiver = null;
		} catch (Exception e) {
		}
	}


	@Override
	public void onDraftClick() {
		// Opens ChatActivity, as the right title button does.
		Intent intent_login = new Intent(getActivity(), ChatActivity.class);
		getActivity().startActivity(intent_login);
	}

}

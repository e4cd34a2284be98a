/*
 * Group chat screen built on the Easemob chat SDK. handleMessage registers receivers for new
 * messages, read acks and delivery acks, then calls getImServer. getImServer asks the member API
 * for the user's group ID, fetches the group on a background thread, and binds the conversation
 * and MessageAdapter on the UI thread. group, conversation and adapter stay null until that setup
 * is done, so the receivers check adapter first. Sending adds the text to the local conversation
 * and also posts it to the company API through sendMsgCdel. onPause saves unsent input as a draft,
 * findViews restores it, and a send clears it.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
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
import com.obdera.chinaacc.acconline.task.SendMsgRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.Map;

/**
 * 在线交流 聊天界面
 * 
 * 
 */
public class ChatActivity extends AppBaseActivity {
	/*
	 * 
	 * 1. 创建群或选择群 2. 根据groupID创建conversation 3. 注册broadcastReceiver
	 */
	// 正在查看的会话的ID，多是群组的ID
	private String toChatUsername;
	// listview
	private ListView listView;
	private LinearLayout ll_left_title;
	private TextView tv_mid_title;
	private View bar_bottom;
	private EditText mEditTextContent;
	private Button btn_send;
	// 消息adapter（聊天内容）
	private MessageAdapter adapter;

	/**
	 * Set only after the group setup succeeds; sendText and the receivers rely on it after that.
	 */
	private EMConversation conversation;

	private NewMessageBroadcastReceiver receiver;

	/**
	 * Written on the lookup thread and read on the UI thread; sendText takes the receipt ID from
	 * it.
	 */
	private EMGroup group;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_TEXT = 5;

	public static final int CHATTYPE_SINGLE = 1;
	/**
	 * Passed to MessageAdapter, since this screen only shows group conversations.
	 */
	public static final int CHATTYPE_GROUP = 2;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.frag_chat);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		tv_mid_title.setText("在线交流");
		ll_left_title.setVisibility(View.VISIBLE);

		ViewStub stub = (ViewStub) findViewById(R.id.bar_bottom);
		bar_bottom = stub.inflate();
		mEditTextContent = (EditText) bar_bottom
				.findViewById(R.id.et_sendmessage);
		// Restores a draft saved by onPause and puts the cursor after its last character.
		if (Preference.getInstance().readHasDraft()) {
			String draft = Preference.getInstance().readDraft();
			mEditTextContent.setText(draft);
			mEditTextContent.setSelection(draft.length());
		}
		btn_send = (Button) bar_bottom.findViewById(R.id.btn_send);
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void setListeners() {
		ll_left_title.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {
		// 注册接收消息广播
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// 设置广播的优先级别
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		// This receiver calls abortBroadcast, so lower-priority receivers of the read-ack
		// broadcast do not get it.
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// 注册消息送达回执的BroadcastRecevier
		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getDeliveryAckMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(5);
		registerReceiver(deliveryAckMessageReceiver, cmdMessageIntentFilter);

		// 显示加载对话框
		showLoadingDialog("正在加载");

		// The loading dialog stays up until getImServer finishes setting up the conversation,
		// fails or finds there is no network.
		getImServer();

	}

	private void getImServer() {
		// With no network, no request is made; the dialog is dismissed and a toast is shown.
		if (NetUtil.detectAvailable(this)) {
			// 请求数据 根据uid获取该用户的groupId
			String url = AppUtil.getMemberApi()
					+ "/cloud/im/getIMUserInfoByUserID.shtm";
			GetImServerRequest request = new GetImServerRequest(url,
					new Response.Listener<Map<String, Object>>() {

						@Override
						public void onResponse(Map<String, Object> response) {
							// Setup goes ahead only when code is "1" and a groupID came back; any
							// other reply, or an error, ends the loading with a failure notice.
							String code = (String) response.get("code");
							// Assigned from the reply even when the code is not "1"; only the
							// check below decides whether setup goes on.
							toChatUsername = (String) response.get("groupID");
							if ("1".equals(code)
									&& !AppUtil.isStrEmpty(toChatUsername)) {
								// The group lookups are blocking server calls, so they run on a
								// thread of their own and the list is set up on the UI thread.
								new Thread() {
									public void run() {
										// 获取群组列表
										group = null;
										List<EMGroup> grouplist = null;
										try {
											// The list is fetched first; if that throws,
											// getGroupFromServer is skipped and both stay null,
											// which leads to loadFailed.
											grouplist = EMGroupManager.getInstance()
													.getGroupsFromServer();
											group = EMGroupManager.getInstance()
													.getGroupFromServer(toChatUsername);
										} catch (EaseMobException e) {
											e.printStackTrace();
										}
										// A final copy is needed so the UI runnable can read the
										// list.
										final List<EMGroup> groups = grouplist;
										runOnUiThread(new Runnable() {
											public void run() {
												// If the server lookup failed, the first group in
												// the list is used instead; with no list, or an
												// empty one, the loading ends.
												if (group == null) {
													if (groups == null || groups.isEmpty()) {
														loadFailed();
														return;
													}
													group = groups.get(0);
												}

												// 保存群组信息到本地数据库
												EMGroupManager.getInstance()
														.createOrUpdateLocalGroup(group);

												// toChatUsername可以是聊天对象的userId，也可以是群聊的groupId
												conversation = EMChatManager.getInstance()
														.getConversation(toChatUsername);
												// 把此会话的未读数置为0
												conversation.resetUnsetMsgCount();
												adapter = new MessageAdapter(ChatActivity.this,
														toChatUsername, CHATTYPE_GROUP);

												// 设置adapter
												listView.setAdapter(adapter);

												// Jumps to the newest message; an empty conversation
												// leaves the list where it is.
												int count = listView.getCount();
												if (count > 0) {
													listView.setSelection(count - 1);
												}
												hideLoadingDialog();
											}
										});
									}
								}.start();
							} else {
								loadFailed();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							loadFailed();
						}
					});

			// The parameters are filled after the listeners are built but before the request is
			// queued; Volley's getParams signature declares AuthFailureError.
			Map<String, String> map = null;
			try {
				Preference p = Preference.getInstance();
				String platformSource = AppUtil.getPlatformSource();
				String userName = p.readUsername();
				String userID = "" + p.readUID();
				String companyID = "" + p.readCompanyID();
				String longtime = p.readLongTime();
				String version = "" + AppUtil.getVersionCode();
				String time = DateUtil.getCurrentDate();
				// The key is the MD5 of companyID, platformSource, time, userName, userID and the
				// token joined in this order; changing the order or any value changes the hash.
				String pkey = MD5.getMD5(companyID + platformSource + time
						+ userName + userID + p.readToken());
				map = request.getParams();
				map.put("platformSource", platformSource);
				map.put("time", time);
				map.put("userName", userName);
				map.put("userID", userID);
				map.put("companyID", companyID);
				map.put("longtime", longtime);
				map.put("version", version);
				map.put("pkey", pkey);

			} catch (AuthFailureError e) {
				e.printStackTrace();
			}
			// If getParams threw, map is still null when the URL is logged.
			Logger.i("getImServer", StringUtil.getRequestUrl(url, map));
			BaseApplication.getInstance().getRequestQueue().add(request);
		} else {
			hideLoadingDialog();
			Toast.makeText(ChatActivity.this, "网络不可用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** ends the loading when the chat could not be set up */
	private void loadFailed() {
		hideLoadingDialog();
		Toast.makeText(ChatActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_title:
			finish();
			break;
		case R.id.btn_send:
			// 判断网络是否可用
			if (NetUtil.detectAvailable(mContext)) {
				// 获取msg
				String content = mEditTextContent.getText().toString();
				if (!StringUtil.isEmpty(content)) {
					// 判断用户是否登陆
					String uid = "" + Preference.getInstance().readUID();
					if (uid == null || TextUtils.isEmpty(uid.trim())) {
						Toast.makeText(ChatActivity.this, "请先登录",
								Toast.LENGTH_SHORT).show();
					} else {
						// The message goes into the local conversation first, then to the company
						// API.
						sendText(content);
						sendMsgCdel(content);
					}

				} else {
					Toast.makeText(ChatActivity.this, "消息不能为空",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(ChatActivity.this, "网络不可用",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}
	/**
	 * Posts the sent text to the company API. An error or any code other than "101" is dropped, so
	 * the message then exists only in the local chat.
	 */
	private void sendMsgCdel(final String content) {
		String url = AppUtil.getMemberApi()
				+ "/cloud/account/uploadCompanyCommun.shtm";
		SendMsgRequest request = new SendMsgRequest(url,
				new Response.Listener<Map<String, Object>>() {

					@Override
					public void onResponse(Map<String, Object> response) {
						String code = (String) response.get("code");
						// Only a "101" reply is answered: the message is sent again once a fresh
						// token is issued. Any other reply, or one with no code, is left alone.
						if (code != null && "101".equals(code.trim())) {
							// Requests a fresh token; only a "1" reply resends the same content,
							// which can lead to another "101" round.
							AppUtil.getDynamicToken(new Response.Listener<Map<String,Object>>() {
								@Override
								public void onResponse(
										Map<String, Object> response) {
									String code = (String) response.get("code");
									if("1".equals(code)){
										sendMsgCdel(content);
									}
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		
		Map<String, String> params = null;
		try {
			params = request.getParams();
			String companyID = "" + Preference.getInstance().readCompanyID();
			String remark = content;
			String time = DateUtil.getCurrentDate();
			String userID = "" + Preference.getInstance().readUID();
			String longtime = Preference.getInstance().readLongTime();
			String platformSource = AppUtil.getPlatformSource();
			String version = ""+AppUtil.getVersionCode();
			// This key covers only companyID, time and token, unlike the key built in getImServer.
			String pkey = MD5.getMD5(companyID+time+Preference.getInstance().readToken());
			params.put("companyID", companyID);
			params.put("remark", remark);
			params.put("time", time);
			params.put("userID", userID);
			params.put("longtime", longtime);
			params.put("platformSource", platformSource);
			params.put("version", version);
			params.put("pkey", pkey);
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		Logger.i("sendMsgRequest", StringUtil.getRequestUrl(url, params));
		BaseApplication.getInstance().getRequestQueue().add(request);
	}

	@Override
	protected void onPause() {
		super.onPause();
		String content = mEditTextContent.getText().toString();
		Preference p = Preference.getInstance();
		// Whitespace-only input counts as no draft; the stored draft is cleared only if one was
		// flagged.
		if (content == null || TextUtils.isEmpty(content.trim())) {
			if (p.readHasDraft()) {
				p.writeHasDraft(false);
				p.writeDraft("");
			}
		} else {
			// Saved on every pause so that leaving the screen keeps unsent text.
			p.writeHasDraft(true);
			p.writeDraft(content);
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message
	 */
	private void sendText(String content) {
		// onClick already rejects empty input, so this only guards direct calls.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置接收方（群组）
			message.setReceipt(group.getGroupId());

			// 把messgage加到conversation中
			 conversation.addMessage(message);

			// Shows the new message and scrolls to it, then empties the input.
			adapter.refresh();
			listView.setSelection(listView.getCount() - 1);
			mEditTextContent.setText("");

			// Tells the calling screen that at least one message was sent.
			setResult(RESULT_OK);
			Preference p = Preference.getInstance();
			// The draft is cleared because the text has been sent.
			p.writeHasDraft(false);
			p.writeDraft("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; such exceptions are swallowed here.
			unregisterReceiver(receiver);
			receiver = null;
		} catch (Exception e) {
		}
		// 注销广播
		try {
			unregisterReceiver(ackMessageReceiver);
			ackMessageReceiver = null;
			unregisterReceiver(deliveryAckMessageReceiver);
			deliveryAckMessageReceiver = null;
		} catch (Exception e) {
		}
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息发送者
			String username = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}
			// Before setup finishes, adapter is null and the message is not shown here; when the
			// adapter is created, it builds its list from the conversation.
			if (username.equals(toChatUsername) && adapter != null) {
				adapter.refresh();
				listView.setSelection(listView.getCount() - 1);
			}
		}
	}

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
					// Marks the message as read by the other side; the adapter redraws it below.
					msg.isAcked = true;
				}
			}
			// The broadcast is stopped for receivers of lower priority.
			abortBroadcast();

			// adapter is null until setup finishes, so an ack that arrives early only marks the
			// message.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	};
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已送达
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					// Marks the message as delivered; unlike the read ack, this broadcast is not
					// aborted.
					msg.isDelivered = true;
				}
			}

			// Before setup finishes, the flag is set but nothing is redrawn.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	};

}

/*
 * Stand-in for the Easemob chat SDK: login, conversations, sending and receiving through the
 * replacement server's chat (EMHttp). After a login a worker polls the server once a second; what
 * others post to the user's groups arrives as the new-message broadcast, read marks as the ack
 * broadcast, and a login of the same user elsewhere as onDisConnected("conflict"). As the SDK does,
 * it stays signed in across starts: the user is kept in the app's storage and signed in again when
 * the SDK is set up (EMChat.init). Broadcasts go out one at a time, each after the last has ended,
 * aborted or not.
 */
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
	private String currentUser;
	String session;
	private long since;
	private Thread poller;
	/** broadcasts waiting for the one being delivered; touched on the main thread only */
	private final List<Intent> waiting = new ArrayList<Intent>();
	private boolean delivering;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	String getCurrentUser() {
		return currentUser;
	}

	public void login(final String userName, final String password, final EMCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject r = EMHttp.post("/login", "user", userName, "password", password);
					synchronized (EMChatManager.this) {
						currentUser = userName;
						session = r.getString("session");
						since = 0;
						conversations.clear();
					}
					kept().edit().putString("user", userName).putString("password", password).commit();
					startPolling(session);
					callBack.onSuccess();
				} catch (Exception e) {
					callBack.onError(-1, e.getMessage());
				}
			}
		}).start();
	}

	public synchronized void logout() {
		currentUser = null;
		session = null;
		poller = null;
		if (EMChat.getInstance().context != null) {
			kept().edit().clear().commit();
		}
	}

	private SharedPreferences kept() {
		return EMChat.getInstance().context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
	}

	/** the SDK's set-up: nothing is being delivered yet, and the user kept from an earlier start is signed in again */
	void setUp() {
		waiting.clear();
		delivering = false;
		String user = kept().getString("user", null);
		if (user != null) {
			login(user, kept().getString("password", ""), new EMCallBack() {
				public void onSuccess() {
				}

				public void onError(int code, String message) {
				}

				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	public boolean updateCurrentUserNick(String nick) {
		try {
			EMHttp.post("/nick", "session", session, "nick", nick);
			return true;
		} catch (EaseMobException e) {
			return false;
		}
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeConnectionListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	private String action(String name) {
		return EMChat.getInstance().context.getPackageName() + ".easemob." + name;
	}

	public String getNewMessageBroadcastAction() {
		return action("newmsg");
	}

	public String getAckMessageBroadcastAction() {
		return action("ackmsg");
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return action("deliverymsg");
	}

	public synchronized EMConversation getConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c == null) {
			c = new EMConversation(userName);
			conversations.put(userName, c);
		}
		return c;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation c : conversations.values()) {
			EMMessage m = c.getMessage(msgId);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** 发送消息，成功后发出送达回执广播 */
	public void sendMessage(final EMMessage message, final EMCallBack callBack) {
		message.status = EMMessage.Status.INPROGRESS;
		getConversation(message.getTo()).addMessage(message);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMHttp.post("/send", "session", session, "to", message.getTo(), "msgId",
							message.getMsgId(), "text", ((TextMessageBody) message.getBody()).getMessage());
					message.status = EMMessage.Status.SUCCESS;
					message.isDelivered = true;
					broadcast(getDeliveryAckMessageBroadcastAction(), message.getTo(), message.getMsgId());
					if (callBack != null) {
						callBack.onSuccess();
					}
				} catch (EaseMobException e) {
					message.status = EMMessage.Status.FAIL;
					if (callBack != null) {
						callBack.onError(-1, e.getMessage());
					}
				}
			}
		}).start();
	}

	private void broadcast(final String action, final String from, final String msgId) {
		main.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(action);
				intent.putExtra("from", from);
				intent.putExtra("msgid", msgId);
				waiting.add(intent);
				if (!delivering) {
					deliverNext();
				}
			}
		});
	}

	private void deliverNext() {
		delivering = !waiting.isEmpty();
		if (!delivering) {
			return;
		}
		try {
			Last last = new Last();
			EMChat.getInstance().context.sendOrderedBroadcast(waiting.remove(0), null, last, main, 0, null, null);
			main.postDelayed(last, 20);
		} catch (RuntimeException gone) {
			// the application that logged in has ended (a host's next run): dropped
			waiting.clear();
			delivering = false;
		}
	}

	/**
	 * The final receiver of one broadcast: the next goes out when it is reached. A device calls it
	 * even when a receiver aborted; a host that skips it on abort still hands it its pending result
	 * once the receivers before it are done, which the check posted here looks for.
	 */
	private class Last extends BroadcastReceiver implements Runnable {
		private boolean ended;

		@Override
		public void onReceive(Context context, Intent intent) {
			end();
		}

		@Override
		public void run() {
			if (getPendingResult() != null) {
				end();
			} else {
				main.postDelayed(this, 20);
			}
		}

		private void end() {
			if (!ended) {
				ended = true;
				main.removeCallbacks(this);
				deliverNext();
			}
		}
	}

	private void startPolling(final String mySession) {
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (poller == Thread.currentThread()) {
					try {
						poll(mySession);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					} catch (EaseMobException e) {
						if ("conflict".equals(e.getMessage())) {
							disconnected("conflict");
							return;
						}
					}
				}
			}
		});
		poller.setDaemon(true);
		poller.start();
	}

	private void poll(String mySession) throws EaseMobException {
		JSONObject r = EMHttp.post("/poll", "session", mySession, "since", since + "");
		JSONArray messages = r.optJSONArray("messages");
		for (int i = 0; messages != null && i < messages.length(); i++) {
			JSONObject m = messages.optJSONObject(i);
			since = Math.max(since, m.optLong("seq"));
			if (getMessage(m.optString("msgId")) != null) {
				continue;
			}
			EMMessage message = new EMMessage();
			message.msgId = m.optString("msgId");
			message.from = m.optString("from");
			message.to = m.optString("to");
			message.msgTime = m.optLong("time");
			message.addBody(new TextMessageBody(m.optString("text")));
			message.status = EMMessage.Status.SUCCESS;
			message.direct = message.from.equals(currentUser) ? EMMessage.Direct.SEND
					: EMMessage.Direct.RECEIVE;
			getConversation(message.to).addMessage(message);
			if (message.direct == EMMessage.Direct.RECEIVE) {
				broadcast(getNewMessageBroadcastAction(), message.from, message.msgId);
			}
		}
		JSONArray acks = r.optJSONArray("acks");
		for (int i = 0; acks != null && i < acks.length(); i++) {
			EMMessage message = getMessage(acks.optString(i));
			if (message != null && !message.isAcked) {
				message.isAcked = true;
				broadcast(getAckMessageBroadcastAction(), message.getTo(), message.getMsgId());
			}
		}
	}

	private void disconnected(final String error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener l : new ArrayList<ConnectionListener>(listeners)) {
					l.onDisConnected(error);
				}
			}
		});
	}
}

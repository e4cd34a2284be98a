/*
 * Exercises the chat tab and ChatActivity against the chat server reached through Host.admin, both
 * for a user who signed in through LoginAct and for a guest, who gets the demo chat. Shown
 * messages are read from MessageAdapter's messages list by reflection, and replies are injected
 * with the /chat admin call. Every wait polls until an asynchronous send or receive appears. Tests
 * change the token, company id, draft and network state to steer the chat code.
 */
package com.obdera.chinaacc.acconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.MessageAdapter;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.MessageSimulative;
import com.obdera.frame.crypto.MD5;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Tab 1: the accountant's chat for a user, the demo chat for a guest. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/** logs in through the login screen, which also registers and signs in the chat account */
	private void logIn() throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.user_account)).setText("demo");
		((EditText) login.findViewById(R.id.user_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// Host.logIn leaves the chat account signed out, so this helper goes through the screen
		// and waits until the server's online list is exactly ["demo"].
		Host.waitFor(() -> Host.admin("/state", "").contains("\"online\":[\"demo\"]"));
	}

	private ActivityController<ChatActivity> openChat() throws Exception {
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
		// Waits until the activity has made its adapter, since shown reads through it.
		Host.waitFor(() -> ReflectionHelpers.getField(chat.get(), "adapter") != null);
		return chat;
	}

	private static List<EMMessage> shown(ChatActivity chat) {
		return ReflectionHelpers.getField((MessageAdapter) ReflectionHelpers.getField(chat, "adapter"), "messages");
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void sentMessageReachesTheAccountantAndTheCompanyRecord() throws Exception {
		logIn();
		ChatActivity chat = openChat().get();
		// a stale token is renewed and the company record sent again
		Preference.getInstance().writeToken("stale");
		send(chat, "本月的发票已经上传");
		// The first wait sees the text on the chat server, the second sees the "88:" record sent
		// for the company, and the third sees the delivery flag on the shown message.
		Host.waitFor(() -> Host.admin("/state", "").contains("\"text\":\"本月的发票已经上传\""));
		Host.waitFor(() -> Host.admin("/state", "").contains("88:本月的发票已经上传"));
		Host.waitFor(() -> shown(chat).get(0).isDelivered);
	}

	@Test
	public void chatThatCannotBeSetUpSaysSo() throws Exception {
		// no chat sign-in, so the chat server lists no group
		Host.logIn();
		Robolectric.buildActivity(ChatActivity.class).setup();
		Host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		// a company with no accountant
		Preference.getInstance().writeCompanyID(99);
		// Clears the earlier toast so this wait cannot pass on the first failure's text.
		ShadowToast.reset();
		Robolectric.buildActivity(ChatActivity.class).setup();
		Host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// tv_frag2 opens the chat tab, which must fail with the same toast.
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_frag2).performClick();
		Host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void acksWhileTheChatIsNotSetUpAreTakenQuietly() throws Exception {
		logIn();
		// with no network the chat is never set up
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
		// The receipts arrive before any conversation exists; the test passes if they are handled
		// without an exception.
		acks();
		// Once the activity is destroyed, the same receipts go to the chat tab of a new main
		// screen.
		chat.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_frag2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		acks();
	}

	/** a read and a delivery receipt, as the chat server sends them */
	private void acks() {
		// Both actions come from the SDK, so the receipts match the actions its receivers listen
		// for.
		for (String action : new String[] { EMChatManager.getInstance().getAckMessageBroadcastAction(),
				EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction() }) {
			app.sendOrderedBroadcast(new android.content.Intent(action).putExtra("msgid", "m1").putExtra("from", "g1"),
					null);
		}
		// Ordered broadcasts are queued on the main looper, and idling it delivers them before the
		// method returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void chatTabLeftWhileItLoadsTakesItsAnswerQuietly() throws Exception {
		// a company with no accountant, whose chat fails to load
		Host.logIn();
		Preference.getInstance().writeCompanyID(99);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.tv_frag2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The screen is destroyed before the failing load answers, and the 1.5 s wait lets that
		// answer arrive with no screen to show it on.
		main.pause().stop().destroy();
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void accountantsReplyArrivesInTheConversation() throws Exception {
		logIn();
		ChatActivity chat = openChat().get();
		// Posts a reply into company 88's chat through the admin call.
		Host.admin("/chat", "companyID=88&text=" + java.net.URLEncoder.encode("收到，谢谢", "UTF-8"));
		Host.waitFor(() -> !shown(chat).isEmpty());
		EMMessage reply = shown(chat).get(0);
		assertEquals(EMMessage.Direct.RECEIVE, reply.direct);
		assertEquals("kuaiji01", reply.getFrom());
		ListView list = (ListView) chat.findViewById(R.id.list);
		// A received message shows no sending spinner.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.pb_sending).getVisibility());
	}

	@Test
	public void twoQuickRepliesBothShow() throws Exception {
		logIn();
		ChatActivity chat = openChat().get();
		Host.admin("/chat", "companyID=88&text=1");
		// Two replies in quick succession must both appear, neither replacing the other.
		Host.admin("/chat", "companyID=88&text=2");
		Host.waitFor(() -> shown(chat).size() == 2);
	}

	@Test
	public void replyShowsAfterTheUserSentWithTheChatTabOpen() throws Exception {
		logIn();
		// The tab is opened and loaded before the activity, so both screens are live when the
		// replies arrive.
		chatTab();
		ChatActivity chat = openChat().get();
		send(chat, "1");
		send(chat, "2");
		// Waits for the second send to be delivered, so replies 3 and 4 come only after both
		// sends.
		Host.waitFor(() -> shown(chat).size() == 2 && shown(chat).get(1).isDelivered);
		Host.admin("/chat", "companyID=88&text=3");
		Host.admin("/chat", "companyID=88&text=4");
		Host.waitFor(() -> shown(chat).size() == 4);
	}

	/** whether the sent row shows the failure icon, 已送达 or 已读 */
	private static boolean marked(View row) {
		// True if any of the three status views is visible; a row with none of them shows no send
		// state.
		return row.findViewById(R.id.msg_status).getVisibility() == View.VISIBLE
				|| row.findViewById(R.id.tv_delivered).getVisibility() == View.VISIBLE
				|| row.findViewById(R.id.tv_ack).getVisibility() == View.VISIBLE;
	}

	/** tab 1 of the main screen, once its conversation is listed */
	private ChatFrag chatTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_frag2).performClick();
		ChatFrag tab = ReflectionHelpers.getField(main, "currentFragment");
		// The field holds whichever fragment the click made current, and the wait is for its
		// adapter to exist.
		Host.waitFor(() -> ReflectionHelpers.getField(tab, "adapter") != null);
		return tab;
	}

	@Test
	public void chatTabsDraftOpensTheChatAndItsTitleIsTheCallButton() throws Exception {
		logIn();
		Preference.getInstance().writeHasDraft(true);
		Preference.getInstance().writeDraft("还没写完");
		ChatFrag tab = chatTab();
		// As a tab of the main screen, its title carries no 返回 label.
		assertTrue(!Host.texts(tab.getView().findViewById(R.id.ll_left_title)).contains("返回"));
		ListView list = (ListView) tab.getView().findViewById(R.id.list);
		// The draft row is the last row of the conversation list.
		View draft = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(!marked(draft));
		draft.findViewById(R.id.tv_chatcontent).performClick();
		assertEquals(ChatActivity.class.getName(),
				shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStartAfterTheProgramEndedChatsAgain() throws Exception {
		logIn();
		Host.admin("/chat", "companyID=88&text=" + java.net.URLEncoder.encode("收到，谢谢", "UTF-8"));
		// the program ends: the chat SDK's memory goes with it, its storage stays; then it starts again
		for (String field : new String[] { "currentUser", "session", "poller" }) {
			ReflectionHelpers.setField(EMChatManager.getInstance(), field, null);
		}
		// Running onCreate again repeats the application's startup, which must sign in again and
		// list the stored conversation.
		app.onCreate();
		ChatFrag tab = chatTab();
		// A count above zero means the conversation holding the earlier reply was listed.
		Host.waitFor(() -> ((ListView) tab.getView().findViewById(R.id.list)).getAdapter().getCount() > 0);
	}

	@Test
	public void emptyTextOrNoNetworkSendsNothing() throws Exception {
		logIn();
		ChatActivity chat = openChat().get();
		send(chat, "");
		// Empty text is refused with a toast and sends nothing.
		assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
		// With no active network, the next send must fail with a toast and add nothing to the
		// list.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(chat, "你好");
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(chat).isEmpty());
	}

	@Test
	public void draftIsKeptWhenTheChatIsLeft() throws Exception {
		logIn();
		ActivityController<ChatActivity> chat = openChat();
		((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("还没写完");
		// Pausing alone must write the draft to Preference.
		chat.pause();
		assertTrue(Preference.getInstance().readHasDraft());
		assertEquals("还没写完", Preference.getInstance().readDraft());
		ChatActivity again = openChat().get();
		// A new ChatActivity must fill its input from the saved draft.
		assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void loginOnAnotherDeviceLogsThisOneOut() throws Exception {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the same account signs in elsewhere
		HttpURLConnection other = (HttpURLConnection) new URL("http://im.easemob.example/login").openConnection();
		other.setDoOutput(true);
		OutputStream out = other.getOutputStream();
		// The password is characters 8 to 23 of the MD5 of the account name followed by a fixed
		// suffix.
		out.write(("user=demo&password=" + MD5.getMD5("demoacconline-im-key").substring(8, 24)).getBytes("UTF-8"));
		out.close();
		other.getInputStream().close();
		// The server's notice of the second sign-in must make the main screen finish, clear the
		// uid and start LoginAct.
		Host.waitFor(() -> main.isFinishing());
		assertEquals("您的账号已在其他设备上登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Preference.getInstance().readUID());
		assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guestChatsWithTheDemoService() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_frag2).performClick();
		// With no login, tab 1 holds SimulativeChatFrag instead of the real chat.
		assertTrue(ReflectionHelpers.getField(main, "currentFragment") instanceof SimulativeChatFrag);
		SimulativeChatActivity demo = Robolectric.buildActivity(SimulativeChatActivity.class).setup().get();
		((EditText) demo.findViewById(R.id.et_sendmessage)).setText("你好");
		demo.findViewById(R.id.btn_send).performClick();
		// At least two messages means the user's message and the demo reply are both in.
		Host.waitFor(() -> ((List<MessageSimulative>) ReflectionHelpers.getField(demo, "msgs")).size() >= 2);
		List<MessageSimulative> msgs = ReflectionHelpers.getField(demo, "msgs");
		assertEquals("你好", msgs.get(msgs.size() - 2).getMsg());
		assertTrue(msgs.get(msgs.size() - 1).getMsg().contains("演示账户"));
		ListView list = (ListView) demo.findViewById(R.id.list);
		Host.waitFor(() -> list.getAdapter().getCount() == msgs.size());
		// The user's demo message must show no send status.
		assertTrue(!marked(list.getAdapter().getView(msgs.size() - 2, null, list)));
	}
}

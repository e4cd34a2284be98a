/*
 * Sends pushes from the test server through Host.admin("/push", form). The app stores each push as
 * a row in the history content provider at HISTORY, and the tests read those rows through
 * stored(). "opened" pushes stand for a tap on a notification; the tests then check the activity
 * or service that the tap starts through the application's shadow. The list tests host
 * MsgInfoFragment and MsgFragment in a bare FragmentActivity. setUp waits until the server reports
 * this device as registered before any test pushes.
 */
package com.obdera.frame.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.jpush.MessageCommand;
import com.obdera.chinaacc.acconline.ui.MainActivity;
import com.obdera.chinaacc.acconline.ui.SplashAct;
import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.jpush.core.CommandFactory;
import com.obdera.frame.jpush.core.CommandUtils;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.ui.MsgDetailActivity;
import com.obdera.frame.jpush.ui.MsgFragment;
import com.obdera.frame.jpush.ui.MsgInfoFragment;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.frame.jpush.update.UpdateDownAppService;
import com.obdera.frame.jpush.util.JpushShareView;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Push messages from the replacement server, through the JPush stand-in and MessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The history provider's rows have pushID, state and title columns, as the queries below use
	 * them.
	 */
	private static final Uri HISTORY = Uri.parse("content://com.obdera.chinaacc.acconline.jpush.history");
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
		// the stand-in registers this device with the server
		Host.waitFor(() -> !Host.admin("/push", "kind=none").contains("\"devices\":0"));
	}

	/**
	 * The form is sent as given, so callers URL-encode each value with enc first.
	 */
	private void push(String form) throws Exception {
		Host.admin("/push", form);
	}

	/**
	 * Encodes a form value as UTF-8, as needed for the Chinese text and the URLs.
	 */
	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** the state (1 read, 0 unread) of each stored row with the pushID, as "state,state" */
	private String stored(String pushID) {
		Cursor c = app.getContentResolver().query(HISTORY, new String[] { "state" }, "pushID=?",
				new String[] { pushID }, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(sb.length() > 0 ? "," : "").append(c.getInt(0));
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void pushIsStoredUnreadAndOnlyOnce() throws Exception {
		push("kind=message&pushID=p1&title=" + enc("放假通知") + "&content=" + enc("春节放假安排") + "&action=command_action_short");
		// A new push is stored once, unread.
		Host.waitFor(() -> "0".equals(stored("p1")));
		push("kind=notification&pushID=p1&title=" + enc("放假通知") + "&content=" + enc("春节放假安排"));
		push("kind=message&pushID=p2&title=t&content=c");
		// Waiting for p2 gives the repeated p1 notification time to arrive before p1 is counted
		// again.
		Host.waitFor(() -> "0".equals(stored("p2")));
		// p1 must still have exactly one unread row.
		assertEquals("0", stored("p1"));
	}

	@Test
	public void pushWithoutExtrasIsStoredWithoutAnId() throws Exception {
		// A push without extras is stored under its title, but no row has its pushID, so stored
		// returns the empty string.
		push("kind=message&pushID=p3&title=" + enc("无附加信息") + "&content=c&noExtras=true");
		Host.waitFor(() -> {
			Cursor c = app.getContentResolver().query(HISTORY, null, "title=?", new String[] { "无附加信息" }, null);
			boolean found = c.moveToFirst();
			c.close();
			return found;
		});
		assertEquals("", stored("p3"));
	}

	@Test
	public void tappedShortMessageOpensItsDetailAndIsRead() throws Exception {
		push("kind=notification&pushID=p4&title=t&content=" + enc("今天下午三点开会") + "&action=command_action_short");
		Host.waitFor(() -> "0".equals(stored("p4")));
		// An "opened" push acts as a tap on the stored notification.
		push("kind=opened&pushID=p4");
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The tap also marks the row as read, turning its state from 0 to 1.
		Host.waitFor(() -> "1".equals(stored("p4")));
		MsgDetailActivity screen = Robolectric.buildActivity(MsgDetailActivity.class, detail).setup().get();
		WebView page = (WebView) screen.findViewById(com.obdera.R.id.detail_view);
		// The short action shows the push's own content in the detail page's WebView.
		assertTrue(shadowOf(page).getLastLoadData().data.contains("今天下午三点开会"));
	}

	@Test
	public void longMessageBodyComesFromTheServer() throws Exception {
		// The text action loads the body from the server after the screen opens, so the test polls
		// the WebView's last loaded data.
		push("kind=notification&pushID=p5&title=t&content=" + enc("<p>完整的政策解读</p>") + "&action=command_action_text");
		push("kind=opened&pushID=p5");
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		MsgDetailActivity screen = Robolectric.buildActivity(MsgDetailActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		WebView page = (WebView) screen.findViewById(com.obdera.R.id.detail_view);
		Host.waitFor(() -> shadowOf(page).getLastLoadData() != null
				&& shadowOf(page).getLastLoadData().data.contains("完整的政策解读"));
	}

	@Test
	public void openAppPushLaunchesTheApp() throws Exception {
		push("kind=notification&pushID=p6&title=t&content=c&action=command_action_open_app");
		push("kind=opened&pushID=p6");
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The open-app action starts the splash screen.
		assertEquals(SplashAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updatePushLeadsToTheDownload() throws Exception {
		push("kind=notification&pushID=p7&title=t&content=c&action=command_action_update&url="
				+ enc("http://manage.mobile.example/download/acconline.apk") + "&msg=" + enc("新版本"));
		push("kind=opened&pushID=p7");
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent offer = shadowOf(app).getNextStartedActivity();
		// The update action first opens the download dialog activity, not the download itself.
		assertEquals(DownLoadDailog.class.getName(), offer.getComponent().getClassName());
		Robolectric.buildActivity(DownLoadDailog.class, offer).setup().get();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE)
				.performClick();
		// Pressing the positive button starts the download service with the push's url and its
		// title, "t".
		Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateDownAppService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://manage.mobile.example/download/acconline.apk", download.getStringExtra(UpdateDownAppService.URL));
		assertEquals("t", download.getStringExtra(UpdateDownAppService.TITLE));
	}

	@Test
	public void messageListShowsTheServersPushes() throws Exception {
		push("kind=message&pushID=p8&title=" + enc("列表中的消息") + "&content=c&action=command_action_short");
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = controller.get();
		// The fragment is built with its host and the user id "1001".
		MsgInfoFragment list = new MsgInfoFragment(host, "1001");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		Host.waitFor(() -> "0".equals(stored("p8")));
		Host.waitFor(() -> {
			List<PushMessage> shown = ReflectionHelpers.getField(list, "messageList");
			return shown != null && !shown.isEmpty();
		});
		// the system makes the list again with its activity, as after a rotation
		controller.recreate();
		MsgInfoFragment again = (MsgInfoFragment) controller.get().getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		Host.waitFor(() -> {
			List<PushMessage> shown = ReflectionHelpers.getField(again, "messageList");
			return shown != null && !shown.isEmpty();
		});
	}

	@Test
	public void seeMoreLoadsEveryPage() throws Exception {
		// Thirteen pushes fill pages of six: the list shows 6, then 12, then 13 after each click
		// on the footer.
		for (int i = 1; i <= 13; i++) {
			push("kind=message&pushID=m" + i + "&title=t" + i + "&content=c&action=command_action_short");
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MsgInfoFragment list = new MsgInfoFragment(host, "1001");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The footer is also clicked after the count reaches 13, when no further page is left to
		// load.
		for (int shown : new int[] { 6, 12, 13 }) {
			Host.waitFor(() -> ReflectionHelpers.getField(list, "adapter") != null
					&& ((android.widget.BaseAdapter) ReflectionHelpers.getField(list, "adapter")).getCount() == shown);
			((android.view.View) ReflectionHelpers.getField(ReflectionHelpers.getField(list, "mListView"), "footer")).performClick();
		}
	}

	@Test
	public void storedPushesListInMsgFragmentAndATapRunsTheirCommand() throws Exception {
		push("kind=message&pushID=p9&title=" + enc("新留言") + "&content=c&action=command_action_message&pushDate="
				+ enc("2026-12-02 10:00:00"));
		push("kind=message&pushID=p10&title=" + enc("政策") + "&content=c&action=command_action_web&pushDate="
				+ enc("2026-12-01 10:00:00") + "&url=" + enc("http://manage.mobile.example/notice/1.html"));
		Host.waitFor(() -> !stored("p9").isEmpty() && !stored("p10").isEmpty());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MsgFragment list = new MsgFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView rows = list.getListView();
		// Adapter position 1 holds the push with the later pushDate and position 2 the earlier
		// one.
		assertEquals("新留言", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(com.obdera.R.id.jpush_msg_title)).getText().toString());
		shadowOf(rows).performItemClick(1);
		Intent board = shadowOf(host).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), board.getComponent().getClassName());
		// The message-board action starts MainActivity with the isFromMessageCommand flag set.
		assertTrue(board.getBooleanExtra("isFromMessageCommand", false));
		shadowOf(rows).performItemClick(2);
		// The web action starts an activity with the push's url in the "Url" extra.
		assertEquals("http://manage.mobile.example/notice/1.html", shadowOf(host).getNextStartedActivity().getStringExtra("Url"));
	}

	@Test
	public void messageCommandOpensTheMessageBoard() throws Exception {
		// The factory picks the command class from the action name, which is then run directly
		// without a push.
		Command command = CommandFactory.getInstance("command_action_message", "{}", "m1");
		assertTrue(command instanceof MessageCommand);
		CommandUtils.execute(app, command);
		Intent board = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), board.getComponent().getClassName());
		assertTrue(board.getBooleanExtra("isFromMessageCommand", false));
	}

	@Test
	public void sharingAPushToQQNeedsTheQQApp() throws Exception {
		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PushMessage message = new PushMessage();
		message.setPushTitle("放假通知");
		message.setUrl("http://manage.mobile.example/notice/1.html");
		// Opens the share popup for the message with 0 as the last argument; the popup's grid
		// holds four share targets.
		JpushShareView.showSharePop(screen, message, 0);
		GridView targets = (GridView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(com.obdera.R.id.grid);
		assertEquals(4, targets.getAdapter().getCount());
		shadowOf(targets).performItemClick(1);
		// Item 1 needs a client app that is not installed under Robolectric, so a toast asks for
		// it to be installed.
		assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Exercises the message tab of MainActivity for a signed-in user: setUp resets the app and logs
 * in, and open builds the activity, clicks the third tab and waits 1.5 seconds. The helpers read
 * the fragment's private messageList and listView by reflection and read the messagestate column
 * for a message straight from the database. Tests seed extra messages on the server through
 * Host.admin with pipe-separated values so that paging can be counted against a first page of 10.
 */
package com.obdera.chinaacc.acconline.ui;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.MessageReminder;
import com.obdera.chinaacc.acconline.widget.listanim.ActionSlideExpandableListView;
import com.obdera.frame.db.DBHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Tab 2: the message board. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
	private MessageFragment board;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		Host.logIn();
	}

	private void open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_frag3).performClick();
		// The tab's fragment is read from MainActivity's private currentFragment field right after
		// the click.
		board = ReflectionHelpers.getField(main, "currentFragment");
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	private List<MessageReminder> shown() {
		return ReflectionHelpers.getField(board, "messageList");
	}

	private static int storedState(String messageID) {
		Cursor c = DBHelper.getInstance().getDatabase().rawQuery(
				"select messagestate from acc_message_reminder where messageID = ?", new String[] { messageID });
		// Returns -1 when no row exists, so a missing message is told apart from an unread one
		// stored as 0.
		int state = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return state;
	}

	@Test
	public void messagesArriveAndAreStoredUnread() throws Exception {
		open();
		assertEquals(1, shown().size());
		assertEquals("欢迎使用会计在线", shown().get(0).getMessageTitle());
		assertEquals(0, storedState("1"));
	}

	@Test
	public void expandingAMessageMarksItReadHereAndOnTheServer() throws Exception {
		open();
		expand(0);
		Host.waitFor(() -> storedState("1") == 1);
		// the server holds it read: a fresh install sees it read too
		Host.freshApp();
		Host.logIn();
		open();
		assertEquals(1, shown().get(0).getMessageState());
	}

	@Test
	public void loadMoreBringsTheNextPage() throws Exception {
		// Eleven messages, 2 through 12, are added to the one already held, making 12: the first
		// page shows 10, load more brings the rest, and a refresh drops back to the first page of
		// 10.
		for (int i = 2; i <= 12; i++) {
			Host.admin("/set", "key=message.88." + i + "&value=" + java.net.URLEncoder.encode("通知" + i + "|内容|2026-12-0" + (i % 9 + 1) + " 10:00:00", "UTF-8"));
		}
		open();
		assertEquals(10, shown().size());
		board.onLoadMore();
		Host.waitFor(() -> shown().size() == 12);
		board.onRefresh();
		Host.waitFor(() -> shown().size() == 10);
	}

	@Test
	public void noMessagesSaysSo() throws Exception {
		// Company 89 starts with no messages, so the first load ends in the empty-list toast.
		Preference.getInstance().writeCompanyID(89);
		open();
		assertEquals("您好！您暂时还没有消息提醒。", ShadowToast.getTextOfLatestToast());
		// a pull brings messages that came since, and a load more adds to them
		for (int i = 2; i <= 12; i++) {
			Host.admin("/set", "key=message.89." + i + "&value=" + java.net.URLEncoder.encode("通知" + i + "|内容|2026-12-0" + (i % 9 + 1) + " 10:00:00", "UTF-8"));
		}
		board.onRefresh();
		// messageList is checked for null first, as it may not be set after an empty first load.
		Host.waitFor(() -> shown() != null && shown().size() == 10);
		board.onLoadMore();
		Host.waitFor(() -> shown().size() == 11);
	}

	/** clicks a row's expand button as the list shows it */
	private void expand(int position) {
		ActionSlideExpandableListView list = ReflectionHelpers.getField(board, "listView");
		// The row is built fresh by the adapter with no view to reuse; clicking its toggle runs
		// the same expand handler as a row on screen.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.expandable_toggle_button).performClick();
	}
}

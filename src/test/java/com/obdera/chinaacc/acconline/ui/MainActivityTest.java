/*
 * Drives MainActivity under Robolectric through its four bottom tabs, the bill tab's month picker
 * and Back handling, and onNewIntent, checking what each screen holds once the app's server calls
 * have had time to answer. Every test starts from Host.freshApp in setUp, and tests that need a
 * signed-in user call Host.logIn before open. open builds the activity with the isFromLogin extra
 * and then settles for 1.5 seconds. The shown tab is read by reflection from the private
 * currentFragment field, and back hands a Back key-down straight to onKeyDown rather than
 * dispatching it through the window.
 */
package com.obdera.chinaacc.acconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.AccProcess;
import com.obdera.chinaacc.acconline.widget.SelectDatePopWindow;
import com.obdera.frame.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept, not just the activity, so that newIntent can be delivered to the same running instance
	 * later in a test.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
	}

	private void open() throws Exception {
		// setup() takes the activity through create, start, resume and visible in one call, so its
		// fragments exist as soon as it returns.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFromLogin", true))
				.setup();
		main = controller.get();
		settle();
	}

	private static void settle() throws Exception {
		// The condition turns true only 1500 ms after settle starts, so the background requests
		// and main-looper work get at least that long before a test reads the screens.
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	private Fragment current() {
		// The private field name is looked up at run time; renaming currentFragment in
		// MainActivity makes every test here fail at this call.
		return ReflectionHelpers.getField(main, "currentFragment");
	}

	private void back() {
		// Only a key-down is sent, matching what onKeyDown reacts to; each call counts as one Back
		// press.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void fourTabsSwitchAndKeepTheirFragments() throws Exception {
		open();
		Fragment bills = current();
		assertTrue(bills instanceof AccCheckFrag);
		main.findViewById(R.id.tv_frag2).performClick();
		assertTrue(current() instanceof SimulativeChatFrag);
		main.findViewById(R.id.tv_frag3).performClick();
		assertTrue(current() instanceof MessageFragment);
		main.findViewById(R.id.tv_frag4).performClick();
		assertTrue(current() instanceof AccountInfoFragment);
		main.findViewById(R.id.tv_frag1).performClick();
		// assertSame shows the first tab's fragment is reused when the tab is picked again rather
		// than rebuilt, and isVisible shows it is shown again.
		assertSame(bills, current());
		assertTrue(bills.isVisible());
	}

	@Test
	public void billUseTypesAreSyncedAtStart() throws Exception {
		open();
		Host.waitFor(() -> {
			// The cursor is closed before the result is returned, so no check leaves a cursor open
			// however many times the condition runs.
			Cursor c = DBHelper.getInstance().getDatabase().rawQuery(
					"select billUseName from acc_bill_use where billUseID = ?", new String[] { "4" });
			boolean found = c.moveToFirst() && "差旅费报销".equals(c.getString(0));
			c.close();
			return found;
		});
	}

	@Test
	public void billTabShowsWhatTheServerHoldsForTheMonth() throws Exception {
		Host.logIn();
		open();
		AccCheckFrag acc = (AccCheckFrag) current();
		assertTrue(Host.texts(acc.getView()).contains(Preference.getInstance().readYearMonth()));
		// The bill tab's pager is expected to open on page 1, not on page 0.
		assertEquals(1, ((ViewPager) acc.getView().findViewById(R.id.pager)).getCurrentItem());
		assertTrue(Host.texts(acc.mUploadFrag.getView()).contains("货物或劳务购进"));
		assertTrue(Host.texts(acc.getSortFragment().getView()).contains("办公费用"));
		WebView finance = (WebView) ReflectionHelpers.getField(
				ReflectionHelpers.getField(acc.mFanFragment, "mAdapter"), "webView");
		assertTrue(shadowOf(finance).getLastLoadDataWithBaseURL().data.contains("记账凭证"));
		// Page 0 holds the process fragment; settle gives its data time to arrive before the
		// private processes list is read.
		acc.setFragIndex(0);
		settle();
		List<AccProcess> steps = ReflectionHelpers.getField(acc.mProcessFrag, "processes");
		// Six steps are expected: the first complete with two tickets, the last not yet complete.
		assertEquals(6, steps.size());
		assertEquals("票据上传", steps.get(0).getProcessName());
		assertEquals(AccProcess.ProcessState.COMPLETE, steps.get(0).getProcessState());
		assertEquals(2, steps.get(0).getTickekCnt());
		assertEquals(AccProcess.ProcessState.NOT_COMPLETE, steps.get(5).getProcessState());
	}

	@Test
	public void chatTabIsTheAccountantsChatOnlyWhenLoggedIn() throws Exception {
		Host.logIn();
		open();
		main.findViewById(R.id.tv_frag2).performClick();
		assertTrue(current() instanceof ChatFrag);
	}

	@Test
	public void guestSeesTheDemoMessage() throws Exception {
		open();
		main.findViewById(R.id.tv_frag3).performClick();
		settle();
		assertTrue(Host.texts(current().getView()).contains("演示消息"));
	}

	@Test
	public void centreButtonOpensTheMonthPickerAndBackClosesItBeforeExiting() throws Exception {
		open();
		// Window focus is delivered by hand before the centre button is clicked.
		main.onWindowFocusChanged(true);
		View root = main.findViewById(R.id.root);
		// The centre button is taken as the root layout's last child, so this test depends on the
		// order of children in that layout.
		View button = ((android.view.ViewGroup) root).getChildAt(((android.view.ViewGroup) root).getChildCount() - 1);
		button.performClick();
		SelectDatePopWindow picker = ((AccCheckFrag) current()).getPopWindow();
		assertTrue(picker.isShowing());
		// Back is consumed in order: the first press closes the picker, the next closes the bills
		// guide, the next only shows the exit toast, and only the fourth finishes the activity.
		back();
		assertFalse(picker.isShowing());
		// the bills page shows its guide once; Back closes it next
		UploadFrag bills = ((AccCheckFrag) current()).mUploadFrag;
		assertTrue(bills.guideView != null);
		back();
		assertTrue(bills.guideView == null);
		assertFalse(main.isFinishing());
		back();
		assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
		back();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newIntentOpensTheMessageTabOrBillsAfterALogin() throws Exception {
		open();
		final boolean[] dateChanged = { false };
		// Registered before the intents are sent so that a CHANGE_DATE broadcast sent while
		// switching back to the bill tab is caught.
		LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dateChanged[0] = true;
			}
		}, new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE"));
		// With isFromMessageCommand the activity is expected to switch to the message tab; a later
		// isFromLogin intent brings back the bill tab on pager page 1.
		controller.newIntent(new Intent().putExtra("isFromMessageCommand", true));
		assertTrue(current() instanceof MessageFragment);
		controller.newIntent(new Intent().putExtra("isFromLogin", true));
		assertTrue(current() instanceof AccCheckFrag);
		settle();
		assertEquals(1, ((ViewPager) current().getView().findViewById(R.id.pager)).getCurrentItem());
		assertTrue(dateChanged[0]);
	}
}

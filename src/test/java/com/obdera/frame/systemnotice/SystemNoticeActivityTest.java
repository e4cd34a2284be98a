/*
 * Subclasses SystemNoticeActivity as a caller would, with no-op progress dialogs and platform
 * source "1", then checks that the notice list loads one entry with its title and formatted date
 * and that clicking it loads the notice page in the WebView. A second test sets a different
 * notice.key on the server and expects the refusal toast.
 */
package com.obdera.frame.systemnotice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.systemnotice.entity.SystemNoticeEntity;
import com.obdera.frame.systemnotice.ui.SystemNoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The system notice screen, as a caller subclasses it. */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeActivityTest {

	/** the caller's screen */
	public static class Notices extends SystemNoticeActivity {
		@Override
		protected void showProgressDialog() {
		}

		@Override
		protected void hideProgressDialog() {
		}

		@Override
		protected String getPlatformSource() {
			return "1";
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
	}

	@Test
	public void noticesListAndOpenTheirPage() throws Exception {
		Notices screen = Robolectric.buildActivity(Notices.class).setup().get();
		// The adapter count is waited on because the list is filled only after the server answers.
		Host.waitFor(() -> screen.getListView().getAdapter().getCount() == 1);
		SystemNoticeEntity notice = (SystemNoticeEntity) screen.getListView().getAdapter().getItem(0);
		assertEquals("系统升级通知", notice.getTitle());
		assertEquals("2026年12月01日", notice.getNoticeTime());
		// The click goes through the list's item-click handling, which is expected to load that
		// notice's page.
		shadowOf(screen.getListView()).performItemClick(0);
		assertEquals("http://notice.example/notice/1.html", shadowOf(screen.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void badSignatureIsRefused() throws Exception {
		Host.admin("/set", "key=notice.key&value=other");
		Robolectric.buildActivity(Notices.class).setup();
		Host.waitFor(() -> "非法请求".equals(ShadowToast.getTextOfLatestToast()));
	}
}

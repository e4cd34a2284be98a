/*
 * Builds a plain Activity, calls login on a QQ object with a LoginListener, and expects onCancel
 * to have run by the time login returns. doComplete is left empty because only the cancel path is
 * expected.
 */
package com.obdera.frame.share;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obdera.chinaacc.acconline.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ sign-in through the Tencent stand-in, which answers as a user who cancelled. */
@RunWith(RobolectricTestRunner.class)
public class QQTest {

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
	}

	@Test
	public void cancelledSignInReachesTheListener() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] cancelled = { false };
		new QQ(screen, "acconline-qq").login(new LoginListener() {
			@Override
			public void onCancel() {
				cancelled[0] = true;
			}

			@Override
			protected void doComplete(JSONObject values) {
			}
		});
		// Checked with no wait, so the cancel must reach the listener before login returns.
		assertTrue(cancelled[0]);
	}
}

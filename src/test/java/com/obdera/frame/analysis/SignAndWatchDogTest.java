/*
 * Checks ASign's signature check and WatchDog's periodic session and account-warning checks
 * against a server set up through Host.admin. Without an official key registered, ASign is
 * expected to start an activity for a download address; with the installed package's public key
 * registered under sign.official it answers code 1 and starts nothing. The WatchDog tests register
 * a receiver through listen, start the dog, add an interval, and advance the main looper's clock
 * so the scheduled checks run, quitting the dog at the end.
 */
package com.obdera.frame.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.volley.Response;
import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.FreeLoginRequest;
import com.obdera.frame.extra.LoginDisposeRequest;
import com.obdera.frame.utils.AppUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signature check and the watchdog's session check and account warning. */
@RunWith(RobolectricTestRunner.class)
public class SignAndWatchDogTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void unofficialSignatureIsSentToTheOfficialDownload() throws Exception {
		String[] answer = new String[1];
		new ASign(app).upload(new AnalysisUploadTest.Callback(answer));
		Host.waitFor(() -> answer[0] != null);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals("http://manage.mobile.example/download/acconline.apk", browser.getDataString());
	}

	@Test
	public void officialSignaturePasses() throws Exception {
		android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// A fixed signature is installed on the package so AppUtil.getPublicKey has one to read,
		// and that key is then registered as the official one.
		info.signatures = new android.content.pm.Signature[] { new android.content.pm.Signature("3082") };
		shadowOf(app.getPackageManager()).installPackage(info);
		Host.admin("/set", "key=sign.official&value=" + java.net.URLEncoder.encode(AppUtil.getPublicKey(app), "UTF-8"));
		String[] answer = new String[1];
		new ASign(app).upload(new AnalysisUploadTest.Callback(answer));
		Host.waitFor(() -> answer[0] != null);
		assertEquals("1", new org.json.JSONObject(answer[0]).getString("code"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** the broadcasts of the given action, as their messages */
	private StringBuilder listen(String action) {
		final StringBuilder got = new StringBuilder();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Each message is wrapped in brackets, so the final string shows both how many
				// broadcasts came and in what order.
				got.append("[").append(intent.getStringExtra(WatchDog.WACTHDOG_MESSAGE)).append("]");
			}
		}, new IntentFilter(action));
		return got;
	}

	@Test
	public void endedSessionIsKickedOff() throws Exception {
		final Object[] cv = new Object[1];
		BaseApplication.getInstance().addToRequestQueue(
				new FreeLoginRequest(app, "demo", "123456", null, (Response.Listener<android.content.ContentValues>) r -> cv[0] = r));
		Host.waitFor(() -> cv[0] != null);
		StringBuilder kicks = listen(WatchDog.BRAOADCAST_ACTION_KICK);
		WatchDog dog = new WatchDog();
		dog.start();
		// a live session is left alone; once it has ended elsewhere the check kicks it off
		dog.addInterval(WatchDog.DEFAULT_INTERVAL_TIME);
		// The looper clock moves past the first interval; the 40 rounds of idling with 50 ms
		// sleeps give about two seconds of real time for a network answer to post back before
		// asserting that no kick came.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		for (int i = 0; i < 40; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("", kicks.toString());
		final Object[] ended = new Object[1];
		// The session is ended on the server with the sid from the sign-in, so the next check
		// should find it gone.
		BaseApplication.getInstance().addToRequestQueue(new LoginDisposeRequest(app,
				((android.content.ContentValues) cv[0]).getAsString("sid"), null, r -> ended[0] = r));
		Host.waitFor(() -> ended[0] != null);
		// One more interval is run so the check sees the ended session and broadcasts the kick.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(WatchDog.DEFAULT_INTERVAL_TIME));
		Host.waitFor(() -> kicks.length() > 0);
		assertEquals("[您的账号已在其它终端登录，当前终端即将下线。]", kicks.toString());
		dog.quit();
	}

	@Test
	public void accountWarningIsBroadcastOnTheInterval() throws Exception {
		// The key's suffix 1001 matches the last uid set next, which is the account the warning is
		// looked up for.
		Host.admin("/set", "key=warning.1001&value=" + java.net.URLEncoder.encode("1|1|", "UTF-8"));
		com.obdera.frame.extra.PreferenceManager.setLastUid("1001");
		StringBuilder warnings = listen(WatchDog.BRAOADCAST_ACTION_WARNING);
		WatchDog dog = new WatchDog();
		dog.setKey("YOUR_APP_KEY");
		dog.start();
		dog.addInterval(WatchDog.DEFAULT_INTERVAL_TIME);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		Host.waitFor(() -> warnings.length() > 0);
		assertEquals("[flag]", warnings.toString());
		dog.quit();
	}
}

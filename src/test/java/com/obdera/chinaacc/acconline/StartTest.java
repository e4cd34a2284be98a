/*
 * Runs the program's start under Robolectric against the replacement server. The tests cover which
 * screen the splash picks (login or main), the server's advertisement, the printed start with a
 * wrong password, and the update check the start launches. Each test first resets the app and the
 * server through Host.freshApp, so values set with Host.admin do not carry over between tests.
 */
package com.obdera.chinaacc.acconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.ui.LoginAct;
import com.obdera.chinaacc.acconline.ui.MainActivity;
import com.obdera.frame.analysis.AppService;
import com.obdera.frame.jpush.update.DownLoadDailog;
import com.obdera.chinaacc.acconline.ui.SplashAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void resetServer() throws Exception {
		Host.freshApp();
	}

	@Test
	public void splashOpensTheLoginScreenWhenNobodyIsLoggedIn() throws Exception {
		ActivityController<SplashAct> splash = Robolectric.buildActivity(SplashAct.class).setup();
		final SplashAct activity = splash.get();
		// Waiting for the splash to finish gives it time to choose and start the next screen.
		Host.waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		LoginAct login = Robolectric.buildActivity(LoginAct.class, next).setup().get();
		assertTrue(Host.texts(login.getWindow().getDecorView()).contains("登录"));
	}

	@Test
	public void startWithAWrongPasswordSaysWhatTheLoginScreenSaid() throws Exception {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// StartProgram reads its user and password from these properties and prints to System.out,
		// so the test captures that output. The finally block restores both, so later tests see
		// neither.
		System.setProperty("start.user", "demo");
		System.setProperty("start.password", "wrong");
		System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
		try {
			new StartProgram().start();
		} finally {
			System.setOut(out);
			System.clearProperty("start.user");
			System.clearProperty("start.password");
		}
		// The login screen's toast for the wrong password is printed with this prefix, and the
		// start stops instead of opening the main screen.
		assertTrue(printed.toString("UTF-8").contains("==== LoginAct says: 账号或密码错误"));
	}

	@Test
	public void splashOpensTheMainScreenForALoggedInUser() throws Exception {
		// A stored user id of 1001 is what makes this run differ from the one that lands on the
		// login screen.
		Preference.getInstance().writeUID(1001);
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		Host.waitFor(() -> splash.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void advertisementFromTheServerShowsBeforeTheNextScreen() throws Exception {
		// The ad address is set on the server first, so the splash's request for it gets a page to
		// load.
		Host.admin("/set", "key=ad.url&value=http://manage.mobile.example/ad.html");
		SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		Host.waitFor(() -> advert(splash.getWindow().getDecorView()) != null);
		assertEquals("http://manage.mobile.example/ad.html",
				shadowOf(advert(splash.getWindow().getDecorView())).getLastLoadedUrl());
		// The splash still moves on after showing the advertisement.
		Host.waitFor(() -> splash.isFinishing());
	}

	/**
	 * Searches the view tree depth first for the first WebView, returning null while none is
	 * attached yet.
	 */
	private static WebView advert(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = advert(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void startUpdateCheckOffersANewerVersionOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashAct.class).setup();
		// Setting up the splash starts AppService; the same intent is reused below to run that
		// service twice by hand.
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), check.getComponent().getClassName());
		// the server's newest version is this one: nothing is offered
		Robolectric.buildService(AppService.class, check).create().startCommand(0, 1);
		// The sleep gives the first check's request time to come back before the assertion that no
		// screen was started.
		Thread.sleep(1000);
		Host.waitFor(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());
		// a newer one is published: the download dialog opens
		Host.admin("/set", "key=app.vercode&value=2");
		// The server's version code is now 2, so this run's check opens the download screen, with
		// the path in the same NOTIFICATION_URI extra that Updater fills.
		Robolectric.buildService(AppService.class, check).create().startCommand(0, 2);
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent offer = shadowOf(app).getNextStartedActivity();
		assertEquals(DownLoadDailog.class.getName(), offer.getComponent().getClassName());
		assertEquals("http://manage.mobile.example/download/acconline.apk", offer.getStringExtra("NOTIFICATION_URI"));
	}
}

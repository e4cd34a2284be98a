package com.obdera.chinaacc.acconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obdera.chinaacc.acconline.ui.LoginAct;
import com.obdera.chinaacc.acconline.ui.SplashAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		Host.waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		LoginAct login = Robolectric.buildActivity(LoginAct.class, next).setup().get();
		assertTrue(Host.texts(login.getWindow().getDecorView()).contains("登录"));
	}
}

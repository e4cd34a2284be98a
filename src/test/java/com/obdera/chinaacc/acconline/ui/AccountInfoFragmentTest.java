/*
 * Drives the account tab of MainActivity and the settings, about and help screens it leads to,
 * against the replacement server. setUp resets the app and the server and marks the SIM ready.
 * accountTab opens a fresh main screen on that tab and lets its requests settle before a test
 * reads its view or what it started.
 */
package com.obdera.chinaacc.acconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.UserService;
import com.obdera.chinaacc.acconline.entity.UserBean;
import com.obdera.chinaacc.acconline.entity.WebAppInterface;
import com.obdera.frame.jpush.update.DownLoadDailog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Tab 3 and the screens it opens: settings, about, help. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoFragmentTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private Fragment accountTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_frag4).performClick();
		// The main looper runs for 1.5 seconds so the tab's requests can be answered before the
		// tab is read.
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		// The fragment comes from MainActivity's private currentFragment field, since the test
		// needs the fragment's own view.
		return ReflectionHelpers.getField(main, "currentFragment");
	}

	@Test
	public void loggedInUserSeesTheCompanyAndItsDetailIsStored() throws Exception {
		Host.logIn();
		// The company name and user id that Host.logIn stored both appear on the tab, along with
		// the exit button's label.
		String shown = Host.texts(accountTab().getView());
		assertTrue(shown.contains("示例科技有限公司"));
		assertTrue(shown.contains("1001"));
		assertTrue(shown.contains("退出"));
		// The account and tax counts are read from the stored user rather than the screen, so this
		// checks what the tab saved, not what it shows.
		UserBean user = new UserService().readUser();
		assertEquals(3, user.getAccNum());
		assertEquals(2, user.getTaxNum());
	}

	@Test
	public void guestSeesLoginWhichOpensTheLoginScreen() throws Exception {
		Fragment tab = accountTab();
		// With nobody logged in, the same exit button reads 登录 and opens the login screen instead
		// of logging out.
		assertTrue(Host.texts(tab.getView()).contains("登录"));
		tab.getView().findViewById(R.id.exit).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutClearsTheSessionAndReturnsToLogin() throws Exception {
		Host.logIn();
		accountTab().getView().findViewById(R.id.exit).performClick();
		// Logging out resets the stored id to 0 and the username to "".
		assertEquals(0, Preference.getInstance().readUID());
		assertEquals("", Preference.getInstance().readUsername());
		assertEquals(LoginAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void complaintsNumberIsCalled() throws Exception {
		accountTab().getView().findViewById(R.id.ll_call_phone).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		// ACTION_CALL places the call directly, unlike the help page's bridge below, which only
		// opens the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4007654321", call.getDataString());
	}

	@Test
	public void updateCheckSaysNewestOrOffersTheDownload() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View newest = settings.findViewById(R.id.tv_is_new_version);
		settings.findViewById(R.id.ll_update_app).performClick();
		// At first the server's newest version matches the installed one, so the check shows the
		// already-newest label.
		Host.waitFor(() -> newest.getVisibility() == View.VISIBLE);

		Host.admin("/set", "key=app.vercode&value=2");
		// A fresh settings screen is built so the second check starts with the label in its
		// initial state.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_update_app).performClick();
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent offer = shadowOf(app).getNextStartedActivity();
		assertEquals(DownLoadDailog.class.getName(), offer.getComponent().getClassName());
		// When a download is offered, the already-newest label stays hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.tv_is_new_version).getVisibility());
	}

	@Test
	public void wifiOnlySwitchFlipsTheSetting() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		boolean before = Preference.getInstance().readOnlyWify();
		settings.findViewById(R.id.ll_setWifi).performClick();
		assertEquals(!before, Preference.getInstance().readOnlyWify());
		// The switch image follows the new value: a setting that was on turns off and shows
		// switch_off.
		assertEquals(before ? R.drawable.switch_off : R.drawable.switch_on,
				shadowOf(((android.widget.ImageView) settings.findViewById(R.id.iv_setWifi)).getDrawable())
						.getCreatedFromResId());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_about_us).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		String shown = Host.texts(Robolectric.buildActivity(AboutUsActivity.class, about).setup().get()
				.getWindow().getDecorView());
		assertTrue(shown.contains("会计在线"));
		assertTrue(shown.contains("1.0"));
	}

	@Test
	public void helpPageLoadsAndItsBridgeDials() {
		HelpAct help = Robolectric.buildActivity(HelpAct.class).setup().get();
		WebView page = (WebView) help.findViewById(R.id.help_wv);
		assertEquals("https://m.help.example/accounting/help.html", shadowOf(page).getLastLoadedUrl());
		((WebAppInterface) shadowOf(page).getJavascriptInterface("Mobile")).phoneNumber("4001234567");
		// The page's "Mobile" JavaScript interface was called directly, as the page's script would
		// call it, and the number goes to the dialer through ACTION_DIAL.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}
}

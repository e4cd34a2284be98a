package com.obdera.chinaacc.acconline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdera.chinaacc.acconline.ui.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start under Robolectric (the host): the launcher, then the screens that the
 * program itself opens, each printed as it is reached: the splash, the login screen, and, through
 * its guest entry (or, given start.user and start.password, a login), the main screen and its four
 * tabs. Run by "./run.sh start [user password]", not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	/**
	 * prints each screen as it is reached and stops early, with the login screen's message, when a
	 * login opens nothing.
	 */
	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		show(splash);
		Activity login = next(splash);
		show(login);
		// an empty start.user, the default, takes the guest entry; start.password is read only
		// when a user is given.
		String user = System.getProperty("start.user", "");
		if (user.isEmpty()) {
			login.findViewById(R.id.no_account).performClick();
		} else {
			((EditText) login.findViewById(R.id.user_account)).setText(user);
			((EditText) login.findViewById(R.id.user_password)).setText(System.getProperty("start.password", ""));
			// counted before the click, so a toast shown earlier cannot end the wait below at
			// once.
			int toasts = ShadowToast.shownToastCount();
			login.findViewById(R.id.login).performClick();
			// a login that opens no next screen: what the login screen said, and the start stops
			Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
			// the wait ends on whichever comes first; this gives a screen opened just after a
			// toast its time before the check.
			settle();
			if (shadowOf(login).peekNextStartedActivity() == null) {
				System.out.println("==== " + login.getClass().getSimpleName() + " says: " + ShadowToast.getTextOfLatestToast());
				return;
			}
		}
		Activity main = next(login);
		// the condition sleeps 50 ms before it holds, so at least that much passes inside
		// Host.waitFor.
		Host.waitFor(() -> { Thread.sleep(50); return true; });
		// each pass prints the tab on show before clicking the next, so the prints cover the
		// opening tab and tv_frag2 to tv_frag4; the last click, back to tv_frag1, is not printed.
		for (int tab : new int[] { R.id.tv_frag2, R.id.tv_frag3, R.id.tv_frag4, R.id.tv_frag1 }) {
			settle();
			show(main);
			main.findViewById(tab).performClick();
		}
	}

	/** the screen that the given one opened */
	private static Activity next(final Activity from) throws Exception {
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// this takes off the queue the intent that peekNextStartedActivity only looked at.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// the intent must name its class; it is passed on so the new screen gets its extras.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** lets the screen's requests to the replacement server answer */
	private static void settle() throws Exception {
		// every request a screen makes must answer within these 1500 ms.
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void show(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName());
		System.out.print(Host.texts(screen.getWindow().getDecorView()));
	}
}

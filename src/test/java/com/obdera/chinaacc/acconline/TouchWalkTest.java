/*
 * A Robolectric test that walks the app by simulated taps: from the splash screen through login,
 * each tab of the main screen, the upload popup, a list entry's form, the bottom tabs and
 * settings. touch first asserts that the target is the topmost clickable view at its centre, then
 * sends a down/up pair and keeps drawing the window so that animations and pager scrolls move on.
 * next builds whichever activity the current one started. check walks a view tree and asserts that
 * every visible clickable or texted view has a size, fits its text and lies whole on the screen
 * unless it is inside a list or a scroll.
 */
package com.obdera.chinaacc.acconline;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.ui.SplashAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the launcher by touch on a phone of 360 by 740 dp: each touch lands at the centre of the
 * control, and on each screen every control and text that shows has a size and lies on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchWalkTest {

	@Before
	public void resetServer() throws Exception {
		// Every test starts from the state that Host.freshApp sets up.
		Host.freshApp();
	}

	@Test
	public void everyControlFromTheStartShowsAndTakesATouch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashAct.class).setup().get();
		// The splash screen opens login by itself; next waits until that start is queued.
		Activity login = next(splash);
		check(login);
		((EditText) login.findViewById(R.id.user_account)).setText("demo");
		((EditText) login.findViewById(R.id.user_password)).setText("123456");
		touch(login.findViewById(R.id.login));
		Activity main = next(login);
		guides(main);
		// Child 0 of the indicator is taken as the row holding one tab view per page.
		ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < pages.getChildCount(); i++) {
			touch(pages.getChildAt(i));
			guides(main);
			check(main);
		}
		ViewGroup root = (ViewGroup) main.findViewById(R.id.root);
		// The last child of root is touched as the control that opens the upload popup.
		touch(root.getChildAt(root.getChildCount() - 1));
		// The popup is not an activity, so its content view is checked as a plain tree.
		View upload = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		check(upload, false);
		assertTrue(Host.texts(upload).contains("票据月份"));
		// The popup is dismissed so that it no longer covers the main screen for the touches that
		// follow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		touch(pages.getChildAt(1));
		// findViewById returns the first match, so this taps the first row of the list on page 1.
		touch(main.findViewById(R.id.list).findViewById(R.id.rl_container));
		Activity form = next(main);
		guides(form);
		check(form);
		for (int tab : new int[] { R.id.tv_frag2, R.id.tv_frag3, R.id.tv_frag4 }) {
			touch(main.findViewById(tab));
			check(main);
		}
		touch(main.findViewById(R.id.ll_setting));
		check(next(main));
	}

	/** the screen that the given one opened, with its window's focus */
	private static Activity next(final Activity from) throws Exception {
		// The peek leaves the intent queued; getNextStartedActivity then takes it off the queue.
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> next = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// setup() leaves the window unfocused; this call gives it focus as a device would.
		next.windowFocusChanged(true);
		settle();
		return next.get();
	}

	private static void settle() throws Exception {
		// Waits 1.5 s of wall time so that delayed work on the new screen can run.
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** a finger's tap at the centre of the view, which must be the control that takes it */
	private static void touch(View view) throws Exception {
		assertShown(view, false);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// The centre in screen pixels: a view at (20, 100) that is 200 by 50 is tapped at (120,
		// 125).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		// The tap fails here if another clickable view lies over the target at that point.
		assertSame(view + " is covered", view, taker(window, (int) x, (int) y));
		// Down at time 0 and up 10 ms later at the same point, so the view sees a tap rather than
		// a drag.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// the window is drawn as on a phone, which moves a scrolling pager on
		Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> {
			window.draw(frame);
			return System.currentTimeMillis() > end;
		});
	}

	/** the top control at the point, which a touch there reaches */
	private static View taker(View view, int x, int y) {
		Rect shown = new Rect();
		// A view that is hidden, fully clipped or not under the point can neither take the touch
		// nor pass it to a child.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
			return null;
		}
		// Children are tried from last to first because later children draw on top; for a view
		// that is not a ViewGroup the loop starts at -1 and does not run.
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View child = taker(((ViewGroup) view).getChildAt(i), x, y);
			if (child != null) {
				return child;
			}
		}
		// A view that is not clickable, with no clickable child under the point, returns null, so
		// the search falls through to the siblings below it.
		return view.isClickable() ? view : null;
	}

	/** touches away the guides that cover the window till a touch */
	private static void guides(Activity screen) throws Exception {
		ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
		// The loop stops before child 0, the window's own content, and touches each visible
		// ImageView above it, from the top down.
		for (int i = decor.getChildCount() - 1; i > 0; i--) {
			if (decor.getChildAt(i) instanceof ImageView && decor.getChildAt(i).getVisibility() == View.VISIBLE) {
				touch(decor.getChildAt(i));
			}
		}
	}

	private static void check(Activity screen) {
		check(screen.getWindow().getDecorView(), false);
	}

	/**
	 * every control and text that shows under the view has a size, shows its whole text and,
	 * outside a list or a scroll, lies whole on the screen
	 */
	private static void check(View view, boolean scrolled) {
		// A WebView and everything under it are skipped.
		if (view.getVisibility() != View.VISIBLE || view instanceof WebView) {
			return;
		}
		// Only a TextView with non-empty text counts as text to check.
		boolean words = view instanceof TextView && ((TextView) view).getText().length() > 0;
		if (view.isClickable() || words) {
			assertShown(view, scrolled);
		}
		if (words && !(view instanceof EditText)) {
			TextView text = (TextView) view;
			// The laid-out text plus its paddings must fit the view: paddings of 8 and 8 around 40
			// px of text need a height of at least 56.
			assertTrue(text.getText() + " is cut", text.getExtendedPaddingTop() + text.getLayout().getHeight()
					+ text.getExtendedPaddingBottom() <= text.getHeight());
		}
		if (view instanceof ViewGroup) {
			// Once inside an AdapterView or a ScrollView, descendants may lie off the screen and
			// only need a size.
			boolean scrolls = scrolled || view instanceof AdapterView || view instanceof ScrollView;
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// a pager shows one page
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
					check(child, scrolls);
				}
			}
		}
	}

	private static void assertShown(View view, boolean scrolled) {
		Rect shown = new Rect();
		assertTrue(view + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
		// The visible rectangle equals the view's full size only when no part of it is clipped or
		// off the screen.
		assertTrue(view + " is off the screen", scrolled || view.getGlobalVisibleRect(shown)
				&& shown.width() == view.getWidth() && shown.height() == view.getHeight());
	}
}

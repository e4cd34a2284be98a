package com.obdera.chinaacc.acconline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.obdera.analysis.CdeleduAgent;
import com.obdera.analysis.db.DbHelper;
import com.obdera.analysis.util.GPSInfoUtil;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.UserService;
import com.obdera.chinaacc.acconline.entity.UserBean;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.ActivityManager;
import com.obdera.frame.db.DBHelper;
import com.obdera.frame.extra.AppPreference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Test helpers: run the main looper while background work (Volley, loaders, the chat poller)
 * answers, read what a screen shows, and drive the replacement server's admin host.
 */
public class Host {

	/**
	 * Robolectric keeps static fields from one test to the next while it gives each test a new
	 * application: drops the singletons that hold the last test's context or database, logs the
	 * chat out, resets the replacement server and runs the application's start again.
	 */
	public static void freshApp() throws Exception {
		ReflectionHelpers.setStaticField(Preference.class, "INSTANCE", null);
		ReflectionHelpers.setStaticField(AppPreference.class, "instance", null);
		ReflectionHelpers.setStaticField(ActivityManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(DbHelper.class, "dbHelper", null);
		ReflectionHelpers.setStaticField(DbHelper.class, "database", null);
		ReflectionHelpers.setStaticField(GPSInfoUtil.class, "util", null);
		ReflectionHelpers.setStaticField(com.obdera.analysis.config.Preference.class, "preference", null);
		ReflectionHelpers.setStaticField(CdeleduAgent.class, "appRunTimeInfo", null);
		// Every static field whose name ends in DbService is cleared, so a new one needs no entry
		// here.
		for (Field f : CdeleduAgent.class.getDeclaredFields()) {
			if (f.getName().endsWith("DbService")) {
				ReflectionHelpers.setStaticField(f, null);
			}
		}
		EMChatManager.getInstance().logout();
		admin("/reset", "");
		// Runs last, so the start builds new singletons against the reset server.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** logs the server's user "demo" in as the login screen leaves it: ids, names and a token */
	public static void logIn() throws Exception {
		Preference p = Preference.getInstance();
		// These values must match the server's user "demo"; the tests use uid 1001.
		p.writeUID(1001);
		p.writeCompanyID(88);
		p.writeUsername("demo");
		p.writeCompanyName("示例科技有限公司");
		new UserService().writeUser(new UserBean("demo", "1001", "", "", "示例科技有限公司", 0, 0, ""));
		// The token arrives in the background; the wait below holds until it is stored.
		AppUtil.getDynamicToken(null);
		waitFor(() -> !p.readToken().isEmpty());
	}

	/** runs the main looper (its clock moving 50 ms a step) until the condition holds; fails after ten seconds */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline, because idleFor moves the looper's clock and that clock does not
		// measure real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round moves the looper clock 50 ms and sleeps 20 ms of real time so background
			// threads can answer.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// the upload's parameter error interrupts the thread it is answered on, the main one
			}
		}
	}

	/** pulls the list down by 300 px and lets go, as a finger does */
	public static void pull(android.widget.ListView list) {
		// Raw y goes from 10 to 310: 300 px, more than XListView's 100 px threshold.
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 310, 0));
	}

	/** the texts of the visible TextViews under the view, one per line */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Invisible and gone subtrees are skipped entirely.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** POSTs form data to the replacement server's admin host; returns the reply */
	public static String admin(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://admin.stub.example" + path).openConnection();
		// setDoOutput makes the request a POST, even with an empty form.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// getInputStream throws on a 4xx or 5xx status, so a failing admin call fails the test.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads until the end of the stream.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}
}

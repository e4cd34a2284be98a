/*
 * Sends the base library's other sign-on requests through BaseApplication's request queue, and
 * each test checks the answers the server gives. The generic send helper builds a request around a
 * listener and blocks until that listener has fired. Session, device and registration tests chain
 * requests, so a later answer depends on state left by an earlier one.
 */
package com.obdera.frame.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obdera.analysis.db.UserLoginDbService;
import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.activity.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The base library's other sign-on requests against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SignOnRequestsTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		context = RuntimeEnvironment.getApplication();
	}

	/** sends a request made with the given listener and waits for its answer */
	private static <T> T send(java.util.function.Function<Response.Listener<T>, Request<T>> make) throws Exception {
		final Object[] answer = new Object[1];
		BaseApplication.getInstance().addToRequestQueue(make.apply(response -> answer[0] = response));
		Host.waitFor(() -> answer[0] != null);
		// The cast holds because the listener passed to make only receives values of the request's
		// own type T.
		@SuppressWarnings("unchecked")
		T t = (T) answer[0];
		return t;
	}

	@Test
	public void freeLoginSignsOnAndIsRecorded() throws Exception {
		ContentValues cv = send(l -> new FreeLoginRequest(context, "demo", "123456", null, l));
		assertEquals("0", cv.getAsString("code"));
		assertEquals(1, new UserLoginDbService(context).getUserLoginInfos().size());
		// the password goes in the body, not in the address
		assertTrue(!new FreeLoginRequest(context, "demo", "123456", null, null).getUrl().contains("123456"));
		// the session it opened can be ended
		String sid = cv.getAsString("sid");
		// Ending the session returns "1"; ending the same session id again returns "0", as it is
		// already ended.
		String ended = send(l -> new LoginDisposeRequest(context, sid, null, l));
		assertEquals("1", ended);
		String again = send(l -> new LoginDisposeRequest(context, sid, null, l));
		assertEquals("0", again);
	}

	@Test
	public void userNameCheckSaysWhetherItIsTaken() throws Exception {
		// "1" means the name is taken and "-2" that it is free.
		String taken = send(l -> new CheckUserNameRequset("demo", null, l));
		assertEquals("1", taken);
		String free = send(l -> new CheckUserNameRequset("nobody", null, l));
		assertEquals("-2", free);
	}

	@Test
	public void deviceChangeLetsThisDeviceSignOnAgain() throws Exception {
		Host.admin("/set", "key=sso.devices.demo&value=phone1,phone2");
		// Replacing this user's device with a third one answers "1", and afterwards a sign-on
		// succeeds despite the two-device limit set above.
		ContentValues changed = send(l -> new ChangeMidRequest(context, "1001", "phone3", null, l));
		assertEquals("1", changed.getAsString("code"));
		ContentValues cv = send(l -> new FreeLoginRequest(context, "demo", "123456", null, l));
		assertEquals("0", cv.getAsString("code"));
	}

	@Test
	public void offlineUseTimeComesFromTheServer() throws Exception {
		ContentValues cv = send(l -> new GetOffLineUseTime(context, null, l));
		// The value "120" is the result the server returns.
		assertEquals("120", cv.getAsString("result"));
	}

	@Test
	public void registrationOpensAnAccountOnce() throws Exception {
		ContentValues cv = send(l -> new RegisterRequest(context, "newbie", "pw1234", "New", "13800000000", null, l));
		assertEquals("0", cv.getAsString("code"));
		// Registering the same user name a second time answers "-1".
		ContentValues again = send(l -> new RegisterRequest(context, "newbie", "pw1234", "New", "13800000000", null, l));
		assertEquals("-1", again.getAsString("code"));
	}
}

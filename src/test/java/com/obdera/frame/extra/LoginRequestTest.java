/*
 * Sends LoginRequest through BaseApplication's request queue and waits on its listener. It then
 * reads the local login and refused-login tables through the analytics database services, along
 * with the last user id. setUp only resets the app; it does not log in.
 */
package com.obdera.frame.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.obdera.analysis.db.PreventUserInfoDbService;
import com.obdera.analysis.db.UserLoginDbService;
import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.activity.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The base library's sign-on records logins and refused logins through the analytics library. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * A one-element array holds the answer because the anonymous listener cannot assign to a local
	 * variable.
	 */
	private ContentValues logIn(String password) throws Exception {
		final ContentValues[] answer = new ContentValues[1];
		BaseApplication.getInstance().addToRequestQueue(new LoginRequest(context, "demo", password, null,
				new Response.Listener<ContentValues>() {
					@Override
					public void onResponse(ContentValues response) {
						answer[0] = response;
					}
				}));
		Host.waitFor(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void signOnIsRecordedAsALogin() throws Exception {
		// Code "0" is a successful sign-on; the local login table's first row and the stored last
		// user id must both be 1001.
		assertEquals("0", logIn("123456").getAsString("code"));
		assertEquals("1001", new UserLoginDbService(context).getUserLoginInfos().get(0).getUserid());
		assertEquals("1001", PreferenceManager.getLastUid());
		// the password goes in the body, not in the address
		assertTrue(!new LoginRequest(context, "demo", "123456", null, null).getUrl().contains("123456"));
	}

	@Test
	public void loginRefusedForTooManyDevicesIsRecorded() throws Exception {
		// Gives the user two registered devices on the server, so a login from this device is
		// refused.
		Host.admin("/set", "key=sso.devices.demo&value=phone1,phone2");
		assertEquals("-12", logIn("123456").getAsString("code"));
		// A refusal adds one row to the refused-login table and none to the login table.
		assertEquals(1, new PreventUserInfoDbService(context).getPreventUserInfos().size());
		assertEquals(0, new UserLoginDbService(context).getUserLoginInfos().size());
	}
}

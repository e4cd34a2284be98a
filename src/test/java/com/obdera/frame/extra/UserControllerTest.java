/*
 * Drives UserController, whose calls report back through an OnCallback, and checks the answers the
 * server gives. Each test passes a fresh Answer, then polls until its result or error field is set
 * before asserting. The login test also checks the server's state for the token upload that
 * follows a successful login, and the registration test logs in with the account it has just
 * created.
 */
package com.obdera.frame.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.bean.LoginInfo;
import com.obdera.frame.bean.LoginResponse;
import com.obdera.frame.bean.RegisterInfo;
import com.obdera.frame.bean.VerifyResponse;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.impl.OnCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The base library's account controller, through its request and parser framework. */
@RunWith(RobolectricTestRunner.class)
public class UserControllerTest {
	private UserController users;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		Context context = RuntimeEnvironment.getApplication();
		users = new UserController(context);
	}

	/** what a call answered: its result or its error text */
	static class Answer<T> implements OnCallback<T> {
		T result;
		String error;

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onErr(String msg) {
			error = msg;
		}

		@Override
		public void onSuccess(T t) {
			result = t;
		}
	}

	private static LoginInfo login(String user, String password) {
		LoginInfo info = new LoginInfo();
		info.userName = user;
		info.password = password;
		return info;
	}

	@Test
	public void loginSucceedsAndUploadsTheToken() throws Exception {
		Answer<LoginResponse> answer = new Answer<LoginResponse>();
		users.login(login("demo", "123456"), answer);
		Host.waitFor(() -> answer.result != null || answer.error != null);
		// A successful login also stores 1001 as the last user id in PreferenceManager.
		assertEquals("1001", answer.result.getUid());
		assertEquals("1001", PreferenceManager.getLastUid());
		// The token upload follows the login on its own, so the test polls the server's state
		// until it lists an entry starting with "1001:".
		Host.waitFor(() -> Host.admin("/state", "").contains("\"tokenUploads\":[\"1001:"));
		// the password goes in the body, not in the address
		assertTrue(!new RequestApi(RuntimeEnvironment.getApplication()).getRequestUrl(RequestType.REQUEST_LOGIN)
				.contains("123456"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Answer<LoginResponse> answer = new Answer<LoginResponse>();
		users.login(login("demo", "wrong"), answer);
		Host.waitFor(() -> answer.result != null || answer.error != null);
		assertEquals("用户名或密码错误，请重试", answer.error);
	}

	@Test
	public void registeredAccountCanLogIn() throws Exception {
		RegisterInfo info = new RegisterInfo();
		info.userName = "newcomer";
		info.password = "abc123";
		info.realName = "新用户";
		info.callPhone = "13800000000";
		Answer<LoginResponse> registered = new Answer<LoginResponse>();
		users.register(info, registered);
		Host.waitFor(() -> registered.result != null || registered.error != null);
		// New accounts get a user id that starts with "200".
		assertTrue(registered.result.getUid().startsWith("200"));
		Answer<LoginResponse> answer = new Answer<LoginResponse>();
		users.login(login("newcomer", "abc123"), answer);
		Host.waitFor(() -> answer.result != null || answer.error != null);
		// Logging in with the new account returns the same user id the registration gave.
		assertEquals(registered.result.getUid(), answer.result.getUid());

		Answer<LoginResponse> again = new Answer<LoginResponse>();
		users.register(info, again);
		Host.waitFor(() -> again.result != null || again.error != null);
		// Registering the same details a second time ends in the error callback.
		assertEquals("注册失败", again.error);
	}

	@Test
	public void freeUserNameIsConfirmed() throws Exception {
		Answer<VerifyResponse> answer = new Answer<VerifyResponse>();
		users.checkUsername("nobody", answer);
		// Waits only for a result, so an error answer leaves this wait to Host.waitFor's own
		// limit.
		Host.waitFor(() -> answer.result != null);
		assertEquals("-2", answer.result.getCode());
	}
}

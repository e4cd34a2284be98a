/*
 * Drives LoginAct under Robolectric against the server behind Host, covering a valid and a wrong
 * login, empty fields, the remembered-password list, password visibility, guest entry and the
 * double back press. Each test starts from Host.freshApp and a LoginAct that is already set up. It
 * fills the two fields and clicks login, then reads Preference and UserService to see what was
 * saved.
 */
package com.obdera.chinaacc.acconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Constants;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.UserService;
import com.obdera.chinaacc.acconline.entity.UserBean;
import com.obdera.frame.crypto.AES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
	private LoginAct login;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		login = Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	private void logIn(String user, String password) {
		((EditText) login.findViewById(R.id.user_account)).setText(user);
		((EditText) login.findViewById(R.id.user_password)).setText(password);
		// The click starts the login request, and callers wait on isFinishing or a toast for its
		// result.
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void knownUserLogsInAfterFetchingATokenAndOpensTheMainScreen() throws Exception {
		logIn("demo", "123456");
		// Finishing is the signal that the login succeeded and MainActivity was started.
		Host.waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isFromLogin", false));
		Preference p = Preference.getInstance();
		// 1001 and 88 are the uid and company id the server returns for this account.
		assertEquals(1001, p.readUID());
		assertEquals(88, p.readCompanyID());
		// the first try had no token: the "101" answer made the app fetch one and retry
		assertFalse(p.readToken().isEmpty());
		// UserService returns the user saved from the login answer.
		UserBean user = new UserService().readUser();
		assertEquals("示例科技有限公司", user.getCompanyName());
		// then the chat account is registered and signed in on the chat server
		Host.waitFor(() -> Host.admin("/state", "").contains("\"online\":[\"demo\"]"));
	}

	@Test
	public void aRefusedChatSignInKeepsTheLogin() throws Exception {
		// Changing im.personal.key on the server makes the chat sign-in fail, and the app login
		// must still stand 1.5 s later.
		Host.admin("/set", "key=im.personal.key&value=other");
		logIn("demo", "123456");
		Host.waitFor(() -> login.isFinishing());
		long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1001, Preference.getInstance().readUID());
		assertEquals("demo", Preference.getInstance().readUsername());
	}

	@Test
	public void wrongPasswordIsRefusedAndNobodyIsLoggedIn() throws Exception {
		logIn("demo", "wrong");
		Host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(0, Preference.getInstance().readUID());
	}

	@Test
	public void emptyFieldsShowTheirMessageAndSendNothing() throws Exception {
		logIn("", "123456");
		// Each empty field is caught before any request is sent, with its own string resource as
		// the toast.
		assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
		logIn("demo", "");
		assertEquals(login.getString(R.string.please_input_psw), ShadowToast.getTextOfLatestToast());
		Host.waitFor(() -> true);
		// no request went out: no token was ever fetched
		assertTrue(Preference.getInstance().readToken().isEmpty());
	}

	@Test
	public void rememberedPasswordIsStoredEncryptedAndFilledFromTheAccountList() throws Exception {
		// Ticks remember-password before logging in, so the password is saved.
		login.findViewById(R.id.ll_remember_pwd).performClick();
		logIn("demo", "123456");
		Host.waitFor(() -> login.isFinishing());
		String stored = new UserService().readUser().getPwd();
		assertFalse("123456".equals(stored));
		// The stored text decrypts with the device id as the seed, showing it was encrypted by AES
		// with that seed.
		assertEquals("123456", AES.decrypt(Constants.ANDROID_ID, stored));
		// a new salt and IV each time: the same password never gives the same text
		assertFalse(stored.equals(AES.encrypt(Constants.ANDROID_ID, "123456")));

		LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		// The pull-down opens the saved-accounts popup, whose list is reached by reflection.
		again.findViewById(R.id.iv_pulldown).performClick();
		ListView accounts = ReflectionHelpers.getField(again, "lv_pop");
		// Picking the first saved account must fill both fields, with the password decrypted back
		// to plain text.
		accounts.getAdapter().getView(0, null, accounts).performClick();
		assertEquals("demo", ((EditText) again.findViewById(R.id.user_account)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.user_password)).getText().toString());
	}

	@Test
	public void passwordVisibilityToggles() {
		EditText password = (EditText) login.findViewById(R.id.user_password);
		// hidden at start, with "显示密码" unchecked
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
		// Each click flips the input variation between a hidden and a visible password.
		login.findViewById(R.id.iv_pwd_visable).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				password.getInputType() & InputType.TYPE_MASK_VARIATION);
		login.findViewById(R.id.iv_pwd_visable).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
	}

	@Test
	public void guestEntryOpensTheMainScreenWithoutLoggingIn() {
		login.findViewById(R.id.no_account).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, Preference.getInstance().readUID());
	}

	@Test
	public void backTwiceExits() {
		// The first back press only arms the exit and must not finish the screen.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		// The exit finishes without starting any other activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}

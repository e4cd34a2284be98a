/*
 * Calls each analysis uploader in the base library and checks, through the server's /state answer,
 * the record kept of each request, along with the local preference the uploader is expected to
 * clear afterwards. That answer is JSON whose analysisUploads array holds one string per request,
 * starting with the endpoint name and a space. Uploaders that report back do so through Callback,
 * which stores the result or an error text in a one-element array the test waits on.
 */
package com.obdera.frame.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.bean.FeedbackInfo;
import com.obdera.frame.extra.PreferenceManager;
import com.obdera.frame.extra.UploadLogRequest;
import com.obdera.frame.impl.OnCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The base library's analysis uploads reach the replacement server and reset what they sent. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisUploadTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		context = RuntimeEnvironment.getApplication();
	}

	/** the uploads the server holds, as "name {params}" */
	private static JSONArray uploads() throws Exception {
		return new JSONObject(Host.admin("/state", "")).getJSONArray("analysisUploads");
	}

	private static String upload(String name) throws Exception {
		JSONArray all = uploads();
		for (int i = 0; i < all.length(); i++) {
			// Matching the name plus a space keeps one endpoint from matching another whose name
			// merely starts with it.
			if (all.getString(i).startsWith(name + " ")) {
				return all.getString(i);
			}
		}
		// Null when no such upload is held yet, which the waitFor conditions test for.
		return null;
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new AFeedback(screen).upload(new FeedbackInfo("上传按钮太小", "demo@example.com"));
		Host.waitFor(() -> upload("uploadFeedback.shtm") != null);
		assertTrue(upload("uploadFeedback.shtm").contains("上传按钮太小"));
		// Sending feedback is expected to finish the screen that asked for it.
		Host.waitFor(() -> screen.isFinishing());
	}

	@Test
	public void phoneInfoAndRunsAreSentAndCleared() throws Exception {
		// A run record is stored first so getAppRun has something to send; once sent it is
		// expected to read back as an empty string.
		PreferenceManager.setAppRun("wifi#2026-12-01 09:00:00");
		final String[] done = new String[1];
		new APhoneInfo(context).upload(PreferenceManager.getAppRun(), new Callback(done));
		Host.waitFor(() -> done[0] != null);
		assertTrue(upload("batchUploadBaseInfo.shtm").contains("2026-12-01 09:00:00"));
		assertEquals("", PreferenceManager.getAppRun());
	}

	@Test
	public void useTimeIsSentAndReset() throws Exception {
		// The start time is set 60 seconds back and "60" is sent; afterwards the totaltime field
		// carries "60" and the start time reads 0.
		PreferenceManager.setAppStartTime(System.currentTimeMillis() - 60000);
		final String[] done = new String[1];
		new AUseTime(context).upload("60", new Callback(done));
		Host.waitFor(() -> done[0] != null);
		assertTrue(upload("uploadUseTime.shtm").contains("\"totaltime\":\"60\""));
		assertEquals(0, PreferenceManager.getAppStartTime());
	}

	@Test
	public void memberLevelIsSentOnce() throws Exception {
		final String[] done = new String[1];
		new AUpdateAppMemberLevel(context).upload(new Callback(done));
		Host.waitFor(() -> done[0] != null);
		assertTrue(upload("updateAppMemberLevel.shtm") != null);
		// isUpdateLevel reads false after the upload, so the level is not sent again.
		assertEquals(false, PreferenceManager.isUpdateLevel());
	}

	@Test
	public void registeredUserAndLogAreSent() throws Exception {
		new AUserRegister(context).upload("1001", "m1001");
		Host.waitFor(() -> upload("insertUser.shtm") != null);
		assertTrue(upload("insertUser.shtm").contains("\"memberid\":\"m1001\""));
		final String[] logged = new String[1];
		// UploadLogRequest is queued directly on the application's request queue; its listener
		// fills logged when the server answers.
		BaseApplication.getInstance().addToRequestQueue(new UploadLogRequest(context, "crash at upload", null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						logged[0] = response;
					}
				}));
		Host.waitFor(() -> logged[0] != null);
		assertTrue(upload("insertLog.shtm").contains("crash at upload"));
	}

	/** keeps what an upload answered: its result, or "error " and the message */
	static class Callback implements OnCallback<String> {
		private final String[] done;

		Callback(String[] done) {
			this.done = done;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onErr(String msg) {
			// A failure also fills the slot, with an "error " prefix, so the wait ends and the
			// later assertion fails on the content instead.
			done[0] = "error " + msg;
		}

		@Override
		public void onSuccess(String s) {
			done[0] = s;
		}
	}
}

/*
 * Checks that analytics records written through CdeleduAgent go into local tables and leave them
 * only after an upload succeeds, using Host.admin to steer the server and to read what it
 * collected. Each test starts from Host.freshApp, records logins or play positions, calls
 * uploadAppCollectData, then polls with Host.waitFor because the upload completes asynchronously.
 */
package com.obdera.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdera.analysis.db.UserLoginDbService;
import com.obdera.analysis.db.VideoPlayInfoDbService;
import com.obdera.analysis.entity.UserLoginInfo;
import com.obdera.chinaacc.acconline.Host;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CdeleduAgentTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void recordedLoginIsUploadedAndLeavesTheTable() throws Exception {
		CdeleduAgent.loginUser("1001", "demo");
		final UserLoginDbService logins = new UserLoginDbService(context);
		assertEquals(1, logins.getUserLoginInfos().size());
		assertEquals("1001", logins.getUserLoginInfos().get(0).getUserid());

		// The row must still be in the table before this call; the wait below passes only once the
		// upload has removed it.
		CdeleduAgent.uploadAppCollectData();
		Host.waitFor(() -> logins.getUserLoginInfos().isEmpty());
		assertEquals("login", new JSONArray(collected().getString(0)).getJSONObject(0).getString("a_datatype"));
	}

	@Test
	public void launchRecordOfTheLastStartGoesUpAtTheNextStart() throws Exception {
		// the first upload finds no launch record and stores this one; the next sends it, though
		// the first also sent other records
		CdeleduAgent.loginUser("1001", "demo");
		CdeleduAgent.uploadAppCollectData();
		Host.waitFor(() -> collected().length() == 1);
		Thread.sleep(1000);
		// Only this second upload adds an entry to mobileInfos, and its apprun array must hold
		// exactly one launch record.
		CdeleduAgent.uploadAppCollectData();
		Host.waitFor(() -> new JSONObject(Host.admin("/state", "")).getJSONArray("mobileInfos").length() == 1);
		JSONObject content = new JSONObject(new JSONObject(Host.admin("/state", "")).getJSONArray("mobileInfos")
				.getString(0));
		assertEquals(1, content.getJSONArray("apprun").length());
	}

	@Test
	public void loginRecordedDuringTheUploadStaysForTheNext() throws Exception {
		// The delay keeps the first upload pending, so the login recorded 500 ms later happens
		// during it; when that upload completes, only the 1001 row may be deleted.
		Host.admin("/set", "key=analytics.delay&value=1500");
		CdeleduAgent.loginUser("1001", "demo");
		CdeleduAgent.uploadAppCollectData();
		Thread.sleep(500);
		CdeleduAgent.loginUser("1002", "demo2");
		Host.waitFor(() -> collected().length() == 1);
		Thread.sleep(500);
		List<UserLoginInfo> left = new UserLoginDbService(context).getUserLoginInfos();
		assertEquals(1, left.size());
		assertEquals("1002", left.get(0).getUserid());
	}

	@Test
	public void refusedUploadKeepsTheRows() throws Exception {
		// With uploads refused, nothing is collected and the row stays; the fixed sleep gives the
		// upload time to fail.
		Host.admin("/set", "key=analytics.refuse&value=true");
		CdeleduAgent.loginUser("1001", "demo");
		CdeleduAgent.uploadAppCollectData();
		Thread.sleep(1500);
		assertEquals(1, new UserLoginDbService(context).getUserLoginInfos().size());
		assertEquals(0, collected().length());
	}

	@Test
	public void moreThanFiftyPlayRecordsGoInBatchesAndAllLeave() throws Exception {
		for (int i = 0; i < 120; i++) {
			CdeleduAgent.courseUserPlayVideoPositionRecord("1001", "7", "" + i, "2026-12-01 10:00:00", "60",
					"http://video.example/" + i);
		}
		final VideoPlayInfoDbService plays = new VideoPlayInfoDbService(context);
		assertEquals(120, plays.getVideoPlayInfos().size());
		CdeleduAgent.uploadAppCollectData();
		// 120 rows: three requests of 50, 50 and 20
		Host.waitFor(() -> collected().length() == 3);
		Host.waitFor(() -> plays.getVideoPlayInfos().isEmpty());
		JSONArray sent = collected();
		// Each collected entry is one request's JSON array, so summing their lengths checks that
		// no row was lost or sent twice.
		int rows = 0;
		for (int i = 0; i < sent.length(); i++) {
			rows += new JSONArray(sent.getString(i)).length();
		}
		assertEquals(120, rows);
	}

	/**
	 * Each element is the body of one accepted upload, held as the string of a JSON array.
	 */
	private static JSONArray collected() throws Exception {
		return new JSONObject(Host.admin("/state", "")).getJSONArray("collected");
	}
}

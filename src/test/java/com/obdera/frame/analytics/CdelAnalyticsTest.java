/*
 * Marks external storage mounted, starts a CdelAnalytics worker, logs one click and waits until
 * log.txt under the configured dbpath directory exists and is non-empty. The last line is then
 * parsed as JSON and its category and label are checked before the worker is quit.
 */
package com.obdera.frame.analytics;

import static org.junit.Assert.assertEquals;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.extra.BaseConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Click events are written by the worker thread, one JSON line each, to the log file. */
@RunWith(RobolectricTestRunner.class)
public class CdelAnalyticsTest {

	@Test
	public void clickIsAppendedToTheLogFile() throws Exception {
		Host.freshApp();
		// Set before the log path is built and the worker started, since the file lives on
		// external storage.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File log = new File(new File(android.os.Environment.getExternalStorageDirectory(),
				BaseConfig.getInstance().getConfig().getProperty("dbpath", "")), "log.txt");
		CdelAnalytics analytics = new CdelAnalytics();
		analytics.start();
		analytics.logOnClick("main", "click", "upload");
		Host.waitFor(() -> log.exists() && log.length() > 0);
		List<String> lines = Files.readAllLines(log.toPath());
		// The last line is read, so any lines already in the file do not affect the check.
		JSONObject event = new JSONObject(lines.get(lines.size() - 1));
		assertEquals("main", event.getString(Analytics.JSON_KEY_CATEGORY));
		assertEquals("upload", event.getString(Analytics.JSON_KEY_LABEL));
		analytics.quit();
	}
}

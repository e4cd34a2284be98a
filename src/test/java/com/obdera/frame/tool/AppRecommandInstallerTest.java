/*
 * Loads the recommended apps through a GenericModel, then offers the first one to
 * AppRecommandInstaller and confirms its dialog, expecting an ACTION_VIEW intent for the app's
 * download address. The model reports arrival through its registered AsyncObserver, so the test
 * waits on the flag set in onChanged before calling getData. onError is empty, so a failed load
 * shows only as the flag never turning true.
 */
package com.obdera.frame.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.bean.MoreAppInfo;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.model.AsyncObserver;
import com.obdera.frame.model.GenericModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recommended apps: the list through the request framework, and the installer's download. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommandInstallerTest {

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
	}

	@Test
	public void recommendedAppIsListedAndOfferedForDownload() throws Exception {
		final GenericModel<List<MoreAppInfo>> model = new GenericModel<List<MoreAppInfo>>(
				RequestType.REQUEST_RECOMMEND);
		final boolean[] changed = { false };
		model.registerDataSetObserver(new AsyncObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}

			@Override
			public void onError(Throwable e) {
			}
		});
		model.start();
		Host.waitFor(() -> changed[0]);
		MoreAppInfo app = model.getData().get(0);
		assertEquals("com.example.acclass", app.getPackageName());

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// installerApp opens a dialog, and its positive button is what starts the download.
		new AppRecommandInstaller(screen, app).installerApp();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek is used while waiting so the started intent stays queued for getNextStartedActivity
		// to take.
		Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://manage.mobile.example/download/acclass.apk", download.getDataString());
	}
}

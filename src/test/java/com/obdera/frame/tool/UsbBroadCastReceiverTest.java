/*
 * Sends mount and eject intents to UsbBroadCastReceiver by calling onReceive directly, then checks
 * the effects through two shared singletons: the DBHelper instance and the application's activity
 * manager. Each test starts with Host.freshApp and a bare Activity built in setUp, which serves as
 * the open screen.
 */
package com.obdera.frame.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card's mount moves the database onto it while screens are open; its removal closes them. */
@RunWith(RobolectricTestRunner.class)
public class UsbBroadCastReceiverTest {
	private Context context;
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		context = RuntimeEnvironment.getApplication();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void mountedCardTakesTheDatabaseOnlyWithAScreenOpen() {
		// The private database is opened first so that a mount has a database to move; with no
		// screen pushed yet, mIsonsd must stay false.
		DBHelper.getInstance().openPrivateDatabase();
		new UsbBroadCastReceiver().onReceive(context, new Intent(Intent.ACTION_MEDIA_MOUNTED));
		assertFalse(DBHelper.getInstance().mIsonsd);
		// The same mount intent moves the database only once a screen is on the activity stack.
		BaseApplication.getInstance().getActivityManager().pushActivity(screen);
		new UsbBroadCastReceiver().onReceive(context, new Intent(Intent.ACTION_MEDIA_MOUNTED));
		assertTrue(DBHelper.getInstance().mIsonsd);
		assertTrue(DBHelper.getInstance().getmDbPathName().startsWith(
				Environment.getExternalStorageDirectory().getPath()));
	}

	@Test
	public void ejectedCardClosesTheScreens() {
		BaseApplication.getInstance().getActivityManager().pushActivity(screen);
		new UsbBroadCastReceiver().onReceive(context, new Intent(Intent.ACTION_MEDIA_EJECT));
		assertTrue(screen.isFinishing());
		// The eject finishes the pushed screen and also leaves the activity manager's stack empty.
		assertEquals(0, BaseApplication.getInstance().getActivityManager().getActivitySize());
	}
}

/*
 * Builds a NotifyProgressBar, reports progress once and reads the posted notification back through
 * Robolectric's NotificationManager shadow, then cancels it and checks that it is gone.
 */
package com.obdera.frame.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download progress notification shows the progress and the name, and goes away. */
@RunWith(RobolectricTestRunner.class)
public class NotifyProgressBarTest {

	@Test
	public void progressIsShownAndCancelled() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotifyProgressBar bar = new NotifyProgressBar(context, "下载", R.drawable.ic_launcher);
		bar.updateProgressBar(42, "acconline.apk");
		// The test expects the bar to post under id 200, and checks that same id again after
		// cancelling.
		Notification shown = shadowOf(manager).getNotification(200);
		// contentView is a RemoteViews, so apply inflates it into a throwaway parent and its two
		// TextViews can be read.
		android.view.View view = shown.contentView.apply(context, new FrameLayout(context));
		assertEquals("42%", ((TextView) view.findViewById(R.id.notify_textView)).getText().toString());
		assertEquals("acconline.apk", ((TextView) view.findViewById(R.id.msg_textView)).getText().toString());
		bar.cancelNotify();
		assertNull(shadowOf(manager).getNotification(200));
	}
}

/*
 * Puts a 4x4 red PNG on the file server with Host.admin, then asks AsyncBitmapLoader for it twice.
 * The first call returns null and hands the bitmap to the callback later, leaving a copy under
 * acconline/img on external storage; the second call, with no callback, is expected to return the
 * bitmap at once. NATIVE graphics mode makes Bitmap.compress produce real PNG bytes and lets the
 * decoded width be checked.
 */
package com.obdera.frame.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.obdera.chinaacc.acconline.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** A picture is fetched from the file server once, kept on the card and then served from memory. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AsyncBitmapLoaderTest {

	@Test
	public void pictureIsFetchedKeptOnTheCardAndReused() throws Exception {
		Host.freshApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xffff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG bytes are Base64-encoded and then URL-encoded, since Base64 output can hold +, /
		// and = that a form value would otherwise garble.
		Host.admin("/file", "path=/pic/logo.png&data="
				+ URLEncoder.encode(Base64.getEncoder().encodeToString(png.toByteArray()), "UTF-8"));

		String url = "http://files.acconline.example/pic/logo.png";
		final Bitmap[] loaded = new Bitmap[1];
		assertNull(AsyncBitmapLoader.loadBitmap(url, "acconline/img", (u, b) -> loaded[0] = b));
		Host.waitFor(() -> loaded[0] != null);
		assertEquals(4, loaded[0].getWidth());
		// The cached file keeps the last path segment of the address as its name, inside the
		// directory passed to loadBitmap.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "acconline/img/logo.png").exists());
		// A null listener is passed because the bitmap is expected to come back directly from the
		// cache.
		assertNotNull(AsyncBitmapLoader.loadBitmap(url, "acconline/img", null));
	}
}

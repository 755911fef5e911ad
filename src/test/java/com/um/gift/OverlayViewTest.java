/*
 * Robolectric test that drives OverlayView with a small gift zip in the cache directory and a
 * plain blue 320×240 frame. It advances the main looper by hand between frames to check queueing,
 * drawing and removal.
 */
package com.um.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayViewTest {

	/**
	 * Draws count frames in a row and idles the main looper after each, so posted view work runs;
	 * every draw must report that an overlay was applied.
	 */
	private static void frames(OverlayView overlay, Bitmap frame, int count) {
		for (int i = 0; i < count; i++) {
			assertTrue(overlay.drawOverlay(frame, 1));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Gifts queue in the overlay: a zipped effect plays in the effect engine's view over the room and
	 * is drawn into the video frames until it ends, then the next one plays; other files are refused.
	 */
	@Test
	public void giftsPlayOverTheVideoInTurn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout room = new RelativeLayout(activity);
		activity.setContentView(room);
		File dir = new File(activity.getCacheDir(), "gifts");
		dir.mkdirs();
		File zip = new File(dir, "rocket.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("rocket.sam"));
			out.write(new byte[] { 1, 2, 3 });
		}

		OverlayView overlay = new OverlayView(activity, room);
		assertFalse(overlay.addGift(new File(dir, "note.png").getPath(), false, 0));
		assertTrue(overlay.addGift(zip.getPath(), false, 0));
		assertTrue(overlay.addGift(zip.getPath(), false, 2));
		// Two gifts are queued, but only one effect view is in the room at a time.
		assertEquals(1, room.getChildCount());

		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		frames(overlay, frame, 3);
		// The first gift leaves the corner pixel blue.
		assertEquals(Color.BLUE, frame.getPixel(0, 0));
		// Four seconds on the looper end the first gift; the room still holds one view, for the
		// gift that was queued second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, room.getChildCount());
		frame.eraseColor(Color.BLUE);
		frames(overlay, frame, 2);
		assertEquals(Color.MAGENTA, frame.getPixel(160, 120));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// When the second gift ends, its view is removed and drawOverlay then reports false.
		assertEquals(0, room.getChildCount());
		assertFalse(overlay.drawOverlay(frame, 1));
	}
}

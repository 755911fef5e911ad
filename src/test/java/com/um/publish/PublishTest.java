/*
 * Robolectric tests drive Publish through a live stream that starts and stops, a start that fails,
 * and a song recording whose lyrics are parsed and drawn into a frame, then exercise the
 * scene-video and text-watermark filters on their own. Each Publish test calls publishInitAudio
 * before start, and start before any playback or stop calls. The callback's events list and the
 * activity and layout fields are per test instance, so they are shared only among the steps of one
 * test.
 */
package com.um.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	/**
	 * Each OnUpstreamJnicb call appends "type:id" in arrival order, so the tests can compare the
	 * whole sequence through its toString.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Only OnUpstreamJnicb records anything; every recording and progress callback is left empty
	 * because no test checks it.
	 */
	private final UpstreamJniCallback callback = new UpstreamJniCallback() {
		public void OnUpstreamJnicb(int type, int id, Object info) {
			events.add(type + ":" + id);
		}

		public void OnRecoLeftTimeCb(int left, int max) {
		}

		public void OnRecoPreview() {
		}

		public void OnRecoFinishCb(String file, int reason) {
		}

		public void OnRecoEncode() {
		}

		public void OnRecoPrePreview() {
		}

		public void OnRecoProcessPercentCb(int cur, int max) {
		}
	};

	private Activity activity;
	private FrameLayout layout;

	/**
	 * Builds a fresh activity with a FrameLayout as its content and passes the activity as both of
	 * the first two arguments. The main looper is then idled so queued tasks run before the caller
	 * reads events or status.
	 */
	private boolean start(Publish publish) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(activity);
		activity.setContentView(layout);
		boolean started = publish.publishStart(activity, activity, layout, new VideoPreview(activity), false);
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	/**
	 * A live stream connects (the engine's events move the status to started), captures the
	 * microphone and stops; with no address the connection fails.
	 */
	@Test
	public void liveStreamConnectsAndStops() {
		assertTrue(Publish.publishIsSupportPublish());
		Publish live = new Publish(callback);
		assertTrue(live.publishInitAudio(1, 44100, 32, "rtmp://127.0.0.1/live/anchor1", false));
		assertTrue(start(live));
		// Exactly two events are expected, 1:2 then 1:3, and the status check on the next line
		// reads the state they leave.
		assertEquals("[1:2, 1:3]", events.toString());
		assertEquals(Publish.Publish_Status_Started, live.publishGetStatus());
		live.publishStopPreview();
		assertEquals(Publish.Publish_Status_Close, live.publishGetStatus());
		live.publishClose();

		// Cleared so that the failing run's sequence is compared on its own; it should share the
		// first event and end with 1:4 instead.
		events.clear();
		Publish broken = new Publish(callback);
		// publishInitAudio still accepts this target, so the failure only appears when start
		// returns false.
		assertTrue(broken.publishInitAudio(1, 44100, 32, "", false));
		assertFalse(start(broken));
		assertEquals("[1:2, 1:4]", events.toString());
		assertEquals(Publish.Publish_Status_Fail, broken.publishGetStatus());
		broken.publishClose();
	}

	/** A song recording plays the backing track with its lyrics and draws them into a frame. */
	@Test
	public void songRecordingPlaysBackingTrackWithLyrics() throws Exception {
		File dir = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "song");
		dir.mkdirs();
		File music = new File(dir, "music.mp3");
		try (FileOutputStream out = new FileOutputStream(music)) {
			// The backing file exists with 160000 zero bytes, unlike none.mp3 below, which is
			// never created and so makes publishPlayAudio return false.
			out.write(new byte[160000]);
		}
		File lyrics = new File(dir, "music.lrc");
		try (FileOutputStream out = new FileOutputStream(lyrics)) {
			// There are four timed entries, and the last one has no text. The count asserted below
			// is 3, and index 1 is the entry at 00:02.00.
			out.write("[00:00.00]第一句\n[00:02.00]第二句\n[00:04.00]第三句\n[00:08.00]\n".getBytes(StandardCharsets.UTF_8));
		}
		Publish song = new Publish(callback, true);
		assertTrue(song.publishInitAudio(1, 44100, 32, new File(dir, "out.mp4").getPath(), false));
		assertTrue(start(song));
		assertFalse(song.publishPlayAudio(new File(dir, "none.mp3").getPath(), lyrics.getPath(), Color.RED, Color.BLUE,
				Color.YELLOW, 24));
		assertTrue(song.publishPlayAudio(music.getPath(), lyrics.getPath(), Color.RED, Color.BLUE, Color.YELLOW, 24));
		assertEquals(3, song.publishGetLrcLineCount());
		assertEquals("第二句", song.publishGetLrcLineString(1));
		assertTrue(song.publishIsAudioPlaying());

		// A new ARGB_8888 bitmap starts with every pixel at 0, so any nonzero pixel afterwards was
		// drawn by publishDrawLrc.
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		song.publishDrawLrc(frame);
		int drawn = 0;
		// Stepping by 2 in each direction samples 160 × 120 = 19200 of the 76800 pixels, which is
		// enough to detect drawn text.
		for (int y = 0; y < 240; y += 2) {
			for (int x = 0; x < 320; x += 2) {
				drawn += frame.getPixel(x, y) != 0 ? 1 : 0;
			}
		}
		assertTrue(drawn > 0);
		song.publishStopPreview();
		song.publishClose();
	}

	/** A scene video that can't be opened leaves the frames passing through untouched. */
	@Test
	public void missingSceneVideoLetsFramesPass() {
		// Only the directory is used, and none.mp4 is never written, so the filter's player cannot
		// open its source.
		File dir = Robolectric.buildActivity(Activity.class).get().getCacheDir();
		PlayerVideoFilter scene = new PlayerVideoFilter(MediaFilterId.MediaFilterId_VideoMVFilter.ordinal(),
				new File(dir, "none.mp4").getPath(), 0, 0);
		scene.onStart();
		MediaChunk frame = new MediaChunk();
		frame.timestamp = 40;
		// Returning true with the filter already started shows that a frame still passes through
		// when the video is missing.
		assertTrue(scene.onAudioFrame(frame));
		scene.onStop();
	}

	/** The recording's end card writes its top text (the singer) above its bottom text. */
	@Test
	public void endCardShowsTopTextAboveBottomText() {
		TextWatermarkFilter card = new TextWatermarkFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
		card.onStart();
		card.setFadeParams(0, 1500, 0, 0);
		// The top text is ten wide W's and the bottom text is a single i, so the top line lights
		// far more pixels. In white, each lit pixel has red 255, which is above 128.
		card.setContent(Color.WHITE, "WWWWWWWWWW", "i", null, 20);
		MediaChunk chunk = new MediaChunk();
		chunk.endTime = 1000;
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		assertTrue(card.onVideoFrame(chunk, frame, java.nio.ByteBuffer.allocate(320 * 240 * 4), 320, 240, false, false));
		int upper = 0;
		int lower = 0;
		// Bright pixels are counted in the top half (y below 120) and the bottom half. The top
		// half must have more than twice as many, so the wide text has to land above the narrow
		// one.
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				if (Color.red(frame.getPixel(x, y)) > 128) {
					if (y < 120) {
						upper++;
					} else {
						lower++;
					}
				}
			}
		}
		assertTrue(upper > 2 * lower);
		card.onStop();
	}
}

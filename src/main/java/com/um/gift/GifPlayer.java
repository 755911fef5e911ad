/*
 * Plays a GIF with android.graphics.Movie and renders frames only when asked. playFile decodes the
 * file, records the start time and, for a one-shot play, posts finish after the movie's duration.
 * captureFrame then draws the frame for the elapsed time into a reused bitmap scaled to
 * width×height and copies its RGBA bytes out. The movie, size, bitmap and start time are read and
 * written under the instance lock.
 */
package com.um.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.um.media.UMMedia;

import java.nio.ByteBuffer;

/**
 * Plays a .gif gift: the frame of the moment is drawn into a bitmap of the size set by setSize and
 * captured from there (RGBA). A gift that does not loop finishes after one run of the animation.
 */
final class GifPlayer implements EffectPlayer {
	private final Handler handler = new Handler();
	private Movie movie;
	private long startTime;
	private boolean loop;
	private int width = 480;
	private int height = 480;
	private Bitmap frame;
	private EncodeStage listener;
	/**
	 * Clears movie so later captures return 0, then tells the listener; stop and playFile remove
	 * it first so a cancelled play never reports finishing.
	 */
	private final Runnable finish = new Runnable() {
		public void run() {
			synchronized (GifPlayer.this) {
				movie = null;
			}
			if (listener != null) {
				listener.onPlayFinished();
			}
		}
	};

	GifPlayer(Context context) {
	}

	@Override
	public int captureFrame(byte[] data, int[] params) {
		synchronized (this) {
			// Four bytes a pixel, so the default 480×480 gives 921600; params are filled before
			// the checks so a null buffer still learns the size.
			int size = width * height * 4;
			params[0] = size;
			params[1] = width;
			params[2] = height;
			params[3] = UMMedia.VIDEO_FRAME_RGB32;
			if (movie == null || data == null || data.length < size) {
				return 0;
			}
			// At least 1 so the modulo below never divides by zero.
			int duration = Math.max(movie.duration(), 1);
			long time = SystemClock.uptimeMillis() - startTime;
			// Looping wraps the time, e.g. 2500 ms into a 1000 ms movie shows 500 ms; otherwise
			// the last frame holds.
			movie.setTime((int) (loop ? time % duration : Math.min(time, duration)));
			// setSize drops the bitmap, so it is rebuilt here at the new size.
			if (frame == null) {
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			frame.eraseColor(0);
			Canvas canvas = new Canvas(frame);
			// Each axis scales on its own: 240×120 into 480×480 scales by 2 and 4.
			canvas.scale((float) width / Math.max(movie.width(), 1), (float) height / Math.max(movie.height(), 1));
			movie.draw(canvas, 0, 0);
			frame.copyPixelsToBuffer(ByteBuffer.wrap(data, 0, size));
			return size;
		}
	}

	@Override
	public void setLayout(RelativeLayout layout) {
	}

	@Override
	public void setListener(EncodeStage listener) {
		this.listener = listener;
	}

	@Override
	public void setSize(int width, int height) {
		synchronized (this) {
			this.width = width;
			this.height = height;
			frame = null;
		}
	}

	@Override
	public void stop() {
		handler.removeCallbacks(finish);
		synchronized (this) {
			movie = null;
		}
	}

	@Override
	public boolean playFile(String path, boolean loop) {
		Movie decoded = Movie.decodeFile(path);
		if (decoded == null) {
			return false;
		}
		handler.removeCallbacks(finish);
		synchronized (this) {
			movie = decoded;
			this.loop = loop;
			startTime = SystemClock.uptimeMillis();
		}
		if (listener != null) {
			listener.onReady();
		}
		if (!loop) {
			handler.postDelayed(finish, Math.max(decoded.duration(), 1));
		}
		return true;
	}

	/** Gifts are played from their files; there is no gift of an id here. */
	@Override
	public boolean playId(int id, boolean loop) {
		return false;
	}
}

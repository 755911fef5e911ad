package com.um.ushow.room.gifdecode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF once, from a file or a resource, decoded with the platform's Movie. A source that
 * does not decode (a still image) is shown as the background for one second. The listener hears
 * the start and the end.
 */
public class GifView extends View {
	private static final long STILL_TIME = 1000;

	private Movie movie;
	private long startTime;
	private boolean center = true;
	private int displayWidth;
	private int displayHeight;
	private GifAnimationListener listener;
	private final Runnable endTask = new Runnable() {
		@Override
		public void run() {
			// Clearing the movie stops the redraw loop in onDraw.
			movie = null;
			if (listener != null) {
				listener.onGifEnd();
			}
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * center true draws the GIF at its own size in the middle; false scales it to the display
	 * size (or the view size when none is set).
	 */
	public GifView(Context context, boolean center) {
		super(context);
		this.center = center;
	}

	public void setGifListener(GifAnimationListener listener) {
		this.listener = listener;
	}

	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	public void setGifPath(String path) {
		// A path that does not decode plays as a still with no background set, and still ends
		// after one second.
		play(path == null ? null : Movie.decodeFile(path), 0);
	}

	public void setGifResource(int resId) {
		Movie m = null;
		try {
			InputStream in = getResources().openRawResource(resId);
			m = Movie.decodeStream(in);
			in.close();
		} catch (Exception e) {
			m = null;
		}
		play(m, resId);
	}

	private void play(Movie m, int stillRes) {
		// Cancels the previous end, so switching sources does not end the new one early.
		removeCallbacks(endTask);
		// A movie of zero length cannot be timed, so it is treated as a still image; this also
		// keeps the modulo in onDraw from dividing by zero.
		if (m != null && m.duration() <= 0) {
			m = null;
		}
		movie = m;
		startTime = SystemClock.uptimeMillis();
		// Only a resource source can set a still background; a file path has none.
		if (m == null && stillRes != 0) {
			setBackgroundResource(stillRes);
		}
		if (listener != null) {
			listener.onGifStart();
		}
		// The end fires after one pass: the movie's duration in ms, or STILL_TIME for a still.
		postDelayed(endTask, m != null ? m.duration() : STILL_TIME);
		invalidate();
	}

	/**
	 * Stops playing without telling the listener the end.
	 */
	public void release() {
		// With endTask removed, onGifEnd never fires for this play.
		removeCallbacks(endTask);
		if (movie != null && listener != null) {
			listener.onGifPause();
		}
		movie = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null && center) {
			// Center mode measures to the movie's own size within the parent's limits.
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		} else if (displayWidth > 0) {
			// Once a display width is set, the display size overrides the parent's spec.
			setMeasuredDimension(displayWidth, displayHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Movie m = movie;
		if (m == null) {
			return;
		}
		// Wraps elapsed time into one pass: 2500 ms elapsed on a 1000 ms movie shows time 500.
		m.setTime((int) ((SystemClock.uptimeMillis() - startTime) % m.duration()));
		canvas.save();
		if (center) {
			canvas.translate((getWidth() - m.width()) / 2f, (getHeight() - m.height()) / 2f);
		} else if (m.width() > 0 && m.height() > 0) {
			// Each axis is scaled on its own, so the movie takes the view's aspect ratio.
			canvas.scale(getWidth() / (float) m.width(), getHeight() / (float) m.height());
		}
		m.draw(canvas, 0, 0);
		canvas.restore();
		// Keeps redrawing until the movie is cleared by endTask or release.
		invalidate();
	}
}

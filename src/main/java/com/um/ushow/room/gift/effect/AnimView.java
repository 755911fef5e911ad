package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Base of the gift animations: a transparent SurfaceView redrawn every 40 ms from the main thread
 * once its surface exists. The animation starts with the surface and ends after PLAY_TIME, when
 * the callback hears onAnimEnd.
 */
public abstract class AnimView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * 40 ms per frame is 25 frames a second; PLAY_TIME of 6000 ms is about 150 frames.
	 */
	static final long FRAME_TIME = 40;
	static final long PLAY_TIME = 6000;

	protected Context context;
	protected Paint paint = new Paint();
	protected boolean started;
	private boolean surfaceReady;
	private EffectPlayerCallback callback;
	/**
	 * Bound to the looper of the thread that builds the view, so frames and the end run there.
	 */
	private final Handler frameHandler = new Handler();
	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			drawFrame();
			// The loop reposts only while started; release() ends it.
			if (started) {
				frameHandler.postDelayed(this, FRAME_TIME);
			}
		}
	};
	private final Runnable endTask = new Runnable() {
		@Override
		public void run() {
			release();
			if (callback != null) {
				callback.onAnimEnd();
			}
		}
	};

	public AnimView(Context context) {
		super(context);
		this.context = context;
		// On top with a translucent format, so the areas each frame clears show what lies beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
	}

	public void setCallback(EffectPlayerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Loads what the animation shows: count is the number sent, path the gift image file.
	 */
	public abstract void prepare(int count, String path);

	protected void start() {
		started = true;
		// Dropping any queued frame first keeps a second start() from running two frame loops at
		// once.
		frameHandler.removeCallbacks(frameTask);
		frameHandler.post(frameTask);
		if (callback != null) {
			callback.onAnimStart();
		}
	}

	/**
	 * Plays the animation again from its first stage; the end time is kept.
	 */
	public void playAnimation() {
		start();
	}

	public void release() {
		started = false;
		// This also drops the pending end task, so releasing before PLAY_TIME means onAnimEnd
		// never comes.
		frameHandler.removeCallbacksAndMessages(null);
	}

	private void drawFrame() {
		// Frames before the surface exists, or after it is destroyed, are skipped while the loop
		// keeps ticking.
		if (!surfaceReady) {
			return;
		}
		Canvas canvas = getHolder().lockCanvas();
		// lockCanvas can return null when the surface is not usable; that frame is skipped.
		if (canvas == null) {
			return;
		}
		// Unlock in finally so a throwing draw does not leave the canvas locked.
		try {
			draw(canvas);
		} finally {
			getHolder().unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// Only the first creation while not started starts playback and schedules the end; a
		// surface re-created during play changes neither.
		if (!started) {
			start();
			frameHandler.postDelayed(endTask, PLAY_TIME);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}

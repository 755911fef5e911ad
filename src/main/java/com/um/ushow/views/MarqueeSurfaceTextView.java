/*
 * Transparent SurfaceView, drawn on top of the window, that holds the marquee's text, text paint,
 * colour, speed and bounds for a MarqueeThread created with this view and its SurfaceHolder. The
 * surface callbacks drive that worker. surfaceCreated marks the surface valid and calls
 * startMarquee. surfaceDestroyed clears the flag and stops and joins the worker. setText swaps the
 * text while holding the shared lock object, so code that holds the same lock sees either the old
 * value or the new one.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MarqueeSurfaceTextView extends SurfaceView implements
		SurfaceHolder.Callback {

	private MarqueeThread thread;
	private SurfaceHolder holder;
	int frameWidth = 0;
	CharSequence text;
	TextPaint textPaint;
	int textColor;
	Object lock;
	float speed;
	public MarqueeSurfaceTextView(Context context) {
		super(context);
		init();
	}

	static float dpToPx(Context context, Float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds to the nearest whole pixel, returned as
		// a float: 10 dp at density 1.5 gives 15.5, which becomes 15.
		return (int) (dp * scale + 0.5f);
	}

	static float getTextHeight(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return fontMetrics.bottom - fontMetrics.top;
	}

	// baseline that centers the text vertically within the given height
	static float getBaselineY(Paint paint, int height) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float _height = fontMetrics.bottom - fontMetrics.top;
		// Worked example: a height of 100 with font top -30 and bottom 10 gives a text height of
		// 40 and a blank margin of 30. The baseline is then 100 - 30 - 10 = 60.
		float blank = (height - _height) / 2;
		float y = height - blank - fontMetrics.bottom;
		return y;
	}

	public MarqueeSurfaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeSurfaceTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setZOrderOnTop(true);
		setTextColor(Color.WHITE);
		setSpeed(15);

		// Every constructor runs init, so the lock and paint exist before the surface callback can
		// start the worker.
		lock = new Object();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		holder = getHolder();
		holder.addCallback(this);
		// A transparent pixel format combined with Z order on top lets the window beneath show
		// through wherever the worker draws nothing.
		holder.setFormat(PixelFormat.TRANSPARENT);
	}

	public void setSpeed(int speed) {
		this.speed = speed;

	}
	
	public void setTextBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

	}

	public void setText(CharSequence text) {
		synchronized (lock) {
			this.text = text;
		}
	}

	boolean surfaceValid = false;

	public void setTextVisible(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);

		} else {
			setVisibility(View.INVISIBLE);

		}
	}

	public void startMarquee() {
		// Does nothing until surfaceCreated has set surfaceValid. A worker that is still alive is
		// reused and only has its running flag set again.
		if (surfaceValid) {
			if (thread == null) {
				thread = new MarqueeThread(this,holder);
			}
			thread.running = true;
			if (!thread.isAlive()) {
				// surfaceReady becomes true only after the first surfaceCreated returns and is
				// never cleared. The frame width is therefore captured on the first start only.
				if (!surfaceReady) {
					frameWidth = holder.getSurfaceFrame().width();
				}
				thread.start();
			}
		}

	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void stopMarquee() {
		if (thread != null && thread.running) {
			// Clearing running asks the worker to stop. join waits for it to end before the
			// reference is dropped, so the next start builds a new Thread, because a Java thread
			// cannot be started twice.
			thread.running = false;
			if (thread.getState() == Thread.State.BLOCKED) {
				thread.interrupt();
			}
			try {
				thread.join();
			} catch (InterruptedException ex) {
			}
			thread = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		holder.setFixedSize(width, height);
	}

	private boolean surfaceReady;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceValid = true;
		this.startMarquee();
		// Set after startMarquee so that the first start still reads the frame width.
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceValid = false;
		stopMarquee();
	}

	int left, right, top, bottom;

}

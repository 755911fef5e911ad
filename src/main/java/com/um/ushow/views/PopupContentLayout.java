/*
 * Content view of a level-up PopupWindow that plays a double-buffered animation. Attaching
 * schedules a dismissal after 5000 ms on the UI handler, starts the worker HandlerThread and sends
 * message 1 to the worker's LevelUpCallback, which loads assets and then loops on drawFrame.
 * drawFrame renders into one of two bitmaps and flips useBufferOne, while message 2 on the UI
 * handler shows the other, finished bitmap in R.id.lv_an. Detaching sends message 3 so the worker
 * stops and recycles the bitmaps; release also quits the thread.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ys.youshow.R;

import java.util.Random;

final class PopupContentLayout extends FrameLayout implements Handler.Callback {
	final LevelPopup owner;
	PopupWindow popup;
	
	public PopupContentLayout(LevelPopup parent, Context context, PopupWindow _popup) {
		super(context);
		owner = parent;
		setBackgroundColor(Color.argb(0, 0, 0, 0));
		matrix = new Matrix();
		// The thread is created here and started on first attach; a Thread can start only once,
		// which is why attach checks for the NEW state.
		animThread = new HandlerThread("Thread_lv_up");
		popup = _popup;
	}
	
	private boolean dismissed;
	
	Handler workHandler;
	Handler uiHandler = new Handler(this);
	
	int viewWidth, viewHeight;
	Bitmap bufferOne, bufferTwo;
	private boolean useBufferOne = Boolean.TRUE;
	
	private int angle;
	private int starAngle;
	/**
	 * Drawn in order: 0 rotating, 1 fixed, 2 pulsing in scale, 3 fixed on top.
	 */
	final int[] backgroundIds = {
			R.drawable.lv_bg, R.drawable.lv_bg1, R.drawable.lv_bg3, R.drawable.lv_bg2
	};
	
	/**
	 * drawFrame uses entries 0 to 3 for the stars, 5 for particles and 6 for sparks.
	 */
	final int[] starIds = {
			R.drawable.lv_star0, R.drawable.lv_star1, R.drawable.lv_star2, R.drawable.lv_star3, R.drawable.lv_star4, R.drawable.lv_star6, R.drawable.lv_star8
	};
	
	Bitmap[] backgroundBitmaps;
	Bitmap[] starBitmaps;
	FadingSprite[] particles;
	FloatingBitmap[] sparks;
	
	private int alpha;
	private Canvas canvas;
	private Paint paint;
	private int frameCounter = 0;
	private float scale = 0.1F;
	
	PointBase[] starPositions;
	
	/**
	 * The sign is +1 when r.nextInt() is even and -1 otherwise, since the remainder can be
	 * negative; d runs from 0 to 79, and x = 100 contributes -20.
	 */
	int jitter(int x, Random r, int baseY) {
		int pos = -x / 5;
		int d = r.nextInt(80);
		int offy = (r.nextInt() % 2) == 0 ? 1 : -1;
		return owner.dp(50) + pos + owner.dp(d) * offy + baseY;
	}
	
	Bitmap loadBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(getResources(), resId, options);
	}
	
	/**
	 * Skips null or already recycled bitmaps, so a second release does nothing.
	 */
	private void recycleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}
	
	/**
	 * Shifts by half the bitmap's size so its centre lands on the origin; a 101-px width shifts by
	 * 50.
	 */
	private void drawCentered(Canvas canvas, Bitmap bitmap) {
		canvas.save();
		canvas.translate(-(bitmap.getWidth() >> 1), -(bitmap.getHeight() >> 1));
		canvas.drawBitmap(bitmap, 0f, 0f, paint);
		canvas.restore();
	}
	
	private void drawRotated(Canvas canvas, Bitmap bitmap, int rotation) {
		canvas.save();
		canvas.rotate(angle);
		canvas.translate(-(bitmap.getWidth() >> 1), -(bitmap.getHeight() >> 1));
		canvas.drawBitmap(bitmap, 0f, 0f, paint);
		canvas.restore();
	}
	
	private Matrix matrix;
	
	final void drawFrame() {
		angle += 3;
		angle += 2;
		
		// Stars fade in by 10 per frame from the 0 set on attach and reach 255 on the 26th frame.
		alpha += 10;
		if (alpha > 255) {
			alpha = 255;
		}
		if (canvas == null) {
			canvas = new Canvas();
		}
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		paint.setAlpha(255);
		final Canvas canvas = this.canvas;
		canvas.setBitmap(useBufferOne ? bufferOne : bufferTwo);
		// CLEAR wipes the buffer to transparent, whatever colour is passed.
		canvas.drawColor(Color.BLUE, PorterDuff.Mode.CLEAR);
		
		// background
		canvas.save();
		Bitmap bitmap = backgroundBitmaps[0];
		canvas.translate(viewWidth >> 1, viewHeight >> 1);
		drawRotated(canvas, bitmap, angle);
		drawCentered(canvas, backgroundBitmaps[1]);
		canvas.save();
		// The scale grows by 0.08 per frame to about 0.82 after nine frames, then by 0.04 to about
		// 1.02, which is drawn before the reset to 0.1, giving a cycle of roughly 14 frames.
		if (scale > 0.8F) {
			scale += 0.04F;
		} else {
			scale += 0.08F;
		}
		
		canvas.scale(scale, scale);
		drawCentered(canvas, backgroundBitmaps[2]);
		canvas.restore();
		if (scale > 1) {
			scale = 0.1F;
		}
		drawCentered(canvas, backgroundBitmaps[3]);
		
		canvas.restore();
		
		canvas.save();
		paint.setAlpha(alpha);
		for (int i = 0; i < 4; i++) {
			// Nothing is saved between stars, so each offset moves on from the previous star
			// rather than from the centre.
			PointBase p = starPositions[i];
			canvas.translate(p.x, p.y);
			drawRotated(canvas, starBitmaps[i], starAngle);
		}
		canvas.restore();
		
		// stars at the right edge
		canvas.save();
		canvas.translate(viewWidth, viewHeight >> 1);
		PointBase point = starPositions[4];
		canvas.translate(point.x, point.y);
		drawRotated(canvas, starBitmaps[1], starAngle);
		point = starPositions[5];
		canvas.translate(point.x, point.y);
		drawRotated(canvas, starBitmaps[3], starAngle);
		point = starPositions[6];
		canvas.translate(point.x, point.y);
		drawRotated(canvas, starBitmaps[2], starAngle);
		canvas.restore();
		
		// particles
		canvas.save();
		canvas.translate(viewWidth >> 1, viewHeight >> 1);
		bitmap = starBitmaps[5];
		final int tx = bitmap.getWidth() >> 1;
		final int ty = bitmap.getHeight() >> 1;
		for (FadingSprite particle : particles) {
			if (particle.update()) {
				particle.draw(canvas, bitmap, paint, tx, ty);
			}
		}
		canvas.restore();
		
		// fading bitmaps
		frameCounter++;
		// frameCounter cycles from 0 to 49. Up to 30 the sparks draw at full alpha, and from 31 to
		// 39 they fade (31 gives 225, 39 gives 25). At 40 the sparks reset, and 41 to 49 draw
		// none. The number drawn is min(10, frameCounter).
		frameCounter %= 50;
		if (frameCounter < 40) {
			if (frameCounter > 30) {
				paint.setAlpha((40 - frameCounter) * 25);
			} else {
				paint.setAlpha(255);
			}
			
			canvas.save();
			canvas.translate(viewWidth >> 1, viewHeight >> 1);
			byte shaderAlpha = (byte) (frameCounter % 10);
			bitmap = starBitmaps[6];
			int hw = bitmap.getWidth() >> 1;
			int hh = bitmap.getHeight() >> 1;
			
			for (int i = 0, len = Math.min(10, frameCounter); i < len; i++) {
				sparks[i].draw(bitmap, canvas, paint, hw, hh, shaderAlpha);
			}
			canvas.restore();
		} else if (frameCounter == 40) {
			for (FloatingBitmap spark : sparks) {
				spark.reset();
			}
		}
		
		useBufferOne = !useBufferOne;
	}
	
	/**
	 * Only bitmaps are freed; the fields are nulled so the next message 1 reloads them.
	 */
	final void releaseBitmaps() {
		try {
			recycleBitmap(bufferOne);bufferOne = null;
			recycleBitmap(bufferTwo);bufferTwo = null;
			if (backgroundBitmaps != null) {
				for (Bitmap b : backgroundBitmaps) {
					recycleBitmap(b);
				}
			}
			backgroundBitmaps = null;
			if (starBitmaps != null) {
				for (Bitmap b : starBitmaps) {
					recycleBitmap(b);
				}
			}
			starBitmaps = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void dismiss() {
		if (!dismissed) {
			try {
				popup.dismiss();
				dismissed = Boolean.TRUE;
			} catch (Exception e) {
			}
		}
	}
	
	public void release() {
		releaseBitmaps();
		workHandler = null;
		animThread.quit();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			dismiss();
		} else {
			if (!dismissed) {
				final ImageView view = (ImageView) findViewById(R.id.lv_an);
				view.setImageBitmap(useBufferOne ? bufferTwo : bufferOne);
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
		return true;
	}
	
	private HandlerThread animThread;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		dismissed = Boolean.FALSE;
		uiHandler.removeMessages(1);
		// The old timeout is removed first, so reattaching does not queue two.
		uiHandler.sendEmptyMessageDelayed(1, 5000);
		if (animThread.getState() == Thread.State.NEW) {
			animThread.start();
		}
		final View view = findViewById(R.id.lv_an);
		// These may be zero before layout, in which case LevelUpCallback falls back to a size
		// based on the screen.
		viewWidth = view.getWidth();
		viewHeight = view.getHeight();
		if (workHandler == null) {
			workHandler = new Handler(animThread.getLooper(), new LevelUpCallback(this));
		}
		alpha = 0;
		workHandler.sendEmptyMessageDelayed(1, 50);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Message 3 reaches LevelUpCallback's stop branch, and setting dismissed turns any queued
		// show message into a no-op.
		if (uiHandler != null) {uiHandler.removeMessages(2);}
		if (workHandler != null) {workHandler.sendEmptyMessage(3);}
		dismissed = Boolean.TRUE;
	}
}

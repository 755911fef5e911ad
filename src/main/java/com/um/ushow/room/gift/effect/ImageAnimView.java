/*
 * Draws the gift image as copies spread evenly across the view, each growing from its own centre
 * during the first second after start. prepare must come before start: it decodes the image and
 * clamps the copy count, which draw then reads along with the start time. release recycles the
 * image after the base class's release.
 */
package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.um.ushow.util.BitmapUtil;

/**
 * Shows the gift image growing from the middle of the effect area, one copy per gift sent (at
 * most ten, side by side).
 */
public class ImageAnimView extends AnimView {
	private Bitmap image;
	private int copies;
	private long startTime;

	public ImageAnimView(Context context) {
		super(context);
	}

	@Override
	public void prepare(int count, String path) {
		image = BitmapUtil.decodeFile(path);
		// Clamped to 1..10: a count of 0 or less gives one copy, and 99 gives ten.
		copies = Math.max(1, Math.min(count, 10));
	}

	@Override
	protected void start() {
		startTime = System.currentTimeMillis();
		super.start();
	}

	@Override
	public void draw(Canvas canvas) {
		// Clears the canvas to transparent on every frame, so copies drawn smaller in earlier
		// frames leave no trace.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (image == null) {
			return;
		}
		// Grows linearly from 0 to 1 over 1000 ms; for example, 250 ms after start gives 0.25.
		// After that it stays at full size.
		float scale = Math.min(1f, (System.currentTimeMillis() - startTime) / 1000f);
		// Splits the width into copies+1 gaps so each centre sits at step*i. With a 600 px width
		// and 2 copies, step is 200 and the centres are at 200 and 400.
		float step = getWidth() / (float) (copies + 1);
		canvas.save();
		for (int i = 1; i <= copies; i++) {
			canvas.save();
			// The pivot is the copy's own centre, so each copy grows in place instead of sliding
			// in from a corner.
			canvas.scale(scale, scale, step * i, getHeight() / 2f);
			canvas.drawBitmap(image, step * i - image.getWidth() / 2f, (getHeight() - image.getHeight()) / 2f, paint);
			canvas.restore();
		}
		canvas.restore();
	}

	@Override
	public void release() {
		super.release();
		if (image != null) {
			image.recycle();
			image = null;
		}
	}
}

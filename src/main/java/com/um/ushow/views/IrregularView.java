package com.um.ushow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image whose transparent parts let touches through, so that overlapping irregular shapes
 * (islands, clouds) each get only the taps on their own pixels.
 */
public class IrregularView extends ImageView {

	public IrregularView(Context context) {
		super(context);
	}

	public IrregularView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing the down gives the whole gesture to the views below.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTransparentAt((int) event.getX(), (int) event.getY())) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	private boolean isTransparentAt(int x, int y) {
		// No drawable, no size, or a point outside the view counts as opaque.
		if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0 || x < 0 || y < 0
				|| x >= getWidth() || y >= getHeight()) {
			return false;
		}
		// Draws the view into one pixel, shifted so (x, y) lands at (0, 0); alpha 0 means
		// transparent.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-x, -y);
		draw(canvas);
		boolean transparent = bitmap.getPixel(0, 0) >>> 24 == 0;
		bitmap.recycle();
		return transparent;
	}
}

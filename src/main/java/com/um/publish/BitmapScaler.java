/*
 * Scales a source bitmap once into a cached overlay and paints it onto destination bitmaps.
 * setSource stores the bitmap, its region and reference size, and drops any cached result. The
 * next draw optionally filters the bitmap, scales it to fit the canvas, and caches it with its
 * position; later draws only paint the cache. Both methods lock the instance, so swapping the
 * source and drawing never overlap.
 */
package com.um.publish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class BitmapScaler {

	private Bitmap scaledBitmap = null;
	private RectF destRect = new RectF();
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	private int srcWidth = 0;
	private int srcHeight = 0;
	private RectF srcRect = new RectF();
	private Bitmap pendingBitmap = null;
	private Canvas canvas = null;

	public BitmapScaler(int canvasWidth, int canvasHeight) {
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
	}

	public final void draw(Bitmap dstBitmap, long yuvFormat) {

		synchronized (this) {

			// Scaling runs once per setSource. If the filter returns null, pendingBitmap is kept
			// and the next draw tries again.
			if (null == scaledBitmap && null != pendingBitmap) {

				Bitmap bitmap = pendingBitmap;

				if (0L != yuvFormat) {
					bitmap = BitmapUtil.applyYuvFilter(bitmap, yuvFormat);
				}

				if (bitmap != null) {

					float sx = (float) (canvasWidth) / (float) (srcWidth);
					float sy = (float) (canvasHeight) / (float) (srcHeight);
					float scaleX = srcRect.width() / bitmap.getWidth();
					float scaleY = srcRect.height() / bitmap.getHeight();

					// The smaller ratio keeps the aspect. For example, a 640x480 reference on a
					// 320x320 canvas gives sx 0.5 and sy about 0.667, so scale is 0.5.
					float scale = Math.min(sx, sy);

					scaleX *= scale;
					scaleY *= scale;

					Matrix matrix = new Matrix();

					matrix.postScale(scaleX, scaleY);

					scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					// The offset uses each axis' own ratio, not the uniform scale, so the position
					// stretches even though the size does not.
					destRect.left = srcRect.left * sx;
					destRect.top = srcRect.top * sy;

					destRect.right = destRect.left + scaledBitmap.getWidth();
					destRect.bottom = destRect.top + scaledBitmap.getHeight();

					pendingBitmap = null;
				}
			}

			if (null != scaledBitmap) {

				if (null == canvas) {
					canvas = new Canvas();
				}

				canvas.setBitmap(dstBitmap);
				canvas.drawBitmap(scaledBitmap, destRect.left, destRect.top,
						null);
			}
		}
	}

	public final void setSource(Bitmap srcBitmap, RectF srcRect, int srcWidth,
			int srcHeight) {
		synchronized (this) {
			this.srcWidth = srcWidth;
			this.srcHeight = srcHeight;
			this.srcRect = srcRect;
			pendingBitmap = srcBitmap;
			scaledBitmap = null;
		}
	}
}

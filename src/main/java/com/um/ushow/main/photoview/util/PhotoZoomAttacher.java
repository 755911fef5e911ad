/*
 * Keeps two matrices on an ImageView set to the MATRIX scale type: baseMatrix fits the drawable,
 * centred, into the padded view, and zoomMatrix holds the user's zoom and pan in view coordinates.
 * After each gesture, apply joins them, base first, into the image matrix. Touches arrive through
 * onTouch, which feeds the pinch detector first and the tap and scroll detector only while no
 * pinch runs. update refits once at construction and again whenever the view's size changes,
 * dropping any zoom. After cleanup the view reference is null, so update, apply and taps do
 * nothing.
 */
package com.um.ushow.main.photoview.util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted to the view, pinch zooms (1x to 4x), a drag
 * moves a zoomed picture, a double tap toggles 2x, and a single tap goes to the OnViewTapListener.
 */
public class PhotoZoomAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	/**
	 * Upper bound of the pinch clamp in onScale; the lower bound, 1, is the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	private ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * Only the user's zoom and pan; getScale reads its x scale, so an identity zoom matrix means
	 * the picture is fitted.
	 */
	private final Matrix zoomMatrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnViewTapListener tapListener;

	public PhotoZoomAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// imageView is null after cleanup, so a tap confirmed after that is dropped.
				if (tapListener != null && PhotoZoomAttacher.this.imageView != null) {
					tapListener.onViewTap(PhotoZoomAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1.01 (a margin for float drift) the factor 1/scale brings the picture back
				// to 1x, e.g. a scale of 3 gives 1/3; otherwise it zooms to 2x around the tap
				// point.
				float scale = getScale() > 1.01f ? 1f / getScale() : 2f;
				zoomMatrix.postScale(scale, scale, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The distances are the finger's travel in the opposite direction, so the picture
				// moves by their negation; at 1x apply resets the matrix, so a fitted picture does
				// not pan.
				zoomMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The target is clamped to 1..4 and the factor is recomputed from it: at 3.5, a
				// factor of 1.5 would give 5.25, so the factor becomes 4/3.5, about 1.14.
				float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
				factor = target / getScale();
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		tapListener = listener;
	}

	/** The zoom over the fitted picture (1 = fitted). */
	public float getScale() {
		float[] values = new float[9];
		zoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Fits a new picture to the view and drops the zoom. */
	public void update() {
		if (imageView == null) {
			return;
		}
		Drawable d = imageView.getDrawable();
		int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		// Until the view is laid out and has a picture with a size, the base stays identity; the
		// layout listener refits later.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		resetZoom();
	}

	public void resetZoom() {
		zoomMatrix.reset();
		apply();
	}

	private void apply() {
		if (imageView == null) {
			return;
		}
		// Zooming out below 1x, or panning at 1x, snaps back to the fitted picture, and the
		// translation is dropped too.
		if (getScale() <= 1f) {
			zoomMatrix.reset();
		}
		Matrix m = new Matrix(baseMatrix);
		// Base first, then zoom, so the zoom's focus points and pans are in view coordinates.
		m.postConcat(zoomMatrix);
		imageView.setImageMatrix(m);
	}

	public void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
			imageView.removeOnLayoutChangeListener(this);
		}
		imageView = null;
		tapListener = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch runs, the tap and scroll detector does not see the events, so the pinch
		// does not also pan or tap.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		if (getScale() > 1.01f && v.getParent() != null) {
			// A zoomed picture keeps the drag; the pager gets it back at 1x.
			v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
		}
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change of size refits; a move keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}
}

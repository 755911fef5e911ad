/*
 * Shows one still image centred in the parent and reports the start at once and the end after
 * SHOW_TIME. play decodes the bitmap, adds an ImageView for it and posts the end call on the
 * handler. release undoes a play: it cancels the pending end call, detaches the view and recycles
 * the bitmap.
 */
package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.um.ushow.util.BitmapUtil;

/**
 * Count effect: shows the gift image (or the first frame of the effect archive) in the effect
 * area for a few seconds, then reports the end.
 */
public class CountEffectView {
	static final long SHOW_TIME = 3000;

	private final Context context;
	private final RelativeLayout parent;
	private ImageView imageView;
	private Bitmap bitmap;
	private EffectPlayerCallback callback;
	private final Handler handler = new Handler();

	public CountEffectView(Context context, RelativeLayout parent) {
		this.context = context;
		this.parent = parent;
	}

	public void setCallback(EffectPlayerCallback callback) {
		this.callback = callback;
	}

	public void play(EffectSpec spec) {
		// A null path leaves the bitmap null, so an empty ImageView is still added and the end
		// call still comes after SHOW_TIME.
		bitmap = spec.path == null ? null : BitmapUtil.decodeFile(spec.path);
		imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(imageView, params);
		if (callback != null) {
			callback.onAnimStart();
		}
		// With SHOW_TIME at 3000 ms, onAnimEnd comes three seconds after onAnimStart. The callback
		// field is read when the timer fires, so a callback set in between is the one told.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onAnimEnd();
				}
			}
		}, SHOW_TIME);
	}

	public void release() {
		// Passing null removes every pending Runnable of this handler, so onAnimEnd is not called
		// after release.
		handler.removeCallbacksAndMessages(null);
		if (imageView != null) {
			parent.removeView(imageView);
			imageView = null;
		}
		if (bitmap != null) {
			// The view is removed first, so it no longer draws the bitmap by the time it is
			// recycled.
			bitmap.recycle();
			bitmap = null;
		}
	}
}

/*
 * Shows gift images that float across the screen, each in its own overlay window. The single
 * shared instance fetches the window manager once and adds one PreviewStage view per showEffect
 * call. It keeps every added stage in a list until clearEffects releases them all. GiftSendManager
 * calls showEffect after a gift is sent and clearEffects on reset.
 */
package com.um.ushow.room.gift;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.ArrayList;

public class FloatingGiftManager {

	/**
	 * Created lazily by the first getInstance call and then reused for every later call.
	 */
	private static FloatingGiftManager instance = null;

	private WindowManager windowManager = null;
	/**
	 * Holds each PreviewStage added by showEffect until clearEffects releases it and empties the
	 * list.
	 */
	private ArrayList effectViews = new ArrayList();

	private FloatingGiftManager() {

	}

	public static FloatingGiftManager getInstance() {
		if (null == instance) {
			instance = new FloatingGiftManager();
		}

		return instance;
	}

	public void showEffect(Context context, float fromX, float fromY,
			float toX, float toY, Drawable drawable, int offset) {
		// No effect when there is no image, or when the start point is exactly 0 on either axis; a
		// start of (0, 35) is skipped too.
		if (null == drawable || 0 == fromX || 0 == fromY) {
			return;
		}

		// Fetched once from the application context and reused by every later showEffect call.
		if (null == windowManager) {
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}

		PreviewStage stage = new PreviewStage(context);
		stage.setBackgroundDrawable(drawable);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = 1;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;

		// Offset 0 gives a fixed 80 by 80 window. Any other offset sizes the window to the bitmap,
		// so the drawable must then be a BitmapDrawable or the cast throws.
		if (offset == 0) {
			params.width = 80;
			params.height = 80;
		} else {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			params.width = bd.getBitmap().getWidth();
			params.height = bd.getBitmap().getHeight();
		}

		// The stage is added to the window before startMove so that it moves a view that is
		// already on screen; keeping it in effectViews lets clearEffects reach it later.
		windowManager.addView(stage, params);

		effectViews.add(stage);

		stage.startMove(params, fromX, fromY, 0.0f, 0.0F, toX, toY, offset);
	}

	public void clearEffects() {
		if (null != effectViews) {
			int size = effectViews.size();

			// Releases every tracked stage and then empties the list, so a second call does
			// nothing.
			for (int i = 0; i < size; i++) {
				((PreviewStage) effectViews.get(i)).release();
			}

			effectViews.clear();
		}
	}
}

/*
 * A bitmap that drifts sideways with growing speed from a fixed x origin while sliding down, drawn
 * at a scale capped at 1. Each draw call advances the motion before rendering, and reset returns
 * it to the start. The phase byte passed to draw, compared with minPhase and maxPhase, decides
 * whether the rotation changes.
 */
package com.um.ushow.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

final class FloatingBitmap {
	float positionX;
	int positionY;
	float velocity;
	int rotation;
	final int originX;
	final float scale;
	final float acceleration;
	byte minPhase;
	byte maxPhase;
	
	public FloatingBitmap(float scale, float acceleration, int originX, int minPhase,
			int maxPhase) {
		this.originX = originX;
		// Scales above 1 are clamped, so the bitmap is never drawn larger than its own size.
		if (scale > 1.0F)
			this.scale = 1.0F;
		else
			this.scale = scale;
		this.acceleration = acceleration;
		// Stored as bytes, so values outside -128..127 wrap around.
		this.minPhase = (byte)minPhase;
		this.maxPhase = (byte)maxPhase;
	}

	public void reset() {
		this.positionX = 0.0F;
		this.positionY = 0;
		this.velocity = 5.0F;
		this.rotation = 0;
	}
	public void draw(Bitmap bitmap, Canvas canvas, Paint paint,
			int pivotX, int pivotY, byte phase) {
		// A phase below minPhase turns 19 degrees clockwise, above maxPhase 40 degrees back;
		// inside the range the angle holds.
		if (phase < this.minPhase)
			this.rotation = (19 + this.rotation);
		else if (phase > this.maxPhase)
			this.rotation = (-40 + this.rotation);
		// After reset velocity is 5; with acceleration 0.5 the first draw moves x by 5.5 and the
		// next by 6, while y grows by twice minPhase per draw.
		this.velocity = (this.acceleration + this.velocity);
		this.positionX = (this.velocity + this.positionX);
		this.positionY = ((minPhase << 1) + this.positionY);
		canvas.save();
		canvas.translate(originX + this.positionX, this.positionY);
		canvas.save();
		canvas.rotate(this.rotation, pivotX, pivotY);
		canvas.save();
		canvas.scale(this.scale, this.scale, pivotX, pivotY);
		canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
		canvas.restore();
		canvas.restore();
		canvas.restore();
	}
}

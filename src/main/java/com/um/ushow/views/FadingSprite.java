/*
 * A sprite at a fixed position that turns 5 degrees on every update and every draw, scaled about a
 * pivot, with its alpha fading out; update reports whether it is still visible.
 */
package com.um.ushow.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

final class FadingSprite extends PointBase
{
	int angle;
	final float scaleX;
	final float scaleY;
	int alpha;
	
	int step = 1;

	public FadingSprite(Random random, float scaleX, float scaleY, int x, int y,
			int variant)
	{
		super(x, y);
		this.angle = random.nextInt(360);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.alpha = 250;
	}

	public void draw(Canvas canvas, Bitmap bitmap, Paint paint,
			int pivotX, int pivotY)
	{
		this.angle = (5 + this.angle);
		canvas.save();
		canvas.translate(this.x, this.y);
		canvas.save();
		canvas.rotate(this.angle, pivotX, pivotY);
		canvas.save();
		canvas.scale(this.scaleX, this.scaleY, pivotX, pivotY);
		paint.setAlpha(this.alpha);
		canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
		canvas.restore();
		canvas.restore();
		canvas.restore();
	}

	public boolean update()
	{
		this.angle = (5 + this.angle);
		// Starting at 250 with step 1, the first update gives 251 and flips step to -20, so alpha
		// falls 231, 211, … 11, -9, where update returns false.
		this.alpha = (step + this.alpha);
		if (this.alpha > 240)
			step = -20;
		if (this.alpha < -240)
			step = 20;
		return this.alpha > 0;
	}
}

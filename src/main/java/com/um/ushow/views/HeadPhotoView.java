/*
 * An ImageView that draws two more layers over its normal image: a main drawable stretched over
 * the whole view and a badge in the bottom-right third. Both sets of bounds are computed in
 * onMeasure. That is why setMainDrawable requests a layout before the new drawable is drawn.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像显示，添加角标认证
 */
public class HeadPhotoView extends ImageView
{
	private Drawable	mainDrawable;
	private Drawable	badgeDrawable;	// 右下角角标

	public HeadPhotoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public HeadPhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HeadPhotoView(Context context)
	{
		super(context);
	}

	public void setMainDrawableResource(int resId)
	{
		Drawable d = getResources().getDrawable(resId);
		setMainDrawable(d);
	}

	public void setMainDrawable(Drawable d)
	{
		if (mainDrawable != null)
		{
			// The old drawable's callback is cleared and its scheduled frames are cancelled, so it
			// can no longer invalidate or animate this view.
			mainDrawable.setCallback(null);
			unscheduleDrawable(mainDrawable);
		}

		mainDrawable = d;

		if (mainDrawable != null)
		{
			// For null there is nothing to size, and onDraw simply skips the layer.
			requestLayout();
		}
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		int[] state = getDrawableState();

		if (mainDrawable != null && mainDrawable.isStateful())
		{
			// Forwards states such as pressed or focused so a stateful main drawable follows the
			// view.
			mainDrawable.setState(state);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// The ImageView's own drawable is cleared on detach, so after reattaching the view shows
		// no base image until one is set again.
		Drawable drawable = getDrawable();
		if (drawable != null)
		{
			drawable.setCallback(null);
			setImageDrawable(null);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mainDrawable != null)
		{
			// Drawing order is the ImageView content, then the main layer, then the badge on top.
			mainDrawable.draw(canvas);
		}

		if (badgeDrawable != null)
		{
			badgeDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (mainDrawable != null)
		{
			mainDrawable.setBounds(0, 0, w, h);
		}
		if (badgeDrawable != null)
		{
			// The badge covers the bottom-right third; for example, a 90x90 view gives bounds (60,
			// 60, 90, 90).
			badgeDrawable.setBounds(w * 2 / 3, h * 2 / 3, w, h);
		}
	}
}

/*
 * ImageView that can pass bitmap images through UShowHelper.toRoundBitmap before display and can
 * draw an extra badge drawable over its bottom-right corner. While roundCorners is true,
 * setImageResource and setImageDrawable both go through the conversion. The badge is positioned in
 * onMeasure, or at once if it is set after measuring, and is painted in onDraw after the normal
 * image.
 */
package com.um.ushow.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.um.ushow.util.UShowHelper;

/**
 * 圆角图片控件，右下角可叠加角标
 */
public class RoundPhotoView extends ImageView {

	private Drawable imageDrawable;

	public RoundPhotoView(Context context) {
		super(context);
	}

	public RoundPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setDrawableResource(int res) {
		setBadgeDrawable(getResources().getDrawable(res));
	}

	public void setBadgeDrawable(Drawable drawable) {
		// Detaches the previous badge's callback and any runnables it scheduled, so it can no
		// longer invalidate this view.
		if (this.imageDrawable != null) {
			this.imageDrawable.setCallback(null);
			unscheduleDrawable(this.imageDrawable);
		}
		if (drawable != null) {
			drawable.setCallback(this);
			if (drawable.isStateful()) {
				drawable.setState(getDrawableState());
			}
			this.imageDrawable = drawable;

			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			// The intrinsic width is used for both sides, so the badge is square: a 20 px badge in
			// a 100×80 view spans (80,60)-(100,80). Before the first measure, requestLayout defers
			// placement to onMeasure.
			if (width > 0 && height > 0) {
				this.imageDrawable.setBounds(
						width - this.imageDrawable.getIntrinsicWidth(), height - this.imageDrawable.getIntrinsicWidth(),
						width, height);
				invalidate();
			} else {
				requestLayout();
			}
		} else {
			this.imageDrawable = null;
			invalidate();
		}
	}

	private boolean roundCorners= true;
	/**
	 * Only affects images set after this call.
	 */
	public void setRoundCorners(boolean round) {
		roundCorners= round;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.imageDrawable != null) {
			imageDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (this.imageDrawable != null) {
			
			 this.imageDrawable.setBounds( width -
			           this.imageDrawable.getIntrinsicWidth(), height -
			          this.imageDrawable.getIntrinsicWidth(), width, height);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {

		// 如果是圆角图片，转成位图进行处理,否则直接显示原图

		if (!roundCorners || drawable == null)
		{
			super.setImageDrawable(drawable);
		}

		else {

			Drawable d = drawable;
			// For a TransitionDrawable the second layer, the end state of the transition, is used
			// and shown as a still image. If that layer cannot be read, the drawable itself is
			// used.
			if (drawable instanceof TransitionDrawable) {

				try {

					d = ((TransitionDrawable) drawable).getDrawable(1);
				} catch (Exception e) {
					d = drawable;
				}
			}

			if (d instanceof BitmapDrawable) {

				Bitmap bm = ((BitmapDrawable) d).getBitmap();
				// A missing or recycled bitmap leaves the image currently shown unchanged.
				if (bm==null || bm.isRecycled()) {
					return; 
				}

				BitmapDrawable roundBitmapDrawable = new BitmapDrawable(
						getContext().getResources(), UShowHelper
								.toRoundBitmap(((BitmapDrawable) d)
										.getBitmap()));
				super.setImageDrawable(roundBitmapDrawable);

			}
			else {

				// Drawables that are not bitmaps are shown as they are; for a transition this is
				// its second layer.
				super.setImageDrawable(d);
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		
		// The resource is loaded here so that it passes through the bitmap conversion in
		// setImageDrawable.
		if (roundCorners) {
			
		Resources res = this.getContext().getResources();
		Drawable drawable = res.getDrawable(resId);
		setImageDrawable(drawable);

		}
		else {
			
			super.setImageResource(resId);
		}
	}

}

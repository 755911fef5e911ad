/*
 * Replaces every non-null image given to the view with a shrunk copy cut to the shape of the
 * chat_roundimage_templete drawable. setImageDrawable unwraps a TransitionDrawable to its second
 * layer. scaleDrawable then shrinks the image so neither side exceeds 200 pixels, and
 * roundDrawable masks it against the template. The result goes to ImageView as a BitmapDrawable,
 * and setImageResource feeds resources through the same path.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ys.youshow.R;

/**
 * 聊天界面图片显示的特效处理
 */
public class ChatImageView extends ImageView
{

	public ChatImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ChatImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ChatImageView(Context context)
	{
		super(context);
	}

	private Bitmap toBitmap(Drawable drawable)
	{
		// The drawable is rendered at its intrinsic size, which must be positive because
		// Bitmap.createBitmap rejects a zero or negative width or height. Non-opaque drawables get
		// ARGB_8888 so their alpha is kept; opaque ones use the smaller RGB_565.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;
	}

	private Drawable scaleDrawable(Drawable drawable)
	{
		Drawable originDrawable = drawable;

		int h = drawable.getIntrinsicHeight();
		int w = drawable.getIntrinsicWidth();

		// Float division gives the factor that fits the longer side into 200 pixels. For example,
		// an 800x400 image gives f1 = 0.5 and f2 = 0.25, so f = 0.25 and the output is 200x100.
		float f1 = (200f / h);
		float f2 = (200f / w);
		float f = Math.min(f1, f2);

		// 如果缩放比小于1才进行缩放
		if (f < 1f)
		{
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			Bitmap oldbmp = toBitmap(drawable);
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) f);
			float scaleHeight = ((float) f);
			matrix.postScale(scaleWidth, scaleHeight);

			int scaleWidth1 = width;
			int scaleHeight2 = height;
			// The source rectangle is the whole bitmap, so the matrix alone sets the output size.
			// Passing true filters the pixels while scaling.
			Bitmap bitmap = Bitmap.createBitmap(oldbmp, 0, 0, scaleWidth1, scaleHeight2, matrix, true);
			drawable = new BitmapDrawable(getContext().getResources(), bitmap);
		}
		else
		{
			// Images already within 200x200 are returned unchanged and are never enlarged.
			drawable = originDrawable;
		}
		return drawable;
	}

	private Bitmap roundDrawable(Drawable drawable)
	{
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		RectF rectf = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

		// The template's alpha sets the visible shape; it is stretched to the image's intrinsic
		// size.
		Drawable backDrawable = getResources().getDrawable(R.drawable.chat_roundimage_templete);
		backDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		canvas.drawARGB(0, 0, 0, 0); // background must be fully transparent
		backDrawable.draw(canvas); // draw shape drawable first

		// In SRC_IN mode, when the saved layer is composited, image pixels survive only where the
		// template already painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.saveLayer(rectf, paint, Canvas.ALL_SAVE_FLAG);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		// restore is the step that composites the layer through the SRC_IN paint. Without the
		// saveLayer and restore pair, the image would simply paint over the template without being
		// masked.
		canvas.restore();

		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// A null drawable goes straight to ImageView, which clears the image.
		if (drawable == null)
		{
			super.setImageDrawable(drawable);
		}
		else
		{
			if (drawable instanceof TransitionDrawable)
			{
				try
				{
					// Layer 1 of a TransitionDrawable is its end image, so that image is what gets
					// masked. If fetching it throws, the method returns and the view keeps
					// whatever image it had.
					drawable = ((TransitionDrawable) drawable).getDrawable(1);
				}
				catch (Exception ex)
				{
					return;
				}
			}
			Drawable drawNew = scaleDrawable(drawable);
			Bitmap bitmap = roundDrawable(drawNew);
			super.setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
		}
	}

	@Override
	public void setImageResource(int resId)
	{
		// The resource is resolved here so it also gets scaled and masked, instead of going
		// through ImageView's plain resource path.
		Drawable d = getContext().getResources().getDrawable(resId);
		setImageDrawable(d);
	}
}

/*
 * Draws a gift-box reveal on a canvas for gift counts 10, 20 and 50. prepare checks the count,
 * decodes the gift image and loads the box, light, shine, star and count bitmaps for that count;
 * start then builds the animators before the base view starts. Each draw call wipes the canvas and
 * repaints the whole scene from shared fields such as boxScale, openScale, progress and the shown
 * flags. The update and start/end listeners built in startAnimators each receive this view. The 50
 * box adds a half-size second box with a shrunk shade beside the main one.
 */
package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Random;

public class BoxAnimView extends AnimView
{
	Bitmap closedBox;
	Bitmap openBox;
	Bitmap starBitmap;
	int boxType;
	ValueAnimator fadeAnimator;
	private Bitmap shadeBitmap;
	private Bitmap countBitmap;
	private Bitmap smallBox;
	private Bitmap scaledShade;
	private Bitmap giftBitmap;
	private Bitmap shineBitmap;
	private Bitmap lightBitmap;
	/**
	 * Each value is used as both a scale factor and an alpha fraction: 0 hides that box, and 1
	 * draws it at full size and full opacity.
	 */
	float boxScale,openScale;
	/**
	 * Drives the light, gift and count drawing; drawScene reads it as a fraction from 0 to 1.
	 */
	float progress;
	private float shineRotation;
	boolean lightShown,sparkleShown,shineShown;
	private int shineAlpha;
	private int giftY, lightOffset, giftOffset, boxOffset;
	private int lightAlpha;
	private ValueAnimator scaleAnimator,shakeAnimator;
	/**
	 * Created in prepare and filled with particles on the first frame that shows sparkles; set to
	 * null by release after start.
	 */
	private ArrayList sparkles;
	Handler handler;
	public BoxAnimView(Context context)
	{
		super(context);
		boxScale = 0;
		openScale = 0;
		progress = 0;
		shineRotation = 0;
		lightShown = false;
		shineShown = false;
		sparkleShown = false;
		shineAlpha = 100;
		giftY = 0;
		lightOffset = 0;
		giftOffset = 0;
		boxOffset = 0;
		handler =new Handler();
	}

	private void drawScene(Canvas canvas)
	{
		// Clearing with PorterDuff CLEAR removes the previous frame, so each call draws the scene
		// from scratch.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.save();

		int viewWidth = getWidth();
		// The main box bottom rests at three quarters of the view height; for an 800 px tall view,
		// baseY is 600.
		int baseY = getHeight() * 3 / 4;
		int centerX = viewWidth / 2;
		int boxCenterY = baseY - closedBox.getHeight() / 2;
		int boxLeft = centerX - closedBox.getWidth() / 2;
		int boxTop = baseY - closedBox.getHeight();

		if (boxType == 50)
		{
			canvas.save();

			int smallBoxX = boxLeft + AppUtil.dp2px(context, 37.0F);
			int smallBoxY = baseY - boxOffset;
			// openScale sets both alpha and a scale around the small box's bottom point, so its
			// shade grows out of that anchor.
			paint.setAlpha((int) (255.0F * openScale));
			canvas.scale(openScale, openScale, smallBoxX, smallBoxY);

			canvas.drawBitmap(scaledShade, smallBoxX - scaledShade.getWidth() / 2, smallBoxY - scaledShade.getHeight(), paint);
			paint.reset();
			canvas.restore();

			// At openScale 0 the small box sits above the top edge; at 1 its bottom rests
			// boxOffset above baseY, so it drops into place.
			canvas.drawBitmap(smallBox, smallBoxX - smallBox.getWidth() / 2, baseY * openScale - smallBox.getHeight() - boxOffset, paint);
		}

		canvas.save();

		int shadeY = baseY - this.shadeBitmap.getHeight() / 2;
		paint.setAlpha((int) (255.0F * boxScale));
		canvas.scale(boxScale, boxScale, centerX, shadeY);
		canvas.drawBitmap(this.shadeBitmap, centerX - this.shadeBitmap.getWidth() / 2, shadeY - this.shadeBitmap.getHeight() / 2, paint);
		paint.reset();
		canvas.restore();
		// The box bottom is at baseY*boxScale. With baseY 600 and boxScale 0.5, the bottom is at
		// 300, so the box falls in as boxScale rises.
		canvas.drawBitmap(closedBox, boxLeft, baseY * boxScale - closedBox.getHeight(), paint);

		if (lightShown)
		{

			canvas.save();

			// The light fades up and then down. At progress 0.25: 20+235*0.5 = 137. At 0.5 the
			// else branch gives 255. At 0.75: 255-127.5, giving 127.
			if (progress < 0.5D)
			{
				lightAlpha = (int) (20.0F + 235.0F * progress * 2.0F);
			} else
			{
				lightAlpha = (int) (255.0D - 255.0D * (progress - 0.5D) * 2.0D);
			}

			// The clamps keep alpha in 0..255 if progress runs outside 0..1.
			if (lightAlpha > 255)
			{
				lightAlpha = 255;
			}

			if (lightAlpha < 0)
			{
				lightAlpha = 0;
			}

			int lightX = boxLeft + (closedBox.getWidth() - lightBitmap.getWidth()) / 2;
			// lightOffset moves the light down from just above the box top, so the beam overlaps
			// the box.
			int lightY = boxTop - lightBitmap.getHeight() + lightOffset;
			paint.setAlpha(lightAlpha);
			canvas.drawBitmap(lightBitmap, lightX, lightY, paint);
			canvas.restore();

			paint.reset();

			if (shineShown)
			{
				// These steps happen once per draw, not per unit of time. Rotation wraps past 360.
				// Alpha starts at 100 and reaches the 255 cap on the 16th frame (100+160 clamped).
				shineRotation += 5.0F;
				if (shineRotation > 360.0F)
				{
					shineRotation = 0.0F;
				}
				shineAlpha += 10;
				if (shineAlpha > 255)
				{
					shineAlpha = 255;
				}

				canvas.save();
				int shineY = boxTop + closedBox.getHeight() / 2;
				canvas.rotate(shineRotation, centerX, shineY);
				paint.setAlpha(shineAlpha);
				canvas.drawBitmap(this.shineBitmap, centerX - this.shineBitmap.getWidth() / 2, shineY - this.shineBitmap.getHeight() / 2, paint);
				canvas.restore();
				paint.reset();
			}

			int giftX = boxLeft + closedBox.getWidth() / 2;
			int lightBottom = lightY + lightBitmap.getHeight();
			int giftPeakY = lightBottom - giftOffset;
			int giftEndY = boxTop + closedBox.getHeight() / 2;

			// the gift rises out of the light during the first half, then sinks to the box centre
			if (progress < 0.5D)
			{
				// At progress 0 the gift is at lightBottom, at 0.5 at giftPeakY, and at 1 (next
				// branch) at giftEndY, the box centre.
				giftY = (int) (lightBottom - (lightBottom - giftPeakY) * progress * 2.0F);
			} else
			{
				giftY = (int) (giftPeakY + (giftEndY - giftPeakY) * ((progress - 0.5D) * 2.0D));
			}

			canvas.save();

			paint.setAlpha((int) (255.0F * progress));
			// Scale and alpha both follow progress, so the gift grows out of nothing while it
			// moves.
			canvas.scale(progress, progress, giftX, giftY);
			canvas.drawBitmap(giftBitmap, giftX - giftBitmap.getWidth() / 2, giftY - giftBitmap.getHeight() / 2, paint);
			canvas.restore();
			paint.reset();

			// The count badge fades in over the second half, to the right of the gift's final
			// position; at progress 0.75 its alpha is 127.
			if (progress > 0.5D)
			{
				paint.setAlpha((int) (255.0D * ((progress - 0.5D) * 2.0D)));
				canvas.drawBitmap(countBitmap, giftX + giftBitmap.getWidth() / 2, giftEndY + giftBitmap.getHeight() / 2 - countBitmap.getHeight(), paint);
				paint.reset();
			}

			if (sparkleShown)
			{
				// The particles are built once: 20 at random spots inside the box rectangle, each
				// with a delay of 0 to 119. nextInt needs a positive bound, so the box must be
				// larger than the star bitmap in both dimensions.
				if (sparkles.size() <= 0)
				{
					for (int index = 0; index < 20; ++index)
					{
						Random random = new Random();
						int starX = boxLeft + random.nextInt(closedBox.getWidth() - starBitmap.getWidth());
						int starY = boxTop + random.nextInt(closedBox.getHeight() - starBitmap.getHeight());
						int delay = random.nextInt(120);
						sparkles.add(new SparkleParticle(this,starX, starY, delay));
					}
				}

				for (int index = 0; index < sparkles.size(); ++index)
				{
					((SparkleParticle) sparkles.get(index)).draw(canvas);
				}
			}

		}

		canvas.restore();
	}

	public static boolean isValidBoxType(int boxType)
	{
        // prepare is passed the gift's display count, so only these three counts get the box
        // animation.
        return boxType == 10 || boxType == 20 || boxType == 50;
	}

	private void loadBitmaps()
	{
		int closedRes = 0;
		int openRes = 0;
		int lightRes = 0;
		int countRes = 0;

		// boxOffset lifts the small second box that only type 50 draws.
		boxOffset = AppUtil.dp2px(context, 20.0F);
		this.shadeBitmap = BitmapUtil.decodeResource(context, R.drawable.img_island_shade);

		if (boxType == 50)
		{
			// The second box's shade is 70% of the width and 80% of the height of the main shade.
			this.scaledShade = BitmapUtil.resize(shadeBitmap, (int) (0.7F * shadeBitmap.getWidth()),
					(int) (0.8F * shadeBitmap.getHeight()));
		}

		this.shineBitmap = BitmapUtil.decodeResource(context, R.drawable.img_island_shine);
		this.starBitmap = BitmapUtil.decodeResource(context, R.drawable.img_island_star);

		// An unknown type would leave every id at 0 and these bitmaps unloaded; prepare rejects
		// such types before this runs.
		if (boxType == 10)
		{
			closedRes = R.drawable.img_island_closebox_10;
			openRes = R.drawable.img_island_openbox_10;
			lightRes = R.drawable.img_island_pack_light;
			countRes = R.drawable.img_island_count_10;
			lightOffset = AppUtil.dp2px(context, 44.0F);
			giftOffset = AppUtil.dp2px(context, 34.0F);
		} else if (boxType == 20)
		{
			closedRes = R.drawable.img_island_closebox_20;
			openRes = R.drawable.img_island_openbox_20;
			lightRes = R.drawable.img_island_box_light;
			countRes = R.drawable.img_island_count_20;
			lightOffset = AppUtil.dp2px(context, 82.0F);
			giftOffset = AppUtil.dp2px(context, 40.0F);
		} else if (boxType == 50)
		{
			closedRes = R.drawable.img_island_closebox_50;
			openRes = R.drawable.img_island_openbox_50;
			lightRes = R.drawable.img_island_box_light;
			countRes = R.drawable.img_island_count_50;
			lightOffset = AppUtil.dp2px(context, 82.0F);
			giftOffset = AppUtil.dp2px(context, 40.0F);
		}

		if (closedRes != 0)
		{
			this.closedBox = BitmapUtil.decodeResource(this.context, closedRes);

			if (boxType == 50)
			{
				// The small box is half the closed box, so the closed box must be decoded first.
				this.smallBox = BitmapUtil.scale(this.closedBox, 0.5F);
			}
		}

		if (lightRes != 0)
		{
			this.lightBitmap = BitmapUtil.decodeResource(this.context, lightRes);
		}

		if (openRes != 0)
		{
			this.openBox = BitmapUtil.decodeResource(this.context, openRes);
		}

		if (countRes != 0)
		{
			this.countBitmap = BitmapUtil.decodeResource(this.context, countRes);
		}
	}

	private void startAnimators()
	{
		// All three animators run from 0 to 1. The start listener hangs on scaleAnimator and the
		// end listener on fadeAnimator. Only scale and shake are started here.
		scaleAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		scaleAnimator.setDuration(2000L);
		scaleAnimator.setInterpolator(new BounceInterpolator());
		shakeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		shakeAnimator.setDuration(1500L);
		shakeAnimator.setInterpolator(new BounceInterpolator());
		fadeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
		fadeAnimator.setDuration(1500L);
		fadeAnimator.setInterpolator(new AccelerateInterpolator());

		scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));
		shakeAnimator.addUpdateListener(new ShakeUpdateListener(this));
		fadeAnimator.addUpdateListener(new FadeUpdateListener(this));
		scaleAnimator.addListener(new AnimStartListener(this));
		fadeAnimator.addListener(new AnimEndListener(this));
		scaleAnimator.start();
		shakeAnimator.start();
	}

	@Override
	public void release()
	{
		// The gift bitmap and handler are cleared on every call; the animators, sparkles and base
		// release are handled only once the view has started.
		if (giftBitmap != null)
		{
			giftBitmap.recycle();
			giftBitmap = null;
		}
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}

		if (started)
		{
			if (scaleAnimator != null)
			{
				// Removing listeners before cancel keeps cancel from invoking the end listener
				// during teardown.
				scaleAnimator.removeAllListeners();
				scaleAnimator.cancel();
				scaleAnimator = null;
			}

			if (fadeAnimator != null)
			{
				fadeAnimator.removeAllListeners();
				fadeAnimator.cancel();
				fadeAnimator = null;
			}

			if (shakeAnimator != null)
			{
				shakeAnimator.removeAllListeners();
				shakeAnimator.cancel();
				shakeAnimator = null;
			}

			if (sparkles != null)
			{
				sparkles.clear();
				sparkles = null;
			}

			super.release();
		}
	}

	@Override
	public void prepare(int boxType, String giftPath)
	{
		// For a count other than 10, 20 or 50, the view is released and nothing is loaded.
		if (!isValidBoxType(boxType))
		{
			release();
			return;
		}

		giftBitmap = BitmapUtil.decodeFile(giftPath);
		// boxType must be set before loadBitmaps, because it chooses the resources; sparkles must
		// exist before any frame shows sparkles.
		this.boxType = boxType;
		sparkles = new ArrayList();
		loadBitmaps();
	}

	@Override
	protected void start()
	{
		// The animators must exist before super.start.
		startAnimators();
		super.start();
	}

	@Override
	public void draw(Canvas canvas)
	{
		drawScene(canvas);
	}
}

/*
 * Horizontal image banner. A BannerGallery holds a horizontal LinearLayout of fixed-width
 * ImageViews, and a row of dot indicators is overlaid at bottom centre. setBannerSize must come
 * before setItems, because it builds the containers that addItem writes into and schedules the
 * 5-second timer task. Each BannerItem adds an ImageView, filled through the BannerListener, and
 * one dot. Package-visible fields such as currentIndex, autoPlay, itemWidth and scrollView are
 * open to the BannerGallery, BannerTimerTask and BannerHandler built with this view. Detaching
 * cancels the timer and clears all the lists.
 */
package com.um.ushow.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollBanner extends FrameLayout {
	/**
	 * Parallel lists: index i in items, imageViews and dotViews always refers to the same banner,
	 * since addItem appends to all three together.
	 */
	List imageViews = new ArrayList();
	List items = new ArrayList();
	List dotViews = new ArrayList();
	int currentIndex = 0;
	private int lastIndex = -1;

	int visibleCount;
	BannerListener imageLoader;
	Context context;
	private Drawable dotNormal, dotFocused;
	BannerGallery scrollView;
	Scroller scroller;
	private LinearLayout imageContainer;
	private LinearLayout dotContainer;

	int itemWidth;
	private int bannerHeight;
	int itemCount = 0;

	boolean isEnabled = true;

	/**
	 * Switched on by attaching, resumeScroll and setBannerVisible(true) with more than one item.
	 * Switched off by pauseScroll, hiding and detaching.
	 */
	boolean autoPlay = true; // true:自动播放 false:手动播放
	boolean paused = false;
	boolean cancelled = false;
	private int currentPage = 0;

	public ScrollBanner(Context context) {
		this(context, null);
	}

	public ScrollBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public ScrollBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	void highlightDot(int position) {
		// Does nothing until setupViews has loaded both dot drawables, and ignores any
		// out-of-range position. Otherwise every dot is reset to normal and the chosen one is set
		// to focused.
		if (dotNormal == null || dotFocused == null)
			return;

		int count = 0;
		if (dotViews != null)
			count = dotViews.size();

		if (position >= count || position < 0 || count <= 0)
			return;

		for (int i = 0; i < count; i++) {
			ImageView view = (ImageView) dotViews.get(i);
			view.setImageDrawable(dotNormal);

		}
		((ImageView) dotViews.get(position)).setImageDrawable(dotFocused);
	}

	// add item to viewGroup
	private void addItem(BannerItem banner) {
		if (imageViews == null || dotViews == null || context == null
				|| banner == null)
			return;
		itemCount++;
		// The gallery grows by one itemWidth per item so all images fit side by side: three 480 px
		// items make it 1440 px wide.
		scrollView.getLayoutParams().width = itemWidth * itemCount;
		items.add(banner);
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.FILL_PARENT);
		imageContainer.addView(imageView, params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageViews.add(imageView);
		// The loader must be set before setBannerSize, which passes it to the BannerGallery, and
		// before setItems. Otherwise images are never requested.
		if (imageLoader != null)
			imageLoader.loadImage(imageView, banner.imageUrl);

		ImageView dotView = new ImageView(context);
		dotView.setImageDrawable(dotNormal);
		dotViews.add(dotView);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = dpToPx(context, 8);
		dotContainer.addView(dotView, params);

	}

	private void setupViews() {
		// set banner size
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// Needs existing layout params, so the banner must already have params, for example from
		// inflation, before setBannerSize is called.
		params.width = itemWidth;
		params.height = bannerHeight;

		imageContainer = new LinearLayout(context);

		imageContainer.setBackgroundColor(Color.WHITE);
		imageContainer.setOrientation(LinearLayout.HORIZONTAL);
		int currentSdk = 8;
		try {
			// Build.VERSION.SDK is a string. Parsing falls back to 8, and baseline alignment is
			// turned off only for API level 5 and below.
			currentSdk = Integer.valueOf(Build.VERSION.SDK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (currentSdk <= 5) {
			imageContainer.setBaselineAligned(false);
		}

		RelativeLayout dotLayout = new RelativeLayout(context);
		LayoutParams dotLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		dotLayout.setLayoutParams(dotLayoutParams);

		dotContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		p.bottomMargin = dpToPx(context, 8);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dotContainer.setLayoutParams(p);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		dotContainer.setHorizontalGravity(Gravity.CENTER);
		dotContainer.setVerticalGravity(Gravity.CENTER);

		dotNormal = getResources().getDrawable(R.drawable.banner_dian_blur);
		dotFocused = getResources().getDrawable(R.drawable.banner_dian_focus);
		dotLayout.addView(dotContainer);

		scrollView = new BannerGallery(this, context, null, imageLoader);
		scrollView.setLayoutParams(new LayoutParams(itemWidth,
				LayoutParams.FILL_PARENT));
		scrollView.addView(imageContainer, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);

		this.addView(scrollView);
		this.addView(dotLayout);
		// First run after 5000 ms, then every 5000 ms. setBannerSize must therefore be called only
		// once, because scheduling the same TimerTask again throws IllegalStateException.
		timer.schedule(scrollTask, 5000, 5000);

	}

	private void recycle() {
		// Afterwards imageViews, dotViews, items and both dot drawables are null, so addItem and
		// highlightDot return early instead of touching the released views.
		if (imageViews != null) {
			Iterator iterator = imageViews.iterator();
			while (iterator.hasNext()) {
				View imageView = (View) iterator.next();
				Drawable drawable = null;
				Drawable bgdrawable = imageView.getBackground();
				if (bgdrawable instanceof BitmapDrawable) {
					drawable = (BitmapDrawable) bgdrawable;
				}
				if (drawable != null) {
					drawable.setCallback(null);
				}

			}
			iterator = dotViews.iterator();
			while (iterator.hasNext()) {
				ImageView imageView = (ImageView) iterator.next();
				Drawable drawable = imageView.getDrawable();
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
			if (dotNormal != null) {
				dotNormal.setCallback(null);
				dotNormal = null;
			}
			if (dotFocused != null) {
				dotFocused.setCallback(null);
				dotFocused = null;
			}
			imageViews.clear();
			imageViews = null;
			dotViews.clear();
			dotViews = null;
			items.clear();
			items = null;
		}
	}

	public void pauseScroll() {
		autoPlay = false;
	}

	public void setBannerSize(int width, int height) {
		if (height == LayoutParams.FILL_PARENT) {
			// Passing FILL_PARENT (-1) as the height selects a 3:8 ratio, so a width of 800 gives
			// a height of 300. Any other height is read as dp and converted to pixels, while the
			// width is used as pixels.
			height = Math.round(0.375f * width);
		} else {
			Resources r = getResources();
			height = Math
					.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							height, r.getDisplayMetrics()));
		}
		this.itemWidth = width;
		this.bannerHeight = height;
		setupViews();
	}

	public void setImageLoader(BannerListener imageCallback) {
		this.imageLoader = imageCallback;
	}

	/* start fetchImages */
	public void setItems(List list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		int count = list.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				addItem((BannerItem) list.get(i));
			}
		} else
			return;

		// The banner is shown only after at least one item is added. Dots and auto play are
		// enabled only when there are two or more items.
		setBannerVisible(true);
	}

	public void setBannerVisible(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);
			if (itemCount > 1) {
				dotContainer.setVisibility(View.VISIBLE);
				autoPlay = true;
			} else {
				dotContainer.setVisibility(View.GONE);
				autoPlay = false;
			}
			highlightDot(0);
		} else {
			setVisibility(View.GONE);
			autoPlay = false;
		}
	}

	public void resumeScroll() {
		if (itemCount > 1) {
			autoPlay = true;
		}
	}

	public void release() {
		scrollTask.cancel();
		timer.cancel();
		this.recycle();
		System.gc();
	}

	private TimerTask scrollTask = new BannerTimerTask(this);

	Handler handler = new BannerHandler(this);
	final Timer timer = new Timer();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		autoPlay = true;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Any params set later, including by a parent, are overwritten with the configured size,
		// which is 0×0 until setBannerSize runs.
		params.width = itemWidth;
		params.height = bannerHeight;
		super.setLayoutParams(params);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		autoPlay = false;
		// release cancels the Timer for good, so the banner does not scroll again after being
		// reattached.
		release();
	}
}

/*
 * Builds a paged emoticon picker for an edit field from views in the host activity's layout. The
 * global emoticon array is split into GridView pages of 24, shown through EmoticonPagerAdapter,
 * and the page indicator follows page changes via IndicatorPageRunnable. Cell taps go to
 * EmoticonItemClickListener, which reads maxLength, editText, indicator and activity here and
 * calls buildSpan. When no emoticons are loaded, a loading view is shown and a config request is
 * made instead of building pages.
 */
package com.um.ushow.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.um.ushow.UShowApp;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.room.SmileyListAdapter;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;

public class EmoticonPanel implements ViewPager.OnPageChangeListener {
	/**
	 * Length limit for the edit field; the two-argument constructor leaves it at -1, which the
	 * click listener treats as no limit.
	 */
	int maxLength;
	Activity activity;
	UMEditText editText;
	private ViewPager viewPager;
	private int pageCount;
	private View faceView;
	IndicatorLayout indicator;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Grid pages in display order, read by index from EmoticonPagerAdapter.
	 */
	final ArrayList pages;
	
	
	public EmoticonPanel(Activity context, UMEditText editText){
		super();
		itemClickListener = new EmoticonItemClickListener(this);
		pages = new ArrayList();
		maxLength = -1;
		activity= context;
		this.editText = editText;
		// initViews runs before the three-argument constructor sets maxLength; this holds because
		// the limit is only read when a cell is tapped.
		initViews();
	}
	public EmoticonPanel(Activity activity, UMEditText editText, int maxLength) {
		this(activity, editText);
		this.maxLength = maxLength;
	}

	private void initViews() {
		viewPager = (ViewPager) activity.findViewById(R.id.id_face_layout);
		indicator = (IndicatorLayout) activity
				.findViewById(R.id.id_facepage_indicator);
		faceView = activity.findViewById(R.id.id_face_view);
		pages.clear();
		// With no emoticons the panel builds no pages, and since initViews is called only from the
		// constructor, pages appear only if a new panel is created.
		if (EmoticonUtil.emoticons == null || EmoticonUtil.emoticons.length <= 0) {
			activity.findViewById(R.id.id_loadingview).setVisibility(View.VISIBLE);
			UShowApp.getInstance().getGiftState().requestConfigIfNeeded();
			return;
		}

		activity.findViewById(R.id.id_loadingview)
				.setVisibility(View.GONE);
		// Ceiling division by 24: 50 emoticons give (50 + 23) / 24 = 3 pages, the last holding 2.
		pageCount = ((EmoticonUtil.emoticons.length + 24) - 1) / 24;
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			GridView page = (GridView) activity.getLayoutInflater().inflate(
					R.layout.emo_page, null);
			ArrayList pageData = new ArrayList();
			int emoIndex = 0;
			// Copies from this page's offset until the array ends or 24 entries have been taken.
			for (int m = pageIndex * 24; m < EmoticonUtil.emoticons.length; m++) {
				pageData.add(EmoticonUtil.emoticons[m]);
				emoIndex++;
				if (emoIndex == 24) {
					break;
				}
			}

			page.setAdapter(new SmileyListAdapter(activity, pageData));
			page.setOnItemClickListener(itemClickListener);
			pages.add(page);
		}

		viewPager.setCurrentItem(0, false);
		// Detaching the old adapter and removing child views before attaching the new one keeps no
		// earlier pages in the pager.
		viewPager.setAdapter((PagerAdapter) null);
		viewPager.removeAllViews();
		viewPager.setAdapter(createPagerAdapter());
		viewPager.setOnPageChangeListener(this);
		indicator.setPageCount(pageCount);
	}

	private PagerAdapter createPagerAdapter() {
		return new EmoticonPagerAdapter(this);
	}

	public void setBackgroundColor(int color) {
		faceView.setBackgroundColor(color);
	}

	/**
	 * Loads the emoticon's drawable, makes a new Drawable from its constant state so setting
	 * bounds does not touch the loader's instance, sizes it to the text size plus 5 pixels square,
	 * and spans it over the emoticon's mark text; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
	 */
	final SpannableString buildSpan(int emojiIndex) {
		Drawable drawable = ImageWorker.getInstance().loadDrawableUnsized(
				EmoticonUtil.emoticons[emojiIndex].url);		
		if (drawable == null) {
			return null;
		}
		int textSize = (int) editText.getTextSize();
		SpannableString span = new SpannableString(
				EmoticonUtil.emoticons[emojiIndex].mark);
		drawable = drawable.getConstantState().newDrawable();
		drawable.setBounds(0, 0, textSize + 5, textSize + 5);
		span.setSpan(new ImageSpan(drawable, 0), 0, span.length(), 33);
		
		return span;
	}
	public View getView(){
		return faceView;
	}
	
	public void setTopLineVisibility(int visibility){
		activity.findViewById(R.id.id_top_line).setVisibility(visibility);
	}

	@Override
	public void onPageSelected(int page) {
		// Moves the indicator 50 ms later through a Handler on the current thread's looper instead
		// of inside the page change callback.
		new Handler().postDelayed(new IndicatorPageRunnable(this, page), 50L);
	}
	
	//左右滑动	
	@Override
	public void onPageScrolled(int page, float ratio, int viewpagerWidth) {
	}

	@Override
	public void onPageScrollStateChanged(int page) {
	}
}

/*
 * Shows a horizontally scrolling tab bar that stays in step with a ViewPager. Binding a pager
 * registers this view as the pager's page-change listener and builds one TabItemView per adapter
 * page inside the tab strip. A page chosen by swipe or by tab click goes through setCurrentItem,
 * which marks the matching tab selected and posts a task that scrolls it into view. Page callbacks
 * are then passed on to an optional outside listener. Tabs can also be built from a fragment's tab
 * list, and setViewPager must come before setCurrentItem or rebuildTabs.
 */
package com.um.ushow.main.tabview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.um.ushow.data.TabInfo;
import com.um.ushow.main.fragment.LiveHallFragment;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.List;

public class TabPageIndicator extends HorizontalScrollView
implements TabPageChangeListener
{
	private final View.OnClickListener tabClickListener;
	private final TabStrip tabStrip;
	/**
	 * Notified when a tab is clicked while its page is already current; read by TabClickHandler.
	 */
	TabReselectListener reselectListener;
	/**
	 * Press and release callback used by each tab label's touch listener; assigned only in
	 * setViewPagerAndPageWithCallback.
	 */
	TabSelectListener touchCallback;
	/**
	 * Used in place of null titles, so every tab label gets a non-null text.
	 */
	private static final CharSequence emptyTitle = "";
	private LiveHallFragment tabDataProvider;
	ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Last index passed to setCurrentItem, applied again by rebuildTabs after the strip is
	 * refilled.
	 */
	private int selectedIndex;
	/**
	 * Pending scroll task, kept so that a newer selection can cancel it and so that attach and
	 * detach can repost or remove it.
	 */
	Runnable tabSelector;

	public TabPageIndicator(Context paramContext)
	{
		this(paramContext, null);
	}

	public TabPageIndicator(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		this.tabClickListener = new TabClickHandler(this);
		setHorizontalScrollBarEnabled(false);
		this.tabStrip = new TabStrip(paramContext, R.attr.vpiTabPageIndicatorStyle);
		// The strip wraps its width and fills the height, so it can grow wider than this scroll
		// view and scroll sideways.
		addView(this.tabStrip, new ViewGroup.LayoutParams(-2, -1));
	}

	private void addTab(int paramInt1, CharSequence paramCharSequence, View paramView, int paramInt2)
	{
		TabItemView localTabItemView = new TabItemView(this, getContext(), paramInt2);
		localTabItemView.tabIndex = paramInt1;
		localTabItemView.setFocusable(true);
		localTabItemView.setOnClickListener(this.tabClickListener);
		localTabItemView.setLabel(paramCharSequence);
		if (paramView != null)
			localTabItemView.addView(paramView);
		// Weight 1 lets the tabs share spare width when the strip is stretched to fill the
		// viewport.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -1, 1.0F);
		localLayoutParams.leftMargin = AppUtil.dp2px(getContext(), 6.0F);
		localLayoutParams.rightMargin = AppUtil.dp2px(getContext(), 6.0F);
		// The outer edges get 30dp and inner gaps get 6dp. With three tabs: tab 0 gets 30/6, tab 1
		// gets 6/6, tab 2 gets 6/30. A single tab gets 30 on both sides.
		if (paramInt1 == 0)
			localLayoutParams.leftMargin = AppUtil.dp2px(getContext(), 30.0F);
		if (paramInt1 == paramInt2 - 1)
			localLayoutParams.rightMargin = AppUtil.dp2px(getContext(), 30.0F);
		this.tabStrip.addView(localTabItemView, localLayoutParams);
	}

	private void scheduleScrollToTab(int paramInt)
	{
		View localView = this.tabStrip.getChildAt(paramInt);
		// The earlier task is cancelled first, so only the latest selection scrolls the strip.
		if (this.tabSelector != null)
			removeCallbacks(this.tabSelector);
		this.tabSelector = new ScrollToTabTask(this, localView);
		post(this.tabSelector);
	}

	public void rebuildTabs()
	{
		this.tabStrip.removeAllViews();
		PagerAdapter localPagerAdapter = this.viewPager.getAdapter();
		TabBadgeProvider localTabBadgeProvider;
		// Only adapters implementing TabBadgeProvider add extra tab views; other adapters get
		// plain labels.
		if (localPagerAdapter instanceof TabBadgeProvider)
			localTabBadgeProvider = (TabBadgeProvider)localPagerAdapter;
		else
			localTabBadgeProvider = null;
		int i = localPagerAdapter.getCount();
		for (int j = 0; j < i; j++)
		{
			CharSequence localCharSequence = localPagerAdapter.getPageTitle(j);
			addTab(j, localCharSequence == null ? emptyTitle : localCharSequence,
					localTabBadgeProvider != null ? localTabBadgeProvider.getTabView(j) : null, i);
		}
		if (this.selectedIndex > i)
			this.selectedIndex = i - 1;
		// Applying the stored index again also pushes it into the pager and scrolls the strip to
		// that tab.
		setCurrentItem(this.selectedIndex);
		requestLayout();
	}

	@Override
	public void onPageSelected(int paramInt)
	{
		// Moves the tab strip to a page chosen by swipe, then forwards the event to the outside
		// listener.
		setCurrentItem(paramInt);
		if (this.pageChangeListener != null)
			this.pageChangeListener.onPageSelected(paramInt);
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
	{
		if (this.pageChangeListener != null)
			this.pageChangeListener.onPageScrolled(paramInt1, paramFloat, paramInt2);
	}

	public void rebuildTabsFromProvider()
	{
		// Builds tabs from the fragment's list instead of the adapter and does nothing if the list
		// is null. setTabDataProvider must be called first. Selection here changes only the tabs'
		// selected state and scroll, not the pager or selectedIndex.
		List localList = this.tabDataProvider.getTabs();
		if (localList != null)
		{
			this.tabStrip.removeAllViews();
			int i = localList.size();
			for (int j = 0; j < i; j++)
			{
				CharSequence str = ((TabInfo)localList.get(j)).name;
				if (str == null)
					str = emptyTitle;
				addTab(j, str, null, i);
			}
			// the tab marked as default is selected, otherwise the first one
			int i1 = 0;
			// If entries 2 and 4 both have iDefault 1, the loop stops at 2.
			for (int k = 0; k < localList.size(); k++)
			{
				if (((TabInfo)localList.get(k)).iDefault == 1)
				{
					i1 = k;
					break;
				}
			}
			if (i1 > i)
				i1 = i - 1;
			// Exactly one tab, the one at index i1, is marked selected and scrolled to.
			for (int i2 = 0; ; i2++)
			{
				int i3 = this.tabStrip.getChildCount();
				if (i2 >= i3)
					break;
				View localView = this.tabStrip.getChildAt(i2);
				boolean bool = false;
				if (i2 == i1)
					bool = true;
				localView.setSelected(bool);
				if (bool)
					scheduleScrollToTab(i1);
			}
			requestLayout();
		}
	}

	@Override
	public void onPageScrollStateChanged(int paramInt)
	{
		if (this.pageChangeListener != null)
			this.pageChangeListener.onPageScrollStateChanged(paramInt);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (this.tabSelector != null)
			post(this.tabSelector);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (this.tabSelector != null)
			removeCallbacks(this.tabSelector);
	}

	@Override
	public void onMeasure(int paramInt1, int paramInt2)
	{
		// When the parent sets an exact width, fillViewport stretches the strip to at least that
		// width so the weighted tabs spread out; otherwise the strip keeps its natural width.
		boolean bool = View.MeasureSpec.getMode(paramInt1) == 1073741824;
		setFillViewport(bool);
		this.tabStrip.getChildCount();
		getMeasuredWidth();
		super.onMeasure(paramInt1, paramInt2);
		getMeasuredWidth();
	}

	public void setCurrentItem(int paramInt)
	{
		// A pager must already have been bound through setViewPager.
		if (this.viewPager == null)
			throw new IllegalStateException("ViewPager has not been bound.");
		this.selectedIndex = paramInt;
		this.viewPager.setCurrentItem(paramInt);
		int i = this.tabStrip.getChildCount();
		for (int j = 0; ; j++)
		{
			if (j >= i)
				return;
			View localView = this.tabStrip.getChildAt(j);
			boolean bool = false;
			if (j == paramInt)
				bool = true;
			localView.setSelected(bool);
			if (bool)
				scheduleScrollToTab(paramInt);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener paramListener)
	{
		this.pageChangeListener = paramListener;
	}

	public void setTabDataProvider(LiveHallFragment paramLiveHallFragment)
	{
		this.tabDataProvider = paramLiveHallFragment;
	}

	public void setViewPager(ViewPager paramViewPager)
	{
		// Binding the same pager again does nothing, so the tabs are not rebuilt.
		if (this.viewPager == paramViewPager)
			return;
		// The old pager's listener is cleared so that it stops driving this indicator.
		if (this.viewPager != null)
			this.viewPager.setOnPageChangeListener(null);
		// Passing null unbinds: the tabs are removed and the selection goes back to 0.
		if (paramViewPager == null)
		{
			this.selectedIndex = 0;
			this.viewPager = null;
			this.tabStrip.removeAllViews();
			requestLayout();
			return;
		}
		if (paramViewPager.getAdapter() == null)
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		// The field must be set before rebuildTabs, which reads the adapter through it.
		this.viewPager = paramViewPager;
		paramViewPager.setOnPageChangeListener(this);
		rebuildTabs();
	}

	public void setViewPagerAndPage(ViewPager paramViewPager, int paramInt)
	{
		setViewPager(paramViewPager);
		// onPageSelected both selects the tab and notifies the outside listener.
		onPageSelected(paramInt);
	}

	public void setViewPagerAndPageWithCallback(ViewPager paramViewPager, int paramInt, TabSelectListener paramTabSelectListener)
	{
		setViewPagerAndPage(paramViewPager, paramInt);
		// Tabs read this field at touch time, so tabs built above still get the callback.
		this.touchCallback = paramTabSelectListener;
	}
}

/*
 * Pager adapter that serves the chat input bar's pageViews list. Each page object is the view
 * itself, added to or removed from the pager by position, and the page count follows the list's
 * size.
 */
package com.um.ushow.room;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class EmoticonPagerAdapter extends PagerAdapter
{
    final ChatInputBar panel;

    EmoticonPagerAdapter(ChatInputBar panel)
    {
        this.panel = panel;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager) container).addView((View) panel.pageViews.get(position));
        return panel.pageViews.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) panel.pageViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // This identity check works because instantiateItem returns the page view itself as the
        // page object.
        return view == object;
    }

    @Override
    public int getCount()
    {
        return panel.pageViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Every page gets this same fixed title.
        String text = "ss";
        return text;
    }
};

/*
 * Joins the pager's page-change callbacks into one type for the tab indicator to implement.
 */
package com.um.ushow.main.tabview;

import android.support.v4.view.ViewPager;

public abstract interface TabPageChangeListener extends ViewPager.OnPageChangeListener
{
}

/*
 * Pager adapters implementing this supply an extra view that is added to each tab.
 */
package com.um.ushow.main.tabview;

import android.view.View;

public abstract interface TabBadgeProvider
{
  public abstract View getTabView(int paramInt);
}

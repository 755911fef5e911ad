/*
 * Receives the index of a tab clicked while its page was already current.
 */
package com.um.ushow.main.tabview;

public abstract interface TabReselectListener
{
  public abstract void onTabReselected(int paramInt);
}

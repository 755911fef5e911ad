/*
 * Callbacks for a finger going down on a tab label, then lifting or cancelling.
 */
package com.um.ushow.main.tabview;

public abstract interface TabSelectListener
{
  public abstract void onTabPressed();

  public abstract void onTabReleased();
}

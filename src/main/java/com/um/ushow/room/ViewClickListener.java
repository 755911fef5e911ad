/*
 * Listener interface with separate callbacks for selecting a view and clicking it.
 */
package com.um.ushow.room;

import android.view.View;

public abstract interface ViewClickListener
{
  public abstract void onSelect(View view);

  public abstract void onClick(View view);
}

/*
 * Saves each checked-state change of MoreActivity's Wi-Fi auto-update box straight into the app's
 * settings object, with no confirmation step.
 */
package com.um.ushow.settings;

import android.widget.CompoundButton;

import com.um.ushow.UShowApp;

class WifiAutoUpdateCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MoreActivity activity;

  WifiAutoUpdateCheckListener(MoreActivity parent)
  {
    this.activity=parent;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    UShowApp.getInstance().getSettings().setWifiAutoUpdate(isChecked);
  }
}

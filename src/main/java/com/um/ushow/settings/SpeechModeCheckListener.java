/*
 * Saves each checked-state change of MoreActivity's speech-mode box into the app's settings
 * object, whether it comes from a tap or from setChecked in onResume.
 */
package com.um.ushow.settings;

import android.widget.CompoundButton;

import com.um.ushow.UShowApp;

class SpeechModeCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MoreActivity activity;

  SpeechModeCheckListener(MoreActivity parent)
  {
    this.activity=parent;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    UShowApp.getInstance().getSettings().setNoWifiSpeechMode(isChecked);
  }
}

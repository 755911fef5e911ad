/*
 * Shows the picked DND start time in the activity's start-time text as zero-padded hours and
 * minutes, and saves it packed through NotifySettings; for example 7 and 5 show as 07:05.
 */
package com.um.ushow.settings;

import android.widget.TimePicker;

import com.um.ushow.dialog.TimeSetCallback;

class StartTimeListener implements TimeSetCallback {
  final MsgRemindActivity activity;

  StartTimeListener(MsgRemindActivity editActivity) {
    activity = editActivity;
  }

  @Override
  public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
    String pattern = "%02d:%02d";
    activity.dndStartTimeText.setText(String.format(pattern, new Object[] {
        Integer.valueOf(hourOfDay), Integer.valueOf(minute)
    }));
    NotifySettings.setDndStartTime(activity, NotifySettings.packTime(hourOfDay, minute));
  }
}

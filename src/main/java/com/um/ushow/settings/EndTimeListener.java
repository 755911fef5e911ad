package com.um.ushow.settings;

import android.widget.TimePicker;

import com.um.ushow.dialog.TimeSetCallback;

class EndTimeListener implements TimeSetCallback {
  final MsgRemindActivity activity;

  EndTimeListener(MsgRemindActivity editActivity) {
    activity = editActivity;
  }

  @Override
  public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
    // Same two-digit format as the start time, so 23:07 shows as "23:07".
    String pattern = "%02d:%02d";
    activity.dndEndTimeText.setText(String.format(pattern, new Object[] {
        Integer.valueOf(hourOfDay), Integer.valueOf(minute)
    }));
    // Stores the end time through packTime, the same encoding used for the start time.
    NotifySettings.setDndEndTime(activity, NotifySettings.packTime(hourOfDay, minute));
  }
}

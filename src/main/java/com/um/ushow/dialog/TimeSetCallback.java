package com.um.ushow.dialog;

import android.widget.TimePicker;

/**
 * Receives TimePickerDialog's confirmed time: the picker, the hour of day and the minute.
 */
public interface TimeSetCallback {

	public void onTimeSet(TimePicker timePicker, int hour, int minute);
}

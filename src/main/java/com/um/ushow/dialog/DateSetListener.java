/*
 * Callback through which DateSelectDialog hands over the picker together with the chosen year,
 * zero-based month and day.
 */
package com.um.ushow.dialog;

import android.widget.DatePicker;

public interface DateSetListener{
	public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth);
}

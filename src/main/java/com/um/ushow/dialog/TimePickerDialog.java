/*
 * Lets the user pick an hour and minute, starting from a given time and 12- or 24-hour mode, and
 * reports the result through a TimeSetCallback. The constructor fills the dialog_time layout, sets
 * the title and picker, and routes both buttons to onClick. The left button confirms, and the
 * right button closes without calling the callback. The picker's state is saved and restored under
 * the hour, minute and is24hour keys.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ys.youshow.R;

public class TimePickerDialog extends AlertDialog implements
		android.view.View.OnClickListener, TimePicker.OnTimeChangedListener {

	private DialogInterface.OnClickListener leftListener = null;
	private DialogInterface.OnClickListener rightListener = null;

	private Context context = null;
	private View contentView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private final TimePicker timePicker;
	/**
	 * The initial hour and minute only seed the picker; the reported time is always read back from
	 * the picker itself.
	 */
	private int hour = 0;
	private int minute = 0;
	private final TimeSetCallback timeListener;
	/**
	 * Initial display mode. After a restore, the mode comes from the bundle instead.
	 */
	private boolean is24Hour = true;

	public TimePickerDialog(final Context context, final String title, final TimeSetCallback timeListener, int hour, int minute, boolean is24Hour) {
		super(context, R.style.umdialogStyle);
		this.context = context;
		this.timeListener = timeListener;
		this.hour = hour;
		this.minute = minute;
		this.is24Hour = is24Hour;
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_time, null);

		TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
		titleTv.setText(title);
		timePicker = (TimePicker) contentView.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(this.is24Hour);
		timePicker.setCurrentHour(this.hour);
		timePicker.setCurrentMinute(this.minute);
		timePicker.setOnTimeChangedListener(this);
		
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_date, null));
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			if (rightListener != null) {
				leftListener.onClick(this, R.id.right_btn);
			}
			dismiss();
			break;
		case R.id.left_btn:
			if (leftListener != null) {
				leftListener.onClick(this, R.id.left_btn);
			}
			if(timeListener != null) {
				// Clearing focus commits a value still being typed into the picker's field before
				// the hour and minute are read.
				timePicker.clearFocus();
				// getCurrentHour returns 0 to 23 in either display mode, so 2 PM arrives as 14.
				timeListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			}
			dismiss();
			break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 for a missing key, so a bundle without these entries sets the picker to
		// 00:00, and getBoolean's default of false selects 12-hour mode.
		int hour = savedInstanceState.getInt("hour");
		int minute = savedInstanceState.getInt("minute");
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setIs24HourView(savedInstanceState.getBoolean("is24hour"));
		
		// re-setup the listener
		timePicker.setOnTimeChangedListener(this);
	}

	@Override
	public Bundle onSaveInstanceState() {
		// Stores the picker's current values, not the initial fields, so a recreated dialog
		// resumes where the user left it.
		Bundle bd = super.onSaveInstanceState();
		bd.putInt("hour", timePicker.getCurrentHour());
		bd.putInt("minute", timePicker.getCurrentMinute());
		bd.putBoolean("is24hour", timePicker.is24HourView());
		return bd;
	}

	/**
	 * Changes are not tracked here; the time is read only when the left button is pressed.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

	}

	@Override
	public void show() {
		super.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The minimum width keeps the dialog at least five sixths of the screen wide even though
		// the layout wraps its content; a 1080-pixel screen gives 900 pixels.
		contentView.setMinimumWidth(5 * dm.widthPixels / 6);
		setContentView(contentView, params);
		setCancelable(true);
	}

}

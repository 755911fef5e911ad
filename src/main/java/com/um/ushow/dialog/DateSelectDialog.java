/*
 * Shows a date picker in a custom-styled dialog that keeps the chosen date from passing today and
 * reports the choice through a DateSetListener. The constructor captures today's date once,
 * inflates the layout and wires the picker and both buttons to this object. onDateChanged clamps
 * every edit against that captured date, and the left button hands the picker's year, zero-based
 * month and day to the listener. show replaces the dialog content with the wired view at a minimum
 * width of five sixths of the screen. The picker's date is saved to and restored from the
 * instance-state bundle under the keys year, month and day.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ys.youshow.R;

import java.util.Date;

public class DateSelectDialog extends AlertDialog implements View.OnClickListener, DatePicker.OnDateChangedListener{
	private View contentView  = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private Context context;
	private DateSetListener dateSetListener;
	private final int minYear;
	private final int minMonth;
	private final int minDay;
	
	private DialogInterface.OnClickListener leftClickListener = null;
	private DialogInterface.OnClickListener rightClickListener = null;
	private DatePicker datePicker;
	
	public DateSelectDialog(Context context, String title, DateSetListener dateSetListener,  int year, int monthOfYear, int dayOfMonth) {
		super(context, R.style.umdialogStyle);
		
		this.context = context;
		Date nowDate = new Date();
		// Date.getYear counts from 1900 and getMonth from zero, so these fields line up with
		// DatePicker's year and zero-based month. They are captured once, so a dialog left open
		// past midnight keeps the earlier limit.
		minYear = nowDate.getYear() + 1900;
		minMonth = nowDate.getMonth();
		minDay = nowDate.getDate();
		this.dateSetListener = dateSetListener;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_date, null);
		TextView titleView = (TextView)contentView.findViewById(R.id.title_tv);
		titleView.setText(title);
		datePicker = (DatePicker)contentView.findViewById(R.id.datePicker);
		// Registering this object as the change listener sends every user edit through
		// onDateChanged.
		datePicker.init(year, monthOfYear, dayOfMonth, this);
		leftButton = (Button)contentView.findViewById(R.id.left_btn);
		rightButton = (Button)contentView.findViewById(R.id.right_btn);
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
		    	if (null != rightClickListener) {
		    		leftClickListener.onClick(this, R.id.right_btn);
		    	}
		    	dismiss();
		    	break;
		    case R.id.left_btn:
		    	if (leftClickListener != null) {
                    leftClickListener.onClick(DateSelectDialog.this, R.id.left_btn);
                }
                if(dateSetListener!=null){
                	// Clearing focus first lets a picker field that is still being edited give up
                	// focus before the year, month and day are read.
                	datePicker.clearFocus();
                	dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                dismiss();
		        break;
		    default:
		    	break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// keep the picked date from going past today
		if(year>=minYear){
			year =minYear;
			if(monthOfYear>=minMonth){
				monthOfYear = minMonth;
				if(dayOfMonth>minDay){
					dayOfMonth = minDay;
				}
			}
			// Re-initialising writes the clamped values back and keeps this object as the
			// listener. Dates in years before Y skip this block and stay as picked.
			datePicker.init(year, monthOfYear, dayOfMonth, DateSelectDialog.this);
		}
	};
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	 
	  super.onRestoreInstanceState(savedInstanceState);
	  // Reads the keys written by onSaveInstanceState. A missing key gives 0 from Bundle.getInt.
	  int year = savedInstanceState.getInt("year");
	  int month = savedInstanceState.getInt("month");
	  int day = savedInstanceState.getInt("day");
	  datePicker.init(year, month, day, DateSelectDialog.this);
	  
	 }
	 
	 @Override
	public Bundle onSaveInstanceState() {
		 Bundle state = super.onSaveInstanceState();
		 state.putInt("year", datePicker.getYear());
		 state.putInt("month", datePicker.getMonth());
		 state.putInt("day", datePicker.getDayOfMonth());
		return state;
	}
	
	 
	 
	public void show() {
    	// super.show runs first so the dialog window exists, and setContentView then swaps in the
    	// wired contentView. On a 1080-pixel-wide screen the minimum width is 1080*5/6 = 900.
    	// Multiplying before dividing leaves integer truncation to the last step.
    	super.show();
    	DisplayMetrics dm = new DisplayMetrics(); 
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
    	Display d = wm.getDefaultDisplay();
    	d.getMetrics(dm);
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
    	contentView.setMinimumWidth(dm.widthPixels * 5 / 6);
        setContentView(contentView,params);
        setCancelable(true);
    }

	
	

}

/*
 * Lets the user pick a gender with two radio buttons in a custom-styled dialog and reports the
 * left button through a DialogInterface.OnClickListener. The constructor checks the button that
 * matches the given code, and a shared GenderCheckListener keeps the two buttons opposite. A tap
 * on either row is passed on to that row's radio button. getGender reads the choice back as a
 * code, and show installs the view centred at five sixths of the screen width.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.ys.youshow.R;

public class GenderDialog extends AlertDialog implements View.OnClickListener{
	private View contentView  = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private Context context;
	
	private DialogInterface.OnClickListener leftClickListener = null;
	private DialogInterface.OnClickListener rightClickListener = null;
	
	/**
	 * Package-visible so that GenderCheckListener can flip one button when the other changes.
	 */
	RadioButton girlRadio, boyRadio;
	private int gender;
	
	public GenderDialog(Context context, int gender) {
		super(context, R.style.umdialogStyle);
		
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_gender, null);
		
		this.gender = gender;
		leftButton = (Button)contentView.findViewById(R.id.left_btn);
		rightButton = (Button)contentView.findViewById(R.id.right_btn);
		
		girlRadio = (RadioButton) contentView.findViewById(R.id.girl_radio);
		boyRadio = (RadioButton) contentView.findViewById(R.id.boy_radio);
		// Code 0 checks boy and code 1 checks girl. Any other code leaves both unchecked until the
		// user chooses.
		if (this.gender == 0) {
			boyRadio.setChecked(true);
		} else if(this.gender == 1) {
			girlRadio.setChecked(true);
		}
		
		GenderCheckListener cbListener = new GenderCheckListener(this);
		
		boyRadio.setOnCheckedChangeListener(cbListener);
		girlRadio.setOnCheckedChangeListener(cbListener);
		
		contentView.findViewById(R.id.girl_layout).setOnClickListener(this);
		contentView.findViewById(R.id.boy_layout).setOnClickListener(this);
		
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		setView(inflater.inflate(R.layout.dialog_gender, null));
	}
	
	public int getGender() {
		
		// With neither button checked, the stored code is returned unchanged, so a dialog built
		// with 2 returns 2 until a choice is made. Otherwise girl gives 1 and boy gives 0, and
		// that value is kept for later calls.
		if (girlRadio.isChecked() || boyRadio.isChecked() ) {
			gender = girlRadio.isChecked() ? 1 : 0;
		}
		return gender;
	}
	
	public void setLeftClickListener(
			DialogInterface.OnClickListener rightClickListener) {
		this.leftClickListener = rightClickListener;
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
		    	// The left listener gets R.id.left_btn as its which argument and runs before the
		    	// dialog is dismissed.
		    	if (null != leftClickListener) {
		    		leftClickListener.onClick(this, R.id.left_btn);
		    	}
		    	dismiss();
		    	break;
		    case R.id.boy_layout:
		    	// performClick sends a row tap through the radio button's own click handling, so
		    	// the check listener updates the other button.
		    	boyRadio.performClick();
		    	break;
		    case R.id.girl_layout:
		    	girlRadio.performClick();
		    	break;
		    	
		    default:
		    	break;
		}
	}
	
	
	
	public void show() {
    	super.show();
    	DisplayMetrics dm = new DisplayMetrics(); 
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
    	Display d = wm.getDefaultDisplay();
    	d.getMetrics(dm);
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	// The width comes only from the layout params; no minimum width is set on contentView.
    	getWindow().setGravity(Gravity.CENTER);
        setContentView(contentView,params);
        setCancelable(true);
    }
}

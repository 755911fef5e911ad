/*
 * Asks for text in a custom-styled dialog with a title, a prefilled edit field and two buttons,
 * and reports the left button through a DialogInterface.OnClickListener. The constructor fills the
 * title, starting text and hint. Callers register the left listener, read the entry with getText
 * or getEditText, and call show, which installs the view at five sixths of the screen width.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.youshow.R;

public class InputDialog extends AlertDialog implements View.OnClickListener{
	private View contentView  = null;
	private TextView titleView = null;
	private EditText editText = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private Context context;
	
	private DialogInterface.OnClickListener leftClickListener = null;
	private DialogInterface.OnClickListener rightClickListener = null;
	
	
	public InputDialog(Context context, String titleString,String contentString, String hintString) {
		super(context, R.style.umdialogStyle);
		
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_input, null);
		
		titleView = (TextView)contentView.findViewById(R.id.title_tv);
		titleView.setText(titleString);
		editText = (EditText)contentView.findViewById(R.id.edit);
		// contentString becomes the starting text, and hintString shows only while the field is
		// empty.
		editText.setText(contentString);
		editText.setHint(hintString);
		leftButton = (Button)contentView.findViewById(R.id.left_btn);
		rightButton = (Button)contentView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		setView(inflater.inflate(R.layout.dialog_input, null));
	}
	
	
	public EditText getEditText() {
		return editText;
	}

	public void setLeftClickListener(
			DialogInterface.OnClickListener rightClickListener) {
		// Stores the given listener as the one run by the left button.
		this.leftClickListener = rightClickListener;
	}
	
	
	public String getText(){
		// Reads through getEditableText, so the result is what the field holds at the moment of
		// the call.
		return editText.getEditableText().toString();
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
		    	// The left listener receives R.id.left_btn as its which argument and runs before
		    	// dismiss, so it can still read getText.
		    	if (null != leftClickListener) {
		    		leftClickListener.onClick(this, R.id.left_btn);
		    	}
		    	
		    	dismiss();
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
    	
    	
        // Replacing the content after super.show installs the wired view, for example at 600
        // pixels wide on a 720-pixel display.
        setContentView(contentView,params);
        setCancelable(true);
    }

	
}

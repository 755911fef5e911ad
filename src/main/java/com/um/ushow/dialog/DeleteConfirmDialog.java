/*
 * Asks the user to confirm a delete in a custom-styled dialog with one or two buttons, and
 * forwards the tapped button to a DialogInterface.OnClickListener. The constructor picks the
 * layout from the button count and wires its buttons to this object. show then installs that view
 * at five sixths of the screen width.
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

import com.ys.youshow.R;

public class DeleteConfirmDialog extends AlertDialog implements View.OnClickListener  {

	private View contentView = null;
	private Context context;

	private DialogInterface.OnClickListener clickListener = null;

	public DeleteConfirmDialog(Context context, int btnNum, DialogInterface.OnClickListener clickListener) {
		super(context, R.style.umdialogStyle);
		this.context = context;
		this.clickListener = clickListener;
		// A count of exactly 2 selects the layout with delete and cancel buttons. Any other count,
		// including 0 or 1, gets only the delete button.
		if (2 == btnNum) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			contentView = inflater.inflate(R.layout.dialog_delete_twobutton, null);
			View deleteBtn = contentView.findViewById(R.id.delete_btn);
			deleteBtn.setOnClickListener(this);
			View cancelBtn = contentView.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(this);
			
			setView(inflater.inflate(R.layout.dialog_delete_twobutton, null));
		} else {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			contentView = inflater.inflate(R.layout.dialog_delete_single, null);
			View button = contentView.findViewById(R.id.delete_btn);
			button.setOnClickListener(this);
			setView(inflater.inflate(R.layout.dialog_delete_single, null));
		}
	}

	@Override
    public void dismiss() {
        super.dismiss();
    }
	
	
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs. The clicked view's id, R.id.delete_btn
		// or R.id.cancel_btn, is passed as the which argument, so listeners compare against those
		// ids and not against DialogInterface.BUTTON_* constants.
		dismiss();
		if (null != clickListener) {
			clickListener.onClick(this, v.getId());
		}
	}
	
	
	
	public void show() {
    	super.show();
    	DisplayMetrics dm = new DisplayMetrics(); 
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
    	Display d = wm.getDefaultDisplay();
    	d.getMetrics(dm);
    	// Both the layout width and the minimum width are five sixths of the screen, for example
    	// 900 pixels on a 1080-pixel display.
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    	contentView.setMinimumWidth(dm.widthPixels * 5 / 6);
        setContentView(contentView,params);
        setCancelable(true);
    }
}

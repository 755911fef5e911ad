/*
 * Shows either a non-cancelable alert or a non-cancelable progress dialog, depending on which
 * constructor runs, and dismisses it on request. Pressing the alert's positive button calls back
 * into sendMessage through DialogClickListener, which posts a Message to the Handler given at
 * construction.
 */
package com.bralenix.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

public class DialogHelper {

	
	/**
	 * Only the alert constructor sets this; the progress constructor leaves it null.
	 */
	Handler handler = null;
	private Context context;

	
	private Dialog alertDialog = null;
	
	public ProgressDialog progressDialog;
	public DialogHelper(Context context, Handler handler, String infor,
			Drawable icon) {
		this.handler = handler;
		this.context = context;
		showAlert(context, infor, icon);
	}

	public DialogHelper(Context context, String infor) {
		showProgress(context, infor);
	}

	private void showProgress(Context context, String infor) {
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage(infor);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	private void showAlert(Context context, String infor, Drawable icon) {
		// The listener holds this helper so the button press can reach handler and sendMessage.
		alertDialog = new AlertDialog.Builder(context).setMessage(infor)
				.setIcon(icon).setTitle("提示：").setCancelable(false)
				.setPositiveButton("确定", new DialogClickListener(this)).create();
		alertDialog.show();
		
	}

	/**
	 * A null infor leaves obj unset. The value of what is the code the receiving Handler sees,
	 * such as 6 from the button listener.
	 */
	void sendMessage(Handler handler, String infor, int what) {
		Message msg = new Message();
		if (infor != null)
			msg.obj = infor;
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	public void dismissProgress(){
		// With the alert constructor progressDialog stays null, so this call does nothing.
		if(progressDialog != null){
		progressDialog.dismiss();
		}

	}
	
	public void dismissAlert(){
		if(alertDialog != null){
		this.alertDialog.dismiss();
		} 
	}

}

/*
 * Watches the system broadcast asking system dialogs to close, through a receiver registered on
 * the given context. setListener must come before register, since only it creates the receiver.
 * Until then, register and unregister do nothing.
 */
package com.um.ushow.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SystemDialogWatcher {
	
	private Context context;
	private SystemDialogReceiver receiver;
	private IntentFilter filter;
	CloseDialogListener listener;
	
	/**
	 * Stops a double register and an unregister of a receiver that isn't registered.
	 */
	private boolean registered = false;
	
	public SystemDialogWatcher(Context context){
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
	
	public void unregister(){
		if(registered && receiver != null){
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}
	
	public void register(){
		if(!registered && receiver != null){
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}
	
	public void setListener(CloseDialogListener listener){
		this.listener = listener;
		receiver = new SystemDialogReceiver(this);
	}
}

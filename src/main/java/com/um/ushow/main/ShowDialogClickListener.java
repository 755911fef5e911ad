/*
 * Dialog button listener that, on any button, calls isContentVisible on the given UShow and
 * discards the boolean it returns.
 */
package com.um.ushow.main;

import android.content.DialogInterface;

class ShowDialogClickListener implements android.content.DialogInterface.OnClickListener{
	final UShow show;
	
	ShowDialogClickListener(UShow show) {
		this.show = show;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		show.isContentVisible();
	}
}

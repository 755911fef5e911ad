/*
 * Dialog button handler whose click takes no action; it only holds the song details activity.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final SingDetailsActivity activity;EmptyDialogListener(SingDetailsActivity activity){this.activity=activity;}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}

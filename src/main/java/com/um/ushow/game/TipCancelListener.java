/*
 * Cancel action of the black-market tip dialog. It dismisses the stored dialog and sends no
 * request, and leaves the tip preference unchanged, so the tip shows again next time.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.um.ushow.dialog.BlackMarketDialog;

class TipCancelListener implements DialogInterface.OnClickListener {
	final BlackMarketClickListener outer;
	private final BlackMarketDialog dialog;
	
	TipCancelListener(BlackMarketClickListener outer, BlackMarketDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}

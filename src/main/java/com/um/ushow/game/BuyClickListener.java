/*
 * Dismisses the dialog on any click; only a click reported with the buy button's id then opens the
 * buy-prop dialog, passing 1.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.ys.youshow.R;

class BuyClickListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;
	
	BuyClickListener(STIslandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		switch(which) {
			case R.id.buy_btn :
				activity.showBuyPropDialog(1);
				break;
		}
	}
}

/*
 * Handles the buy-shovel dialog. The buy button buys the entered count, or, for a count of zero or
 * less, shows a warning toast and keeps the dialog open. Any other button just closes it. The
 * dialog must be a BuyShovelDialog, or the cast throws.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.um.ushow.dialog.BuyShovelDialog;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class BuyPropListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;

	BuyPropListener(STIslandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BuyShovelDialog ld = (BuyShovelDialog) dialog;
		if (R.id.buy_btn == which) {
			int count = ld.getInputCount();
			if (count > 0) {
				ld.dismiss();
				// Always buys the first entry of props.
				activity.buyProp(activity.props[0].propId, count);
			} else {
				UShowHelper.showToast(activity.getString(R.string.stisland_buyprop_0_tip), 1);
			}
		} else {
			ld.dismiss();
		}
	}
}

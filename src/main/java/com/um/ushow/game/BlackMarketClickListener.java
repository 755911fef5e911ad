/*
 * Handles a take-back click on a black-market item. Unless the user has turned the tip off, a
 * confirm dialog is shown first; otherwise the request is sent at once.
 */
package com.um.ushow.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.um.ushow.data.GoodsInfo;
import com.um.ushow.dialog.BlackMarketDialog;

class BlackMarketClickListener implements OnIslandClickListener {
	final BlackMarketRecordActivity activity;
	
	BlackMarketClickListener(BlackMarketRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v, int position, final GoodsInfo item) {
		SharedPreferences pre = activity.getPreferences(Context.MODE_PRIVATE);
		// The flag in the activity's private preferences stays 0 until TipConfirmListener stores
		// 1, after the user has checked the dialog's box.
		int tipMark = pre.getInt("blackmarket_tip", 0);
		if (tipMark == 0) {
			BlackMarketDialog dialog = new BlackMarketDialog(activity);
			dialog.setLeftListener(new TipConfirmListener(this, dialog, pre, item));
			dialog.setRightListener(new TipCancelListener(this, dialog));
			dialog.show();
		} else {			
			activity.getBackItemId = item.giftId;
			activity.requester.requestSetIslandSale(activity, 5, 1, item.giftId);
			activity.showLoading();
		}
	}
}

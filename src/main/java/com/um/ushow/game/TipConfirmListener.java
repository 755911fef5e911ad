/*
 * Confirm action of the black-market tip dialog. It saves the opt-out only when the box is
 * checked, then sends the same take-back request as the direct path in BlackMarketClickListener.
 */
package com.um.ushow.game;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.um.ushow.data.GoodsInfo;
import com.um.ushow.dialog.BlackMarketDialog;

class TipConfirmListener implements DialogInterface.OnClickListener {
	final BlackMarketClickListener outer;
	private final BlackMarketDialog dialog;
	private final SharedPreferences preferences;
	private final GoodsInfo item;
	
	TipConfirmListener(BlackMarketClickListener outer, BlackMarketDialog dialog,
			SharedPreferences preferences, GoodsInfo item) {
		this.outer = outer;
		this.dialog = dialog;
		this.preferences = preferences;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If the box is unchecked, the preference stays 0, so the next click shows this dialog
		// again.
		if (this.dialog.isChecked()) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("blackmarket_tip", 1);
			// commit writes synchronously, so the flag is stored before the request goes out.
			edit.commit();
		}
		// 发起取回请求
		outer.activity.getBackItemId = item.giftId;
		outer.activity.requester.requestSetIslandSale(outer.activity, 5, 1, item.giftId);
		this.dialog.dismiss();
		outer.activity.showLoading();
	}
}

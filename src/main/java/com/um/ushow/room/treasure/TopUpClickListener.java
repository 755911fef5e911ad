/*
 * Click handler for the top-up button of SongOrderCallback's prompt. It opens the charge screen
 * from that callback's activity and ignores which button fired it.
 */
package com.um.ushow.room.treasure;

import android.content.DialogInterface;

import com.um.ushow.util.UShowHelper;

class TopUpClickListener implements DialogInterface.OnClickListener {

	final SongOrderCallback orderCallback;

	TopUpClickListener(SongOrderCallback orderCallback) {
		this.orderCallback = orderCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UShowHelper.openChargeCategory(orderCallback.activity);
	}

}

/*
 * Closes the dialog on any click and forwards the item position. The black market button reports a
 * successful put, and the backpack button calls onUnusedCallback; other ids do nothing more.
 */
package com.um.ushow.game;

import android.content.DialogInterface;

import com.ys.youshow.R;

class PutPropListener implements DialogInterface.OnClickListener {
	final STIslandActivity activity;
	private final int position;

	PutPropListener(STIslandActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch(which) {
			case R.id.put_blackmarket_btn :
				activity.onBlackMarketPutSuccess(position);
				break;
				
			case R.id.put_backpack_btn :
				activity.onUnusedCallback(position);
				break;
		}
	}
}

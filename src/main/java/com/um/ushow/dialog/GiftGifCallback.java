/*
 * Sends the main gift GifView's end event back into the dialog's handler. While mState is not -1,
 * each finished play posts 1010 after 500 ms, and updateGiftState then replays or finishes the
 * animation.
 */
package com.um.ushow.dialog;

import android.os.Message;

import com.um.ushow.room.gifdecode.GifAnimationListener;

class GiftGifCallback implements GifAnimationListener {
	
	final LuckDrawDialog dialog;
	
	GiftGifCallback(LuckDrawDialog dlg){
		dialog = dlg;
	}

	@Override
	public void onGifStart() {
	}
	
	@Override
	public void onGifPause() {
	}
	
	@Override
	public void onGifEnd() {
		// advance the gift animation state
		if (dialog.mState != -1){
			Message msg = new Message();
			msg.what = 1010;
			dialog.mHandler.sendMessageDelayed(msg, 500);				
		}
	}

}

/*
 * Sends the waiting GifView's end event to the dialog's handler. While mState is not -1, it posts
 * 1014 after 500 ms, and the handler replays the waiting animation only in state 3.
 */
package com.um.ushow.dialog;

import android.os.Message;

import com.um.ushow.room.gifdecode.GifAnimationListener;

class WaitGifCallback implements GifAnimationListener {
	final LuckDrawDialog dialog;
	
	WaitGifCallback(LuckDrawDialog dlg){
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
		// replay the waiting animation
		if (dialog.mState != -1){
			Message msg = new Message();
			msg.what = 1014;
			dialog.mHandler.sendMessageDelayed(msg, 500);					
		}
	}

}

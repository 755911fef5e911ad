/*
 * Reacts to events from the H5 game web view in the chat room. Finishing closes the game, and a
 * page load either marks the current game as shown or closes it with a server-busy toast.
 */
package com.um.ushow.room;

import com.um.h5game.H5WebViewListener;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 游戏页面打开回调
 * 
 */
class GameCallback implements H5WebViewListener
{
   final ChatRoomActivity activity;
   GameCallback(ChatRoomActivity chatroommainactivity) {
		super();
		this.activity = chatroommainactivity;
	}
	@Override
	public void onFinish() {
		activity.closeGame();
		activity.showGameLoading(false);
	}
	@Override
	public void onPageLoaded(boolean result) {
		if(result){
			activity.markGameShown(activity.gameManager.getCurrentGame());
		}else{
			activity.closeGame();
			UShowHelper.showToast(activity.getString(R.string.is_server_busy2), 2000);
		}
		// The loading indicator is hidden after both a successful and a failed load.
		activity.showGameLoading(false);
	}
	@Override
	public void onClick() {
	}
	@Override
	public boolean shouldOverrideUrl(String url) {
		return false;
	}
	@Override
	public void onJump(String jsonString) {
		
	}
}

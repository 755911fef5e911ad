package com.um.ushow.secsing;

import com.um.ushow.room.LiveVideoPlayer;
import com.um.ushow.room.PlayerListener;

/**
 * Forwards player events to the activity handler as message codes.
 */
class SingDetailsRoomListener implements PlayerListener{
	final SingDetailsActivity activity;

	SingDetailsRoomListener(SingDetailsActivity pParam){
		this.activity = pParam;
	}
	
	/**
	 * Completed sends 2, error sends 1 and status change sends 3. The error code and the reason are
	 * not passed on.
	 */
	@Override
	public void onCompleted(LiveVideoPlayer player) {
		this.activity.handler.sendEmptyMessage(2);
		
	}
	
	@Override
	public void onError(LiveVideoPlayer player, int errorCode) {
		this.activity.handler.sendEmptyMessage(1);
		
	}
	
	@Override
	public void onStatusChanged(LiveVideoPlayer player, int why) {
		this.activity.handler.sendEmptyMessage(3);
		
	}
}

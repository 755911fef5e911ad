/*
 * Stops and releases a detached inner player on a background thread, then clears the owner's
 * playing and stopping flags on the UI thread so a later stop can run again. LiveVideoPlayer.stop
 * passes in the player after nulling its own reference.
 */
package com.um.ushow.room;

import android.os.AsyncTask;

import com.um.ushow.util.LogUtil;

class LiveStopTask extends AsyncTask {
	final LiveVideoPlayer owner;
	
	LiveStopTask(LiveVideoPlayer owner, LiveVideoPlayer2 player) {
		super();
		this.owner = owner;
		this.player = player;
	}
	
	protected Boolean doInBackground(Object params[]) {
	    LogUtil.log("LiveVideo", "stop begin");
	    if(player != null)
	        player.stop();
	    LogUtil.log("LiveVideo", "stop end");
	    LogUtil.log("LiveVideo", "release begin");
	    if(player != null)
	        player.release();
	    LogUtil.log("LiveVideo", "release end");
	    return Boolean.valueOf(true);
	}
	
	protected void onPostExecute(Boolean result) {
	    super.onPostExecute(result);
	    LogUtil.log("LiveVideo", "stop onPostExecute");
	    owner.playing = false;
	    owner.stopping = false;
	}

	@Override
	protected void onPostExecute(Object result) {
	    onPostExecute((Boolean) result);
	}
	
	private final LiveVideoPlayer2 player;
}

/*
 * Runs the player's prepare step on a background thread, then back on the UI thread either reports
 * error 3 to the listener or starts playback with the requested mute setting. It reads and writes
 * fields of the owning LiveVideoPlayer.
 */
package com.um.ushow.room;

import android.os.AsyncTask;

import com.um.ushow.util.LogUtil;
import com.um.ushow.util.PlaybackCheck;

class LivePrepareTask extends AsyncTask {
	final LiveVideoPlayer owner;
	
	LivePrepareTask(LiveVideoPlayer owner, boolean onlyAudio, boolean bMute, long timestamp) {
		super();
		this.owner = owner;
		this.onlyAudio = onlyAudio;
		mute = bMute;
		this.timestamp = timestamp;
	}
	
protected Boolean doInBackground(Object params[]) {
	
	    Boolean boolean1;
	    // When PlaybackCheck reports blocked, prepare is skipped and false comes back, which
	    // onPostExecute turns into error 3.
	    if(PlaybackCheck.isBlocked())
	    {
	        boolean1 = Boolean.valueOf(false);
	    } else
	    {
	        LogUtil.log("LiveVideo", (new StringBuilder("live prepare begin onlyAudio = ")).append(onlyAudio).append(" bMute = ").append(mute).toString());
	        Boolean boolean2 = Boolean.valueOf(owner.player.prepare(onlyAudio, timestamp));
	        LogUtil.log("LiveVideo", "live prepare end");
	        boolean1 = boolean2;
	    }
	
	    return boolean1;
	}

	protected void onPostExecute(Boolean result) {
	    super.onPostExecute(result);
	    // LiveVideoPlayer.stop nulls the owner's player, so a stop made while preparing causes
	    // this result to be ignored.
	    if(owner.player != null)
	    {
	        LogUtil.log("LiveVideo", "live onPostExecute");
	        owner.playing = result.booleanValue();
	        if(!result.booleanValue())
	            owner.listener.onError(owner, 3);
	        else
	            owner.start(mute);
	    }
	}

	/**
	 * Routes the raw AsyncTask callback to the typed overload above.
	 */
	@Override
	protected void onPostExecute(Object result) {
	    onPostExecute((Boolean) result);
	}

	private final boolean onlyAudio;
	private final boolean mute;
	private final long timestamp;
}

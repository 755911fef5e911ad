/*
 * Wraps a LiveVideoPlayer2 in a play, prepare, start and stop lifecycle and keeps it attached to
 * whichever VideoPreview surface is current. play builds a new inner player for a url. prepare
 * runs LivePrepareTask, whose result on the UI thread either calls start or reports error 3. stop
 * detaches the display, cancels preparing and hands the player to LiveStopTask. The playing and
 * stopping flags are shared with both tasks, and the SurfaceHolder callbacks attach or detach the
 * display as the surface comes and goes.
 */
package com.um.ushow.room;

import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.um.publish.VideoPreview;
import com.um.ushow.util.LogUtil;

/**
 * 播放器
 *
 */
public class LiveVideoPlayer implements SurfaceHolder.Callback {
	LiveVideoPlayer2 player;
	private String url;
	private VideoSizeProvider sizeProvider;
	private VideoPreview  surfacePreview;
	PlayerListener listener;
	boolean playing; 
	public boolean muted;
	boolean stopping = false;
	/**
	 * Reconnect budget: canReconnect is true while it is above 0, and start resets it to 10.
	 */
	private int reconnectCount = 10;
	public LiveVideoPlayer() {
	}
	
	public void setSurfaceView(VideoPreview surfaceView) {
		this.surfacePreview = surfaceView;
		LogUtil.log("LiveVideoPlayer", "setSurfaceView view = " + surfaceView);
		if (null != surfacePreview) {
			// Removing the callback before adding it keeps this object registered only once on the
			// holder.
			surfacePreview.getHolder().removeCallback(this);
			surfacePreview.getHolder().addCallback(this);
		}
	}
	
	public void setSizeProvider(VideoSizeProvider sizeProvider) {
		this.sizeProvider = sizeProvider;
	}
	
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Must run before prepare, because LivePrepareTask calls prepare on this player field.
	 */
	public void play(String url) {
		player = new LiveVideoPlayer2(sizeProvider);
		player.setDataSource(url);
		this.url = url;
		player.setCallbacks(this, listener);
	}
	
	private AsyncTask prepareTask;
	
	public void setMute(boolean mute) {
		if (player != null && playing) {
			player.setMuted(mute);
		}
	}
	
	/**
	 * Both flags are reset, and a still running prepare task is cancelled, so its onPostExecute is
	 * skipped and only the newest prepare result reaches start.
	 */
	public void prepare(boolean onlyAudio, boolean bMute, long timestamp) {
		playing = false;
		stopping = false;
		LogUtil.log("LiveVideo", "live XXXXXXXXXXXXXXXXXXXXXXXX");

		if (prepareTask != null && !prepareTask.isCancelled()) {
			prepareTask.cancel(true);
		}
		prepareTask = new LivePrepareTask(this, onlyAudio, bMute, timestamp);
		prepareTask.execute();
	}
	
	public boolean canReconnect() {
		LogUtil.log("LiveVideoPlayer", "xxxxx canReConect = " + reconnectCount);
		return reconnectCount > 0;
	}
	
	public void decrementReconnectCount() {
		reconnectCount--;
	}
	
	public void resetReconnectCount() {
		reconnectCount = 10;
	}
	
	/**
	 * With no new view the display is cleared. Otherwise the display is attached now only if the
	 * surface exists; if not, surfaceCreated attaches it later.
	 */
	public void resetDisplay(VideoPreview newSurfaceView) {
		LogUtil.log("LiveVideoPlayer", "resetDisplay ");
		if (player != null) {
			if (surfacePreview != null) {
				surfacePreview.getHolder().removeCallback(this);
			}
			if (null == newSurfaceView) {
				player.setDisplay((SurfaceView)null);
			} else {
				if (newSurfaceView.issurfaceCreated()) {
					player.setDisplay(newSurfaceView);
				}
				setSurfaceView(newSurfaceView);
				player.resizeSurface(newSurfaceView);
			}
		}
	}
	
	/**
	 * Attaches the display and starts only after a successful prepare (playing true). It then
	 * reports status 2 if the inner player is playing, or error 4 if not.
	 */
	public void start(boolean bMute) {
		LogUtil.log("LiveVideo", "start XXXXXXXXXXXXXXXXXXXXXXXX");
		resetReconnectCount();
		
		if (playing) {
			LogUtil.log("LiveVideo", "surfaceView.issurfaceCreated = " + surfacePreview.issurfaceCreated());
			if (surfacePreview.issurfaceCreated()) {
				player.setDisplay(surfacePreview);
			}
			player.resizeSurface(surfacePreview);
			player.start(bMute);
		}
		if (player.isPlaying()) {
			listener.onStatusChanged(LiveVideoPlayer.this, 2);
		} else {
			listener.onError(LiveVideoPlayer.this, 4);
		}
	}
	
	/**
	 * Both getters return -1 when there is no inner player.
	 */
	public long getCurrentPosition() { 
		return player != null ? player.getPlayTime() : -1;
	}
	
	public long getDuration() {
		return player != null ? player.getDuration() : -1;
	}
	
	public void resumePlay() {
		LogUtil.log("LiveVideo", "resumePlay");
     	if (player != null && surfacePreview != null && surfacePreview.issurfaceCreated()) {
				player.setDisplay(surfacePreview);
     	}
	}
	
	public boolean isPlaying() {
		return playing;
	}
	
	public boolean isPlayerReady() {
		return player == null ? false : player.isPlaying();
	}
	
	public boolean isPaused() {
		return player == null ? false : player.isPaused();
	}
	
	public void pause() {
		if (player != null) {
			player.pause();
		}
	}
	
	public void resume() {
		if (player != null) {
			player.resume();
		}
	}
	
	/**
	 * The stopping flag blocks a second stop until LiveStopTask finishes. Nulling player before
	 * the task runs makes a pending LivePrepareTask result be ignored.
	 */
	public void stop() {
		LogUtil.log("LiveVideo", "stop");
		if (player != null && !stopping) {
			stopping = true;
			player.setDisplay((SurfaceView)null);

			if (prepareTask != null && !prepareTask.isCancelled()) {
				prepareTask.cancel(true);
			}
			
			LiveVideoPlayer2 tmpPlayer = player;
			player = null;
			LiveStopTask task = new LiveStopTask(this, tmpPlayer);
			task.execute();
		}	
	}
	
	public VideoPreview getSurfaceView() {
		return surfacePreview;
	}
	
	public String getUrl() {
		return url;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		LogUtil.log("LiveVideo", "surfaceChanged holder=" + holder + " player = " + player);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.log("LiveVideo", "surfaceCreated holder=" + holder + " player = " + player);
		if (player != null) {
			if (player.isPlaying()) {
				player.setDisplay(surfacePreview);
			} else if (player.isPaused()) {
				player.setDisplay(surfacePreview);
				player.showVideoFrame();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.log("LiveVideo", "surfaceDestroyed holder=" + holder + " player = " + player);
		if (player != null && !stopping) {
			player.setDisplay((SurfaceView)null);
		}
	}
	
}

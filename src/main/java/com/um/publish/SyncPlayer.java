/*
 * Plays audio and video together, using a native audio renderer from UMMedia as the clock.
 * renderNextChunk pushes audio chunks from audioQueue into the renderer (driven from startPlayback
 * and pumpAudio), and getPlayTimeSec reads the renderer's position back. tryRenderFrame draws a
 * video frame from videoQueue once the wall-clock time counted from playStartTime reaches the
 * frame timestamp minus playTimeOffset. tick calls it with the audio position and lazily starts a
 * PollThread. Methods lock this object for session state and, when they touch the renderer, take
 * audioLock inside that lock, so this lock order must be kept.
 */
package com.um.publish;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.um.media.UMMedia;

public final class SyncPlayer extends MediaSession implements SurfaceHolder.Callback {

	/**
	 * Native audio renderer handle, where 0 means none is open; it is opened lazily and closed and
	 * zeroed in stop.
	 */
	long 			renderHandle		= 0;
	/**
	 * Set when audioQueue had no chunk to give. After that, pumpAudio stops feeding, and
	 * isAudioFinished asks the renderer whether playback has completed.
	 */
	boolean 		frameStalled 		= false;
	/**
	 * Keeps tryRenderFrame from posting another message 1 while one is already queued.
	 */
	boolean         messagePending      = false;
	PollThread      renderThread        = null;
	boolean         threadRunning       = false;
	
	boolean 		ended 				= false;
	/**
	 * Wall-clock anchor for video timing, from System.currentTimeMillis. A value of 0 means the
	 * clock is unanchored, and the next available frame sets it.
	 */
	long			playStartTime		= 0;
	long            playTimeOffset      = 0;
	private long	pauseStartTime		= 0;
	private boolean syncRequested       = false;
	/**
	 * new String creates a private monitor object instead of the interned literal.
	 */
	String			audioLock			= new String("AudioLock");

	private boolean firstRender 		= true;
	
	private Handler eventHandler = new PreviewHandler(this);
	
	public SyncPlayer(PlayerBase audio, PlayerBase video, Upstream stream, VideoPreview preview) {
		super(audio, video, stream, preview);
		// Mode 1 is later passed to both queues through setState in isReady, which makes
		// isPreparing report true.
		mode = 1;
        this.preview.getHolder().addCallback(this);
	}
	
	/**
	 * Returns true whenever a valid video frame was available, even if that frame was not yet due.
	 */
	private boolean tryRenderFrame(boolean immediate, long time) {
		
		boolean ret = false;
		videoQueue.setStartTime(position);
		videoQueue.setActive(enabled);

		if (videoQueue.processFrame(time)) {
			
			ret = true;
			
			// The first frame anchors the clock, so its timestamp maps to the current wall time.
			if (0 == playStartTime) {
				playStartTime = System.currentTimeMillis();
                playTimeOffset = videoQueue.getFrameTimestamp();
			}
			
			// A frame more than 100 ahead of the audio time pushes the anchor later by a tenth of
			// the excess, so video slows gradually. For example, a timestamp of 1300 against a
			// time of 1000 gives a latency of 200, which moves playStartTime by 20.
			if (videoQueue.getFrameTimestamp() > time + 100) {
				if (hasPosition()) {
					long latency = videoQueue.getFrameTimestamp() - (time+100);
					playStartTime += latency/10;
				}
			}
			
			// The added 10 lets a frame be shown slightly before its exact due time.
			long playTime = System.currentTimeMillis() - playStartTime + 10;

			if (playTime >= videoQueue.getFrameTimestamp() - playTimeOffset) {
				if (eventHandler != null && immediate) {
					if (!messagePending) {
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = 0;
						msg.arg2 = 0;
						msg.obj = null;
						messagePending = true;
						eventHandler.sendMessage(msg);	
					}
				}
				else {
					MediaChunk frame = videoQueue.getValidFrame();
                    eventHandler.removeMessages(1);
                    messagePending = false;
					preview.renderVideo(frame.data, 30, videoWidth, videoHeight);
					videoQueue.markFrameInvalid(frame);
				}
			}
		}		

		return ret;
	}
	
	final boolean startPlayback(boolean immediate) {
		
		// The paused state is captured before super.start, because start changes it.
		boolean current = isPaused();

		videoQueue.setStartTime(position);
		videoQueue.setActive(enabled);
		videoQueue.setRenderer(this);
        eventHandler.removeMessages(1);
        eventHandler.removeMessages(2);
		messagePending = false;
        syncRequested = false;
		
		boolean ret = super.start();
        if (ret) {
    		if (0 == renderHandle) {
    			renderHandle = UMMedia.PlayerOpenARender(upstreamSampleRate, upstreamChannels);
    			videoQueue.setFrameRate(28);
    			preview.prepareRender();
    		} 
    		else if (!current) {
    			UMMedia.PlayerARenderReset(renderHandle);
    		}
            
            while (renderNextChunk());
            if (firstRender) {
                tryRenderFrame(immediate, getPlayTimeSec());
            }
            else {
                preview.renderVideo(null, 30, videoWidth, videoHeight);            
            }
            long pos = current ? getPlayTimeSec() : 0;
    		UMMedia.PlayerARenderPlay(renderHandle);
    		// On resume, playStartTime is moved earlier by however much the renderer's play time
    		// advanced across the PlayerARenderPlay call.
    		if (current && playStartTime > 0) {
    			long played = getPlayTimeSec() - pos;
    			playStartTime -= played;
    		}
    		frameStalled = false;
            started = true;
            firstRender = false;
        }
		return ret;
	}

	// Feeds queued audio to the renderer, updates the progress and restarts
	// audio rendering once the current track has been played completely.
	final void pumpAudio() {
		synchronized (audioLock) {
			if (0 != renderHandle && !isStopped()) {
				if (0 != renderHandle && endTime - startTime > 0) {
					// Progress is a percentage of the current track, clamped to 100. For example,
					// a start of 0, an end of 200 and a play time of 50 give 25.
					elapsed = (getPlayTimeSec() - startTime) * 100 / (endTime - startTime);
					elapsed = Math.min(100, elapsed);
				}
				if (!isPaused()) {
					// Once the input has stalled, no more chunks are pulled until playback
					// restarts.
					if (!frameStalled) {
						while (renderNextChunk());
					}
					// Command 2 is written to the upstream before the queue and renderer are reset
					// for the next pass.
					if (isAudioFinished() && (isEnabled() && !hasPosition())) {
						elapsed = 0;
						upstream.upstreamWriteMedia(2, 0, null, 0, 0, 0);
						audioQueue.reset();
						UMMedia.PlayerARenderReset(renderHandle);
						UMMedia.PlayerARenderPlay(renderHandle);
						frameStalled = false;
						started = true;
						while (renderNextChunk());
					}
				}
			}
		}
	}

	/**
	 * A paused player never reports finished, while a missing renderer always counts as finished.
	 */
	final boolean isAudioFinished() {
		if (isPaused())
			return false;
		if (0 != renderHandle) {
			if (frameStalled) {
				return UMMedia.PlayerARenderIsCompleted(renderHandle);
			}
		}
		else {
			return true;
		}
		return false;
	}
	
	final boolean renderNextChunk() {
		boolean render = false;
        MediaChunk chunk = null;

		audioQueue.setActive(enabled);
		if (audioQueue.processFrame(getPlayTimeSec())) {

            chunk = audioQueue.getValidFrame();
            if (chunk != null) {
                startTime = chunk.startTime;
                endTime = chunk.endTime;
            }

			if (chunk != null && chunk.data != null && chunk.length > 0) {
				render = 1 == UMMedia.PlayerARenderProcess(renderHandle, chunk.data, chunk.length, upstreamSampleRate, upstreamChannels, chunk.timestamp);
			}
            
            // Only a chunk that the renderer accepted (result 1) is marked consumed; otherwise it
            // stays valid and is offered again on the next call.
            if (render) {
                audioQueue.markFrameInvalid(chunk);
            }
		}
		else {
			frameStalled = true;
		}
		return render;
	}
	
	/**
	 * Returns 0 when no renderer is open; otherwise the native play time divided by 1000.
	 */
	final long getPlayTimeSec() {
		long time = 0;
		if (0 != renderHandle) {
			time = UMMedia.PlayerARenderGetPlayTime(renderHandle) / 1000;
		}
		return time;
	}
	
	@Override
	public final boolean start() {
		synchronized (this) {
			videoQueue.setStartTime(position);
			videoQueue.setActive(enabled);
			videoQueue.setRenderer(this);
			eventHandler.removeMessages(1);
			eventHandler.removeMessages(2);
			messagePending = false;
            syncRequested = false;
			if (eventHandler != null) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 0;
				msg.arg2 = 0;
				msg.obj = null;
				eventHandler.sendMessage(msg);	
			}
			else {
				synchronized(audioLock) {
					startPlayback(true);
				}
			}
        }
		return true;
	}

	@Override
	public final void stop() {
		synchronized (this){
		    eventHandler.removeMessages(2);
            eventHandler.removeMessages(1);
	        preview.getHolder().removeCallback(this);
            // The poll thread is shut down before the renderer is closed and renderHandle is
            // zeroed, and pumpAudio skips its work once the handle is 0.
            if (renderThread != null) {
                threadRunning = false;
                renderThread.shutdown();
                renderThread = null;
            }
            
            super.stop();
			synchronized (audioLock) {
				if (0 != renderHandle) {
					UMMedia.PlayerCloseARender(renderHandle);
					renderHandle = 0;
				}
			}
	        preview.stopRender();
		}
	}

	@Override
	public final boolean tick() {
		
		synchronized (this) {
			if (isStarted() && !isStopped() && !isPaused()) {
				
				// When audio has finished with the player disabled, one last video frame is drawn,
				// and syncRequested keeps that from repeating on later ticks.
				if (isFinishedSynced() && !isEnabled()) {
                    if (!syncRequested) {
                        syncRequested = true;
                        tryRenderFrame(false, getProgress());
                    }
				}
				else if (!tryRenderFrame(false, getProgress()) && !hasPosition()) {

                    eventHandler.removeMessages(2);
                    eventHandler.removeMessages(1);
                    messagePending = false;
                    upstream.upstreamWriteMedia(1, 0, null, 0, 0, 0);
					videoQueue.reset();
					playStartTime = 0;
                    playTimeOffset = 0;
					pauseStartTime = 0;
                    syncRequested = false;
				}
			}

            if (renderThread == null) {
                threadRunning = true;
                renderThread = PollThread.createInstance(this);
                renderThread.start();
            }
		}
		return true;
	}
	
	private boolean isFinishedSynced() {
		synchronized (audioLock) {
			return isAudioFinished();
		}
	}

	@Override
	public final boolean isFinished() {
		// A disabled player finishes with its audio. An enabled player without a position never
		// finishes; with a position, it finishes with its audio.
		return !isEnabled() ? isAudioFinished() : hasPosition() == false ? false : isAudioFinished();	

	}
	
	@Override
	public final boolean isReady() {

		// Returns false only when stopped. Otherwise it clears both queues and the clock, sends
		// command 0 upstream, and opens the renderer or resets the existing one.
		synchronized (this) {
			if (!isStopped()) {
				synchronized(audioLock) {
					paused = false;
					started = false;
					eventHandler.removeMessages(2);
					eventHandler.removeMessages(1);
					messagePending = false;
					elapsed = 0;
					upstream.upstreamWriteMedia(0, 0, null, 0, 0, 0);
					audioQueue.reset();
					audioQueue.setState(mode);
					videoQueue.reset();
					videoQueue.setState(mode);
					playStartTime = 0;
                    playTimeOffset = 0;
					pauseStartTime = 0;
                    syncRequested = false;
					if (0 == renderHandle) {
						renderHandle = UMMedia.PlayerOpenARender(upstreamSampleRate, upstreamChannels);
						videoQueue.setFrameRate(28);
						preview.prepareRender();
					}
					else {
						UMMedia.PlayerARenderReset(renderHandle);
					}
					frameStalled = false;
				}
				return true;
			}
			return false;
		}

	}
	
	@Override
	public final void pause() {
		synchronized (this) {
			// A second pause does nothing, so the recorded pause start time is not overwritten.
			if(isPaused())
				return;
			
			super.pause();
			synchronized (audioLock) {
				if (0 != renderHandle) {
					UMMedia.PlayerARenderPause(renderHandle);
					pauseStartTime = System.currentTimeMillis();
				}
			}	
			eventHandler.removeMessages(2);
	        eventHandler.removeMessages(1);
			messagePending = false;
		}
	}
	
	@Override
	public final long getProgress() {
		synchronized (audioLock) {
			return getPlayTimeSec();
		}
	}

	@Override
	protected final void resume() {
		if (isPaused()) {
			super.resume();
			if (pauseStartTime > 0 && playStartTime > 0) {
				// pauseStartTime is reused to hold the pause duration, and the anchor moves later
				// by that amount so paused time is excluded. For example, a 2000 ms pause adds
				// 2000.
				pauseStartTime = System.currentTimeMillis() - pauseStartTime;
				playStartTime += pauseStartTime;
			}
			pauseStartTime = 0;
		}
	}
    
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		synchronized (this) {
			videoQueue.setMirrored(false);
			audioQueue.setMirrored(false);
		}	
	}
    
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			preview.prepareRender();
			videoQueue.setMirrored(false);
			audioQueue.setMirrored(false);
		}	
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			// The mirrored flags go true while the surface is gone and back to false when it is
			// created or changed.
			videoQueue.setMirrored(true);
			audioQueue.setMirrored(true);
		}
	}
}

/*
 * Base for sessions that feed PlayerBase audio and video queues into an Upstream. The constructor
 * reads video size, sample rate and channel count from upstream, so it must be non-null. start
 * resumes a paused session; otherwise it clears elapsed, calls upstreamWriteMedia with zero and
 * null arguments, and resets both queues into the current mode. stop marks the session stopped,
 * makes the same call and resets the queues. tick, isFinished, isReady and getProgress return
 * fixed defaults for subclasses to replace.
 */
package com.um.publish;

public class MediaSession {

	protected PlayerBase audioQueue = null;
	protected PlayerBase videoQueue = null;
	protected VideoPreview preview = null;
	protected Upstream upstream = null;
	protected int videoWidth = 0;
	protected int videoHeight = 0;
	protected int upstreamSampleRate = 0;
	protected int upstreamChannels = 0;
	protected long elapsed = 0L;
	protected boolean paused = false;
	protected long startTime = 0L;
	protected long endTime = 0L;
	protected String sourcePath = null;
	protected String targetPath = null;
	private boolean stopped = false;
	protected boolean started = false;
	protected long position = 0L;
	protected boolean enabled = true;
	protected int mode = 0;

	public MediaSession(PlayerBase audioQueue, PlayerBase videoQueue,
			Upstream upstream, VideoPreview videoPreview) {

		this.audioQueue = audioQueue;
		this.videoQueue = videoQueue;
		this.preview = videoPreview;

		this.upstream = upstream;
		this.videoWidth = upstream.upstreamGetVideoWidth();
		this.videoHeight = upstream.upstreamGetVideoHeight();
		this.upstreamSampleRate = upstream.upstreamGetSr();
		this.upstreamChannels = upstream.upstreamGetCh();
	}

	/**
	 * Negative positions clamp to 0, which hasPosition reports as no position.
	 */
	public final void setPosition(long position) {
		this.position = position;
		if (this.position < 0L) {
			this.position = 0L;
		}
	}

	public final void setPaths(String sourcePath, String targetPath) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean start() {

		// A paused session only resumes; the queues and elapsed are left as they were.
		if (paused) {
			resume();
		} else {

			elapsed = 0L;

			upstream.upstreamWriteMedia(0, 0, null, 0, 0, 0);

			audioQueue.reset();
			audioQueue.setState(mode);
			videoQueue.reset();
			videoQueue.setState(mode);
		}

		return true;
	}

	public void stop() {

		// Nothing here clears this flag, so a session stays stopped even if start runs again.
		stopped = true;

		upstream.upstreamWriteMedia(0, 0, null, 0, 0, 0);

		audioQueue.reset();
		videoQueue.reset();
	}

	public boolean tick() {
		return false;
	}

	public boolean isFinished() {
		return false;
	}

	public boolean isReady() {
		return false;
	}

	public void pause() {
		paused = true;
	}

	public final boolean hasPosition() {
		return position > 0L;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final long getElapsed() {
		return elapsed;
	}

	public long getProgress() {
		return 0L;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final boolean isStarted() {
		return started;
	}

	protected void resume() {
		paused = false;
	}
}

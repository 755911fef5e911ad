/*
 * Runs a mode 2 session that pulls audio and video chunks from two PlayerBase queues and sends
 * them through Upstream, reporting combined progress in elapsed. Each tick sends one video chunk.
 * It also sends one audio chunk once five video chunks have gone out, or when video comes back
 * empty. When both fail in one tick, the session is marked failed and stopped. Ticks do nothing
 * while paused or while the preview surface settles. stop removes the source file, converting it
 * to the target first when the session failed.
 */
package com.um.publish;

import android.view.SurfaceHolder;

import com.um.media.UMMedia;

import java.io.File;

public final class LocalRecorder extends MediaSession implements SurfaceHolder.Callback {

	private boolean failed = false;
	private long audioProgress = 0L;
	private long videoProgress = 0L;
	private int videoFrameCount = 0;
	private long lastAudioTime = 0L;
	private boolean surfaceLost = false;
	private long surfaceTime = 0L;

	public LocalRecorder(PlayerBase audioQueue, PlayerBase videoQueue,
			Upstream upstream, VideoPreview videoPreview) {

		super(audioQueue, videoQueue, upstream, videoPreview);

		if (videoPreview != null) {
			SurfaceHolder holder = videoPreview.getHolder();
			holder.addCallback(this);
		}

		this.mode = 2;
	}

	/**
	 * Passes lastAudioTime to processFrame, sends the valid chunk, and advances lastAudioTime to
	 * that chunk's timestamp. A missing or empty chunk counts as a failure.
	 */
	private boolean sendAudio() {

		boolean result = true;

		synchronized (this) {

			if (audioQueue.processFrame(lastAudioTime)) {

				MediaChunk framePackage = audioQueue.getValidFrame();

				if (null != framePackage) {
					startTime = framePackage.startTime;
					endTime = framePackage.endTime;
					lastAudioTime = framePackage.timestamp;
				}

				if (null == framePackage || framePackage.data == null
						|| framePackage.length <= 0) {
					result = false;
				}

				if (result) {
					upstream.upstreamSendAudio(framePackage.data,
							framePackage.length, (int) framePackage.timestamp);

					// Percent of the chunk span, e.g. timestamp 50 in 0..100 gives 50; equal start
					// and end times count as the whole span.
					audioProgress = endTime == startTime ? 100L
							: 100 * (framePackage.timestamp - startTime)
							/ (endTime - startTime);

					// Audio weighs 20 of the 100 progress points and video 80; for example, audio
					// at 50 percent adds 10.
					audioProgress = audioProgress / 5; // 20%

					elapsed = audioProgress + videoProgress;
					elapsed = Math.min(100L, elapsed);

					audioQueue.markFrameInvalid(framePackage);
				}

			} else {
				result = false;
			}

			if (!result) {
				// When audio fails, it counts as its full 20 points.
				audioProgress = 20L; // 20%
			}
		}

		return result;
	}

	private boolean sendVideo() {

		boolean result = true;

		synchronized (this) {

			videoQueue.setStartTime(0L);
			videoQueue.setActive(true);
			audioQueue.setActive(true);

			// Video is processed against the latest audio timestamp that sendAudio recorded.
			result = videoQueue.processFrame(lastAudioTime);

			if (result) {

				MediaChunk framePackage = videoQueue.getValidFrame();

				if (framePackage != null) {

					startTime = framePackage.startTime;
					endTime = framePackage.endTime;

					upstream.upstreamSendVideo(framePackage.data,
							framePackage.length, (int) framePackage.timestamp);

					videoProgress = endTime == startTime ? 100L
							: 100 * (framePackage.timestamp - startTime)
							/ (endTime - startTime);

					// Scales to 80 points as (p*4)/5; for example, 50 becomes 40.
					videoProgress = (videoProgress << 2) / 5;

					elapsed = audioProgress + videoProgress;
					elapsed = Math.min(100L, elapsed);

					videoQueue.markFrameInvalid(framePackage);

					videoFrameCount++;

				} else {
					result = false;
				}
			}

			if (!result) {
				// When video fails, it counts as its full 80 points.
				videoProgress = 80L;
			}
		}

		return result;
	}

	/**
	 * True while the surface is lost, and for 500 ms after it was created, changed or lost.
	 */
	private boolean isSurfaceSettling() {
		return surfaceLost
				|| System.currentTimeMillis() - surfaceTime < 500L;
	}

	@Override
	public final boolean start() {

		synchronized (this) {

			boolean result = true;

			// Both queues are put into this session's mode with filters paused, start at time 0,
			// are active and unmirrored, and have no renderer before the base start.
			videoQueue.setState(mode);
			videoQueue.pauseFilters();
			audioQueue.setState(mode);
			audioQueue.pauseFilters();
			videoQueue.setStartTime(0L);
			videoQueue.setActive(true);
			audioQueue.setActive(true);
			videoQueue.setRenderer((MediaSession) null);
			videoQueue.setMirrored(false);
			audioQueue.setMirrored(false);

			if (super.start()) {

				upstream.upstreamOnEvent(
						UpstreamEventType.EEventType_LocalInfoReport.value,
						UpstreamEventID.ELocalInfoReport_StartReco.value, null);

				videoQueue.setFrameRate(0);

				started = true;

			} else {
				result = false;
			}

			return result;
		}
	}

	@Override
	public final void stop() {
		synchronized (this) {
			// Unregisters the surface callback so later surface events no longer touch the timing
			// fields.
			if (preview != null) {
				preview.getHolder().removeCallback(this);
			}
			super.stop();
			if (sourcePath != null) {
				File file = new File(sourcePath);
				if (file.exists()) {
					// The FLV source is converted to MP4 only when the session ended through
					// failure; the source is deleted unless that conversion throws.
					if (failed) {
						try {
							UMMedia.FFConvert(sourcePath, "flv", targetPath,
									"mp4");
						} catch (Exception ex) {
							return;
						}
					}
					file.delete();
				}
			}
		}
	}

	@Override
	public final boolean tick() {

		if (isStopped()) {
			return false;
		}

		// While the surface settles, a finished video queue is reset.
		if (isSurfaceSettling() && videoQueue.isFinished()) {
			videoQueue.onReset();
		}

		if (isPaused() || isSurfaceSettling()) {
			return true;
		}

		boolean sentA = true;
		boolean sentV = true;

		// audio only counts once a few video frames went out, or once video runs dry
		if (videoFrameCount >= 5) {
			if (!sendAudio()) {
				sentA = false;
			}
		}

		if (!sendVideo()) {
			sentV = false;
			if (videoFrameCount < 5 && !sendAudio()) {
				sentA = false;
			}
		}

		// Failure needs both streams to fail in the same tick. The stop call sets the stopped
		// flag, so every later tick returns false.
		if (!sentA && !sentV) {

			failed = true;
			stop();
			return false;

		} else {
			return true;
		}
	}

	@Override
	public final boolean isFinished() {
		return failed;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		synchronized (this) {
			surfaceTime = System.currentTimeMillis();
			surfaceLost = false;
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			surfaceTime = System.currentTimeMillis();
			surfaceLost = false;
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			// Only a destroy after the video queue has finished marks the surface lost;
			// surfaceCreated and surfaceChanged clear the mark.
			if (videoQueue.isFinished()) {
				surfaceTime = System.currentTimeMillis();
				surfaceLost = true;
			}
		}
	}
}

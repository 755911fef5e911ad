/*
 * Plays a background audio file through a native player handle and draws its synced lyrics onto
 * video frames through the inherited LrcHandler. prepare stops any earlier track, opens the file
 * and lyrics and leaves the track paused; openAndPlay or resume then starts it. While the track
 * plays, mixAudio hands recorded PCM and volume settings to the native mixer, and drawFrame paints
 * lyrics and leader images at the current second. The stopped, paused and seeking flags, together
 * with a non-zero playerHandle, gate almost every call.
 */
package com.um.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.um.lrc.LrcHandler;
import com.um.media.UMMedia;
import com.um.media.VideoFilterData;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BitmapUtil extends LrcHandler {
	private int playerHandle = 0;
	private int lastPlaySec = 0;
	private Context context = null;
	private int redColor = Color.RED;
	private int blueColor = Color.BLUE;
	private int yellowColor = Color.YELLOW;
	private int yuvRedColor = 0;
	private int yuvBlueColor = 0;
	private int yuvYellowColor = 0;
	private Bitmap leaderImage1 = null;
	private Bitmap leaderImage2 = null;
	private Bitmap leaderImage3 = null;
	private Bitmap leaderDotImage = null;
	private Bitmap scaledLeaderImage1 = null;
	private Bitmap scaledLeaderImage2 = null;
	private Bitmap scaledLeaderImage3 = null;
	private Bitmap scaledLeaderDotImage = null;
	private boolean colorsNeedInit = true;
	private boolean paused = false;
	private AudioManager audioManager = null;
	private boolean stopped = true;
	private boolean mixEnabled = false;
	private int minRecordBufSize = 0;
	private int minTrackBufSize = 0;
	private int channelCount = 0;
	private int sampleRate = 0;
	private int streamType = AudioManager.STREAM_MUSIC;
	private int maxPlaySec = 0;
	private boolean seeking = false;
	private boolean forceSpeaker = false;

	/**
	 * Pixels are packed as little-endian ints into a buffer of four bytes per pixel (100x50 gives
	 * 20000 bytes) and processed natively into a second buffer of the same size. Only a positive
	 * native result fills the new bitmap, so a failed process returns a blank ARGB_8888 bitmap of
	 * the same size, while an exception returns null.
	 */
	public static Bitmap applyYuvFilter(Bitmap src, long yuvFilterHandle) {
		// Without a filter handle or a source bitmap the source is returned unchanged
		if (0 == yuvFilterHandle || null == src)
			return src;
		Bitmap dst = null;
		try {
			final int width = src.getWidth();
			final int height = src.getHeight();
			final int pixelCount = width * height;
			dst = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			int[] subsetRGB = new int[pixelCount];
			ByteBuffer yuvSrcBuffer = ByteBuffer.allocate(pixelCount << 2);
			ByteBuffer yuvDstBuffer = ByteBuffer.allocate(pixelCount << 2);
			yuvSrcBuffer.order(ByteOrder.LITTLE_ENDIAN);
			yuvDstBuffer.order(ByteOrder.LITTLE_ENDIAN);
			src.getPixels(subsetRGB, 0, width, 0, 0, width, height);
			yuvSrcBuffer.asIntBuffer().put(subsetRGB);
			VideoFilterData videoFilterData = new VideoFilterData();
			videoFilterData.mirror = 0;
			videoFilterData.degree = 0;
			videoFilterData.inFormat = 30;
			videoFilterData.inWidth = width;
			videoFilterData.inHeight = height;
			videoFilterData.outFormat = -1;
			videoFilterData.outWidth = width;
			videoFilterData.outHeight = height;
			videoFilterData.outBuf = yuvDstBuffer.array();
			videoFilterData.inBuf = yuvSrcBuffer.array();
			if (UMMedia.YuvBmpProcess(yuvFilterHandle, videoFilterData) > 0) {
				UMMedia.YuvBmpPremultiple(yuvFilterHandle, yuvDstBuffer.array(), width, height);
				dst.copyPixelsFromBuffer(yuvDstBuffer);
			}
		} catch (Exception ex) {
			dst = null;
		}
		return dst;
	}

	/**
	 * Native duration is in milliseconds and is truncated to whole seconds; it is 0 when nothing
	 * is playing.
	 */
	private long getDurationSec() {
		return (isPlaying() ? (UMMedia.PlayerGetDuration(playerHandle) / 1000) : 0);
	}

	/**
	 * Seeks to bgmPlaySec and caps playback at the shorter of the track and maxDurationSec: a
	 * 240000 ms track with a 60 s limit gives 60. Returns 0 without setting a cap when the start
	 * is not below the limit or the seek fails.
	 */
	public final int limitDuration(int bgmPlaySec, int maxDurationSec) {
		if (bgmPlaySec < maxDurationSec && seekTo(bgmPlaySec)) {
			maxPlaySec = Math
					.min(
							(int) (UMMedia.PlayerGetDuration(playerHandle) / 1000),
							maxDurationSec);
			return maxPlaySec;
		}
		return 0;
	}

	/**
	 * Unlike stopPlayer, this also releases the native player, zeroes the handle and resets the
	 * lyrics, so prepare can start afresh.
	 */
	public final void stopPlayback() {
		stopped = true;
		paused = false;
		if (0 != playerHandle) {
			UMMedia.PlayerStop(playerHandle);
			UMMedia.PlayerClose(playerHandle);
			UMMedia.PlayerRelease(playerHandle);
		}
		resetLrc();
		playerHandle = 0;
		lastPlaySec = 0;
	}

	/**
	 * Has no effect until prepare has created a player.
	 */
	public final void setVolume(int volume) {
		if (0 != playerHandle) {
			new StringBuilder("setVolume: ").append(volume);
			UMMedia.PlayerSetVolume(playerHandle, 100, volume);
		}
	}

	public final void setForceSpeaker(boolean force) {
		this.forceSpeaker = force;
	}

	/**
	 * seeking is raised around the native seek so mixAudio, isReady and isMixEnabled back off
	 * meanwhile. The position is given in seconds and sent as milliseconds. A successful seek also
	 * unpauses playback and moves the lyrics to the new second.
	 */
	public final boolean seekTo(long seconds) {
		if (stopped ||
				0 == playerHandle || (0 != playerHandle && UMMedia.PlayerIsCompleted(playerHandle)))
			return false;
		seeking = true;
		if (!UMMedia.PlayerSeek(playerHandle, seconds * 1000)) {
			seeking = false;
			return false;
		}
		paused = false;
		UMMedia.PlayerPlay(playerHandle);
		lastPlaySec = getPlayTimeSec();
		seekLrc(lastPlaySec);
		seeking = false;
		return true;
	}

	public final boolean drawFrame(Bitmap frame, long yuvFilterHandle) {
		if (!isReady())
			return false;
		if (!UMMedia.PlayerIsCompleted(playerHandle))
			lastPlaySec = getPlayTimeSec();
		// With a cap from limitDuration, no frame is drawn at or past the capped second.
		if (maxPlaySec > 0 && lastPlaySec >= maxPlaySec)
			return false;
		// Leader images are loaded from assets on first use, and any failure is swallowed, leaving
		// later images null. Because only the first image is checked, loading is tried again only
		// if that one failed.
		if (null == leaderImage1) {
			try {
				InputStream inputStream = context.getResources().getAssets()
						.open("publish/pics/songleader1.png");
				leaderImage1 = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				inputStream = context.getResources().getAssets()
						.open("publish/pics/songleader2.png");
				leaderImage2 = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				inputStream = context.getResources().getAssets()
						.open("publish/pics/songleader3.png");
				leaderImage3 = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				inputStream = context.getResources().getAssets()
						.open("publish/pics/songleaderdot.png");
				leaderDotImage = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (Exception ex) {
			}
		}
		// Colors and images are converted to the filter's YUV space once per prepare, which sets
		// colorsNeedInit again; without a filter handle the RGB originals are drawn.
		if (colorsNeedInit && 0 != yuvFilterHandle) {
			colorsNeedInit = false;
			yuvRedColor = UMMedia.YuvBmpRgbToYuvClr(yuvFilterHandle,
					30, redColor);
			yuvBlueColor = UMMedia.YuvBmpRgbToYuvClr(yuvFilterHandle,
					30, blueColor);
			yuvYellowColor = UMMedia.YuvBmpRgbToYuvClr(yuvFilterHandle,
					30, yellowColor);
			if (null != leaderImage1)
				scaledLeaderImage1 = applyYuvFilter(leaderImage1,
						yuvFilterHandle);
			if (null != leaderImage2)
				scaledLeaderImage2 = applyYuvFilter(leaderImage2,
						yuvFilterHandle);
			if (null != leaderImage3)
				scaledLeaderImage3 = applyYuvFilter(leaderImage3,
						yuvFilterHandle);
			if (null != leaderDotImage)
				scaledLeaderDotImage = applyYuvFilter(leaderDotImage,
						yuvFilterHandle);
		}
		if (0 != yuvFilterHandle) {
			// The yellow color fills both of the last two color slots.
			setColors(yuvRedColor, yuvBlueColor, yuvYellowColor, yuvYellowColor);
			setImages(scaledLeaderImage1, scaledLeaderImage2,
					scaledLeaderImage3, scaledLeaderDotImage);
		} else {
			setColors(redColor, blueColor, yellowColor, yellowColor);
			setImages(leaderImage1, leaderImage2, leaderImage3, leaderDotImage);
		}
		onDraw(frame, lastPlaySec);
		return true;
	}

	/**
	 * Nothing is opened unless filePath names an existing regular file. The player gets the
	 * destination rate and channels only with forceSpeaker, audioChat, or a wired headset or
	 * Bluetooth A2DP. Otherwise both are 0 and mixEnabled is cleared, for example on a loudspeaker
	 * with no headset. Audio chat uses the voice call stream and everything else uses the music
	 * stream.
	 */
	public final boolean prepare(String filePath, String lrcFilePath,
			Context context, int redColor, int blueColor, int yellowColor,
			int fontSize, int destSampleRate, int destChannelCount,
			boolean audioChat) {
		this.context = context;
		maxPlaySec = 0;
		seeking = false;
		stopPlayback();
		this.redColor = redColor;
		this.blueColor = blueColor;
		this.yellowColor = yellowColor;
		colorsNeedInit = true;
		if (audioChat)
			streamType = AudioManager.STREAM_VOICE_CALL;
		else
			streamType = AudioManager.STREAM_MUSIC;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		File file = (null != filePath ? new File(filePath) : null);
		if (null != filePath
				&& (null == file || (file.exists() && file.isFile()))) {
			mixEnabled = true;
			this.channelCount = destChannelCount;
			this.sampleRate = destSampleRate;
			// These locals shadow the fields and carry the format actually handed to the player.
			int sampleRate = (forceSpeaker || audioChat ? this.sampleRate : 0);
			int channelCount = (forceSpeaker || audioChat ? this.channelCount
					: 0);
			if (!forceSpeaker
					&& !audioChat
					&& null != audioManager
					&& (audioManager.isWiredHeadsetOn() || audioManager
							.isBluetoothA2dpOn())) {
				sampleRate = this.sampleRate;
				channelCount = this.channelCount;
			}
			if (0 == sampleRate || 0 == channelCount)
				mixEnabled = false;
			playerHandle = UMMedia.AudioPlayerCreate(sampleRate, channelCount,
					false, streamType);
			// On a create or open failure, stopPlayback frees whatever was made and false is
			// returned.
			if (0 == playerHandle
					|| !UMMedia.PlayerOpen(playerHandle, filePath)) {
				stopPlayback();
				return false;
			}
			mAudioPath = filePath;
			setColors(this.redColor, this.blueColor, this.yellowColor,
					this.yellowColor);
			setFontSize(fontSize);
			parseLrc(lrcFilePath, filePath);
			stopped = false;
			// stopPlayback cleared paused, so this pause takes effect and the track waits for
			// resume.
			pause();
			setTotalTs((int) getDurationSec());
			return true;
		}
		return false;
	}

	/**
	 * Hands the recorded bytes to the native mixer along with the track's play time and volumes;
	 * the method always returns null.
	 */
	public final byte[] mixAudio(byte[] recordBytes, int start, int length,
			int level) {
		if (seeking
				|| !mixEnabled
				|| stopped
				|| paused
				|| 0 == playerHandle
				|| (0 != playerHandle && UMMedia.PlayerIsCompleted(playerHandle)))
			return null;
		final int streamVolume = audioManager.getStreamVolume(streamType);
		final int streamMaxVolume = audioManager.getStreamMaxVolume(streamType);
		// Minimum record and track buffer sizes are computed on the first mixing call and reused
		// after that.
		if (0 == minRecordBufSize) {
			minRecordBufSize = AudioRecord.getMinBufferSize(sampleRate,
					(1 == channelCount ? AudioFormat.CHANNEL_IN_MONO
							: AudioFormat.CHANNEL_IN_STEREO),
					AudioFormat.ENCODING_PCM_16BIT);
			minTrackBufSize = AudioTrack.getMinBufferSize(sampleRate,
					(1 == channelCount ? AudioFormat.CHANNEL_OUT_MONO
							: AudioFormat.CHANNEL_OUT_STEREO),
					AudioFormat.ENCODING_PCM_16BIT);
		}
		// On the voice call stream the volume is capped at two thirds of the maximum: a maximum of
		// 5 gives 10/3 = 3, so a volume of 5 becomes 3. Level 0 passes the maximum volume instead.
		final int modifiedVolume = (AudioManager.STREAM_VOICE_CALL == streamType ? Math
				.min(streamVolume, streamMaxVolume * 2 / 3) : streamVolume);
		UMMedia.AudioMix(
				playerHandle,
				recordBytes,
				start,
				length,
				UMMedia.PlayerGetPlayTime(playerHandle),
				0 == level ? streamMaxVolume : modifiedVolume,
				streamMaxVolume,
				minRecordBufSize,
				minTrackBufSize,
				level);
		return null;
	}

	/**
	 * Stops and closes the player but keeps the handle non-zero and leaves the lyrics untouched;
	 * only stopPlayback releases the player.
	 */
	public final void stopPlayer() {
		stopped = true;
		paused = false;
		if (0 != playerHandle) {
			UMMedia.PlayerStop(playerHandle);
			UMMedia.PlayerClose(playerHandle);
		}
	}

	public final boolean openAndPlay(String filePath, String lrcFilePath,
			Context context, int redColor, int blueColor, int yellowColor,
			int fontSize, int destSampleRate, int destChannelCount,
			boolean audioChat) {
		if (prepare(filePath, lrcFilePath, context, redColor,
				blueColor, yellowColor, fontSize, destSampleRate, destChannelCount, audioChat))
			{ resume(); return true; }
		return false;
	}

	/**
	 * The paused flag keeps repeated pause or resume calls from reaching the native player twice.
	 */
	public final void pause() {
		if (0 != playerHandle && !paused) {
			paused = true;
			UMMedia.PlayerPause(playerHandle);
		}
	}

	public final void resume() {
		if (0 != playerHandle && paused) {
			paused = false;
			UMMedia.PlayerPlay(playerHandle);
		}
	}

	/**
	 * Unlike isPlaying, drawing also needs the lyrics to have parsed successfully.
	 */
	public final boolean isReady() {
		return (!seeking && !stopped && isParseOk() && 0 != playerHandle && (0 == playerHandle || !UMMedia
				.PlayerIsCompleted(playerHandle)));
	}

	public final boolean isMixEnabled() {
		return (!seeking && !stopped && 0 != playerHandle && (0 == playerHandle || !UMMedia
				.PlayerIsCompleted(playerHandle)) ? mixEnabled : false);
	}

	/**
	 * Returns -1 when not playing. Otherwise it returns the native milliseconds in whole seconds,
	 * clamped at 0 and also stored in lastPlaySec.
	 */
	public final int getPlayTimeSec() {
		if (!isPlaying())
			return -1;
		lastPlaySec = (int) (UMMedia.PlayerGetPlayTime(playerHandle) / 1000);
		if (lastPlaySec <= 0)
			lastPlaySec = 0;
		return lastPlaySec;
	}

	public final boolean isPlaying() {
		return (0 != playerHandle && !UMMedia.PlayerIsCompleted(playerHandle) && !stopped);
	}

	/**
	 * durationSec is not passed on: the current play second is given while playing and 0
	 * otherwise, and the total length is refreshed only while playing.
	 */
	@Override
	public final void setLrcPath(String lrcFilePath, long durationSec) {
		if (isPlaying()) {
			super.setLrcPath(lrcFilePath, getPlayTimeSec());
			setTotalTs((int) getDurationSec());
		} else {
			super.setLrcPath(lrcFilePath, 0);
		}
	}
}

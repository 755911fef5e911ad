/*
 * Captures microphone PCM through AudioRecord for publishing. The constructor settles the capture
 * format from upstream, falls back to 44100 Hz and forces mono 44100 Hz on listed devices. Voip
 * mode picks a voice-communication source and a lower gain. start sizes the buffers, begins
 * recording, launches AudioProcessThread with this recorder and registers for headset plug
 * broadcasts. stop undoes these steps in reverse and closes the native echo and filter handles.
 */
package com.um.publish;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.um.media.UMMedia;

public final class AudioRecorder implements AudioRecord.OnRecordPositionUpdateListener {
	PublishEngine session = null;
	byte[] pcmBuffer = null;
	int bufferSize = 0;
	int readOffset = 0;
	int minReadSize = 0;
	AudioRecord audioRecord = null;
	boolean recording = false;
	int minInputAudio = 2048;
	int sampleRate = 44100;
	int channelCount = 1;
	int encodeSampleRate = 44100;
	int encodeChannels = 1;
	Upstream upstream = null;
	AudioProcessThread processThread = null;
	private int audioSource = MediaRecorder.AudioSource.MIC;
	boolean voiceCall = false;
	boolean echoOn = false;
	long echoHandle = 0;
	int gain = 100;
	long filterHandle = 0;
	byte[] tempBuffer = null;
	boolean headsetFlag = false;
	boolean headsetConnected = false;
	private HeadsetReceiver headsetReceiver = HeadsetReceiver.createInstance(this);

	public AudioRecorder(Upstream upstream, PublishEngine session, boolean voipMode) {
		this.upstream = upstream;
		this.minInputAudio = upstream.upstreamGetMinInPutAudio();
		this.encodeSampleRate = upstream.upstreamGetSr();
		this.encodeChannels = upstream.upstreamGetCh();
		this.sampleRate = upstream.upstreamGetSr();
		this.channelCount = upstream.upstreamGetCh();
		// Only 44100 Hz with one or two channels passes. If upstream's format fails, the rate is
		// forced to 44100, and a channel count that is still rejected (neither 1 nor 2) becomes 2;
		// for example, 6 becomes 2.
		if (!isSupportedFormat(channelCount, sampleRate)) {
			this.sampleRate = 44100;
			if (!isSupportedFormat(channelCount, sampleRate)) {
				channelCount = (2 == channelCount ? 1 : 2);
			}
		}
		boolean possiblePhone = false;
		final String brand = android.os.Build.BRAND;
		final String model = android.os.Build.MODEL;
		// A null brand or model counts as a match too, so unknown devices also get mono 44100 Hz.
		if (null == brand || null == model || brand.equalsIgnoreCase("Meizu")
				|| model.equalsIgnoreCase("GT-I9128") || model.equalsIgnoreCase("epade_A3")) {
			possiblePhone = true;
		}
		if (possiblePhone) {
			channelCount = 1;
			sampleRate = 44100;
		}
		this.session = session;
		this.voiceCall = voipMode;
		new StringBuilder("audioSr: ").append(sampleRate).append(",audioCh: ").append(channelCount)
				.append(",encodeSr: ").append(encodeSampleRate)
				.append(",encodeCh: ").append(encodeChannels)
				.append(",audioMinInput: ").append(minInputAudio);
		if (voipMode) {
			// VOICE_COMMUNICATION exists from API 11, so older releases fall back to the default
			// source.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			else
				audioSource = MediaRecorder.AudioSource.DEFAULT;
			gain = 66;
		} else {
			gain = 100;
		}
		headsetConnected = this.session.isHeadsetConnected();
	}

	private static boolean isSupportedFormat(int channels, int sampleRate) {
		return (44100 == sampleRate &&
				(1 == channels || 2 == channels));
	}

	/**
	 * Returns {channels, sampleRate} for the first pair that isSupportedFormat accepts, or null if
	 * none does. Since only 44100 Hz passes, voip mode yields {1, 44100} after 16000 fails, and
	 * normal mode yields {2, 44100} on its first try.
	 */
	public static int[] findSupportedFormat(boolean voipMode) {
		if (voipMode) {
			final int[] SAMPLE_RATES = new int[] { 16000, 44100 };
			final short[] CHANNEL_COUNTS = new short[] { 1, 1 };
			for (int sampleRate : SAMPLE_RATES) {
				for (short channels : CHANNEL_COUNTS) {
					if (isSupportedFormat(channels, sampleRate)) {
						return new int[] {
								channels,
								sampleRate
						};
					}
				}
			}
		} else {
			final int[] SAMPLE_RATES = new int[] { 44100, 32000,
					22050, 16000, 11025, 8000 };
			final short[] CHANNEL_COUNTS = new short[] { 2, 1 };
			for (int sampleRate : SAMPLE_RATES) {
				for (short channels : CHANNEL_COUNTS) {
					if (isSupportedFormat(channels, sampleRate)) {
						return new int[] {
								channels,
								sampleRate
						};
					}
				}
			}
		}
		return null;
	}

	/**
	 * Values above 100 are capped; lower values, negatives included, are kept as given.
	 */
	public final void setGain(int newGain) {
		gain = newGain;
		gain = Math.min(100, gain);
	}

	public final boolean start() {
		minReadSize = AudioRecord.getMinBufferSize(
				sampleRate,
				(1 == channelCount ? AudioFormat.CHANNEL_IN_MONO
						: AudioFormat.CHANNEL_IN_STEREO),
				AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize reports errors as negative values, so start fails here before anything
		// is allocated.
		if (minReadSize < 0)
			return false;
		new StringBuilder("minReadSize: ").append(minReadSize).append(",audioMinInput: ")
				.append(minInputAudio);
		// bufferSize is the minimum size multiplied up past minInputAudio, then doubled, and
		// pcmBuffer is twice that. For example, a minimum of 1024 with minInputAudio 2048 gives
		// 1024*3 = 3072, then 6144, and a 12288-byte pcmBuffer. The AudioRecord itself still gets
		// minReadSize.
		bufferSize = minReadSize;
		if (bufferSize < minInputAudio) {
			bufferSize *= (minInputAudio / bufferSize) + 1;
		}
		bufferSize <<= 1;
		pcmBuffer = new byte[bufferSize << 1];
		audioRecord = new AudioRecord(audioSource, sampleRate,
				(1 == channelCount ? AudioFormat.CHANNEL_IN_MONO
						: AudioFormat.CHANNEL_IN_STEREO),
				AudioFormat.ENCODING_PCM_16BIT, minReadSize);
		// If recording cannot start, false is returned with recording unset, no thread started and
		// no receiver registered.
		try {
			audioRecord.startRecording();
		} catch (Exception ex) {
			return false;
		}
		recording = true;
		processThread = AudioProcessThread.createInstance(this);
		processThread.start();
		session.context.registerReceiver(headsetReceiver, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));
		return true;
	}

	public final void stop() {
		session.context.unregisterReceiver(headsetReceiver);
		// recording is cleared before waiting for the processing thread, and the AudioRecord is
		// stopped and released only after that wait returns.
		recording = false;
		if (null != processThread)
			processThread.joinAndWait();
		if (null != audioRecord) {
			try {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Handles are zeroed after closing so a repeated stop does not close them twice.
		if (0 != echoHandle) {
			UMMedia.AudioPlayEchoClose(echoHandle);
			echoHandle = 0;
		}
		if (0 != filterHandle) {
			UMMedia.PlayerCloseAFilter(filterHandle);
			filterHandle = 0;
		}
	}

	/**
	 * Flips echoOn, but only when a headset is connected, voice call mode is off and upstream
	 * audio is not muted. Switching it off closes any open echo handle.
	 */
	public final void toggleMute() {
		if (!session.isHeadsetConnected() || voiceCall || upstream.upstreamIsMuteAudio())
			return;
		echoOn = !echoOn;
		if (!echoOn && 0 != echoHandle) {
			UMMedia.AudioPlayEchoClose(echoHandle);
			echoHandle = 0;
		}
	}

	@Override
	public final void onMarkerReached(AudioRecord recorder) {
	}

	@Override
	public final void onPeriodicNotification(AudioRecord recorder) {
	}
}

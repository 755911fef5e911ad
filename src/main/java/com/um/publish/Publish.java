/*
 * Exposes the publishing engine through a flat set of methods, each passing its arguments to one
 * call on mPublishEngine and returning that call's result. The one-argument constructor always
 * builds a PublishEngine, while the two-argument one builds an AudioController when isOnlyAudio is
 * true. The static methods forward to static PublishEngine helpers and need no instance. Wrapper
 * names often differ from the engine methods they call, so behaviour follows the engine method
 * named in each body. publishClose drops the engine, so it must be the last call.
 */
package com.um.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class Publish {

	/**
	 * None of the constants below is read anywhere in this class; they are plain values for
	 * callers.
	 */
	public static final int AudioParam_Channels = 0;
	public static final int AudioParam_SampleRate = 1;

	/**
	 * The CropCamera values are not in name order: MaxWDelta is 0, CurWDelta 1, MaxHDelta 2 and
	 * CurHDelta 3.
	 */
	public static final int CropCamera_CurHDelta = 3;
	public static final int CropCamera_CurWDelta = 1;
	public static final int CropCamera_MaxHDelta = 2;
	public static final int CropCamera_MaxWDelta = 0;

	// Effect Position Def
	public static final int EffectPos_Center = 0;
	/**
	 * These values match the gravity switch in PlayerVideoFilter: 1 left-top, 2 right-top, 3
	 * left-bottom, 4 right-bottom and 0 centered.
	 */
	public static final int EffectPos_LeftBottom = 3;
	public static final int EffectPos_LeftTop = 1;
	public static final int EffectPos_RightBottom = 4;
	public static final int EffectPos_RightTop = 2;

	/**
	 * The status codes run from None at 0 to Fail at 5 and are listed in name order rather than by
	 * value.
	 */
	public static final int Publish_Status_Close = 4;
	public static final int Publish_Status_Connecting = 2;
	public static final int Publish_Status_Fail = 5;
	public static final int Publish_Status_Init = 1;
	public static final int Publish_Status_None = 0;
	public static final int Publish_Status_Started = 3;

	public static final int SongInfo_Al = 0;
	public static final int SongInfo_Ar = 1;
	/**
	 * SongInfo_Count equals the number of SongInfo indices, 0 to 2, even though Ti is declared
	 * after it.
	 */
	public static final int SongInfo_Count = 3;

	public static final int SongInfo_Ti = 2;
	/**
	 * This field is null after publishClose, so any instance method called afterward throws
	 * NullPointerException.
	 */
	private PublishEngine mPublishEngine = null;

	public Publish(UpstreamJniCallback callback) {
		mPublishEngine = new PublishEngine(callback);
	}

	public Publish(UpstreamJniCallback callback, boolean isOnlyAudio) {
		if (isOnlyAudio) {
			// Since it is assigned to a PublishEngine field, AudioController is a PublishEngine
			// subtype, and the wrappers below use its overrides wherever it has them.
			mPublishEngine = new AudioController(callback);
		} else {
			mPublishEngine = new PublishEngine(callback);
		}
	}

	public static int[] getSupportAudioParams(boolean audioOnly) {
		// Static helpers like this one work without constructing a Publish.
		return PublishEngine.getAudioInfo(audioOnly);
	}

	public static boolean publicIsSupportSwitchCam() {
		return PublishEngine.isNativeLoaded();
	}

	public static String[] publishGetSongInfo(String str1, String str2) {
		return PublishEngine.parseLrcTags(str1, str2);
	}

	public static boolean publishIsSupportPublish() {
		return PublishEngine.isUpstreamSupported();
	}

	public static String[] publishParseIDV3(String str) {
		return PublishEngine.parseId3Tags(str);
	}

	public void publishClose() {
		// The engine is closed before the reference is dropped; a second publishClose throws
		// NullPointerException.
		mPublishEngine.close();
		mPublishEngine = null;
	}

	public int[] publishCropCamera(int width, int height) {
		// The engine's array is returned as is; its length and content come from getCropRect.
		return mPublishEngine.getCropRect(width, height);
	}

	public void publishDrawLrc(Bitmap bitmap) {
		mPublishEngine.renderLyricBitmap(bitmap);
	}

	public boolean publishEffectPlay(String animationPath, int effectType, boolean isQuickEffect) {
		return mPublishEngine.applySticker(animationPath, effectType, isQuickEffect);
	}

	public void publishEffectStop() {
		mPublishEngine.releaseOverlay();
	}

	public void publishEncLrcOnVideo(boolean enableLrc) {
		mPublishEngine.setAudioUnmuted(enableLrc);
	}

	public void publishFaceWhite(int value) {
		mPublishEngine.setBeautyLevel(value);
	}

	public int publishGetAudioPlayedTime() {
		return mPublishEngine.getCurrentLyricIndex();
	}

	public Bitmap publishGetDefaultCover() {
		return mPublishEngine.getSnapshot();
	}

	public int publishGetLrcLineCount() {
		return mPublishEngine.getLyricLineCount();
	}

	public int publishGetLrcLineEndTs(int lineIndex) {
		return mPublishEngine.getLyricEndTime(lineIndex);
	}

	public int publishGetLrcLineStartTs(int lineIndex) {
		return mPublishEngine.getLyricStartTime(lineIndex);
	}

	public String publishGetLrcLineString(int lineIndex) {
		return mPublishEngine.getLyricText(lineIndex);
	}

	public String publishGetLrcPath() {
		return mPublishEngine.getLrcPath();
	}

	public int publishGetStatus() {
		return mPublishEngine.getState();
	}

	public boolean publishInitAudio(int channels, int sampleRate, int bitrate, String audioPath, boolean isRecoForLrcEnc) {
		// The audio settings go into the sixth to eighth arguments, after five zeros, while
		// publishInitAudioVideo passes its audio settings first.
		return mPublishEngine.startUpstream(0, 0, 0, 0, 0, channels, sampleRate, bitrate, audioPath, isRecoForLrcEnc);
	}

	public boolean publishInitAudioVideo(int audioChannels, int adioSampleRate, int audioBitrate, int videoWidth, int videoHeight, int videoFps, int videoBitrate, int videoIdrInterval, String streamUrl, boolean isRecoForLrcEnc) {
		// All ten arguments pass through in the same order, audio settings first, then video
		// settings, then streamUrl.
		return mPublishEngine.startUpstream(audioChannels, adioSampleRate, audioBitrate, videoWidth, videoHeight, videoFps, videoBitrate, videoIdrInterval, streamUrl, isRecoForLrcEnc);
	}

	public void publishInitEffectPlayer(Context context, RelativeLayout layout) {
		mPublishEngine.attachOverlay(context, layout);
	}

	public boolean publishInitVideo(int videoWidth, int videoHeight, int videoFps, int videoBitrate, int videoIdrInterval, String videoPath, boolean isRecoForLrcEnc) {
		// The video settings fill the first five arguments and zeros fill the next three, the
		// opposite placement to publishInitAudio.
		return mPublishEngine.startUpstream(videoWidth, videoHeight, videoFps, videoBitrate, videoIdrInterval, 0, 0, 0, videoPath, isRecoForLrcEnc);
	}

	public boolean publishIsAudioPlaying() {
		return mPublishEngine.hasLyrics();
	}

	public boolean publishIsEarPhoneOn() {
		return mPublishEngine.isHeadsetConnected();
	}

	public boolean publishIsFrontCam() {
		return mPublishEngine.isOverlayActive();
	}

	public boolean publishIsOnlyLrc() {
		return mPublishEngine.isLyricOnly();
	}

	public boolean publishIsSpeakerAudio() {
		return mPublishEngine.hasNoLyrics();
	}

	public void publishMuteAudio(boolean isMute) {
		mPublishEngine.muteAudio(isMute);
	}

	public String[] publishParseLrc(String lrcString) {
		return mPublishEngine.parseLyricInfo(lrcString);
	}

	public void publishPauseAudio() {
		mPublishEngine.pauseLyrics();
	}

	/**
	 * All six arguments go to parseLyricsFile in the same order, and its boolean is returned.
	 */
	public boolean publishPlayAudio(String vocalUrl, String musicUrl, int ts, int delayTime, int micDelay, int effectType) {
		return mPublishEngine.parseLyricsFile(vocalUrl, musicUrl, ts, delayTime, micDelay, effectType);
	}

	public void publishPlayReco() {
		mPublishEngine.flushAudio();
	}

	public void publishReInitMedia(int newFps, int newVideoBitrate, int newQp, int newAudioBitrate) {
		mPublishEngine.setPendingConfig(newFps, newVideoBitrate, newQp, newAudioBitrate);
	}

	public void publishReSetVideoPreView(VideoPreview newPreview) {
		mPublishEngine.setPreview(newPreview);
	}

	public long publishRecoGetPreviewTs() {
		return mPublishEngine.getPlayPosition();
	}

	public void publishRecoPausePreview() {
		// The publishReco wrappers call onPause, onResume, onSpeakerChange, onPosition, onRelease,
		// onStop2 and onStart2 directly, so each one's effect is whatever that engine method does.
		mPublishEngine.onPause();
	}

	public boolean publishRecoPreviewIsComplete() {
		return mPublishEngine.isRecording();
	}

	public void publishRecoResetPreview() {
		mPublishEngine.onResume();
	}

	public void publishRecoSetLoopPlay(boolean loop) {
		mPublishEngine.onSpeakerChange(loop);
	}

	public void publishRecoSetVideoSkipDelay(long playDelayTime) {
		mPublishEngine.onPosition(playDelayTime);
	}

	public void publishRecoStartEncode() {
		mPublishEngine.onRelease();
	}

	public void publishRecoStartPreview() {
		mPublishEngine.onStop2();
	}

	public void publishRenderLrcOnVideo(boolean enableLyric) {
		mPublishEngine.setRenderEnabled(enableLyric);
	}

	public void publishResumeAudio() {
		mPublishEngine.resumeLyrics();
	}

	public void publishRotateCamera() {
		mPublishEngine.rotatePreview();
	}

	public boolean publishSeekAudio(long position) {
		return mPublishEngine.seekLyricTime(position);
	}

	public void publishSetAudioMagicFilter(int filterId) {
		mPublishEngine.onLyricIndex(filterId);
	}

	public void publishSetAudioReverbFilter(int reverbId) {
		mPublishEngine.onFrameRate(reverbId);
	}

	public void publishSetAudioVolume(int volume) {
		mPublishEngine.seekLyric(volume);
	}

	public boolean publishSetClipAudio(int inPoint, int outPoint) {
		return mPublishEngine.isLyricInRange(inPoint, outPoint);
	}

	public void publishSetFaceMask(Bitmap mask, RectF rect, int orientation, int padding) {
		mPublishEngine.setDecoration(mask, rect, orientation, padding);
	}

	public void publishSetGLFilter(int effect, boolean testMode, VideoPreview preview, Rect region, float rotation, float scaleX, float scaleY, float offset) {
		// All eight settings pass through unchanged and in the same order.
		mPublishEngine.onRegionChanged(effect, testMode, preview, region, rotation, scaleX, scaleY,
				offset
		);
	}

	public void publishSetLrcPath(String lrcPath) {
		mPublishEngine.setLyricsPath(lrcPath);
	}

	public void publishSetMVFilter(String patterKey, int w, int h) {
		mPublishEngine.onLrcLine(patterKey, w, h);
	}

	public void publishSetRecoVolume(int volume) {
		mPublishEngine.setAudioGain(volume);
	}

	public void publishSetVocalCut(boolean cutVocal) {
		mPublishEngine.onMuteChanged(cutVocal);
	}

	public void publishSetVoiceDelta(int delta) {
		mPublishEngine.onLyricCount(delta);
	}

	public void publishSetWaterMark(int type, String text, String filePath, Bitmap mark, int intervalTime) {
		mPublishEngine.onSnapshot(type, text, filePath, mark, intervalTime);
	}

	public void publishSetWaterMarkTimes(int status, int duration, int priority, int layer) {
		mPublishEngine.onVideoSize(status, duration, priority, layer);
	}

	public void publishSetWaterMarkVSpace(int intervalTime, int x) {
		mPublishEngine.onLrcProgress(intervalTime, x);
	}

	public boolean publishStart(Context context, Activity activity, FrameLayout previewFrame, VideoPreview videoPreview, boolean openBeautify) {
		return mPublishEngine.start(context, activity, previewFrame, videoPreview, openBeautify);
	}

	public int publishStartReco(int videoWidth, int videoHeight) {
		// There are two overloads: this one only forwards the size to setPreviewSize, while the
		// eight-argument form calls startEncode.
		return mPublishEngine.setPreviewSize(videoWidth, videoHeight);
	}

	public int publishStartReco(String audioPath, String videoPath, int sampleRate, int audioChannelNum, int audioBitrateInK, int videoWidth, int videoHeight, int videoBitrateInK) {
		// The arguments pass through in declaration order, and the bitrates are forwarded as given
		// with no unit conversion here.
		return mPublishEngine.startEncode(
				audioPath,
				videoPath,
				sampleRate,
				audioChannelNum,
				audioBitrateInK,
				videoWidth,
				videoHeight,
				videoBitrateInK
		);
	}

	public void publishStopPlayAudo() {
		mPublishEngine.startLyrics();
	}

	public void publishStopPreview() {
		mPublishEngine.release();
	}

	public void publishStopReco() {
		mPublishEngine.onStart2();
	}

	public void publishStretch(int delta) {
		mPublishEngine.setRotation(delta);
	}

	public void publishSwitchCam() {
		mPublishEngine.resetFilters();
	}
}

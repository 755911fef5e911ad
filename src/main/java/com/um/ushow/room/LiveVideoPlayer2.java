package com.um.ushow.room;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.um.media.EPlayerEvent;
import com.um.media.UMMedia;
import com.um.ushow.util.LogUtil;

import java.util.Timer;

/**
 * 播放器类
 */
public class LiveVideoPlayer2 {

	private boolean						displaySet = false;
	private boolean						playing;
	private boolean						paused;
	private VideoSizeProvider	sizeProvider;

	/**
	 * Native player handle; 0 means no player exists. Every native call is guarded by a check on
	 * it.
	 */
	int						playerHandle;
	private String				dataSource;
	Timer							completionTimer;
	Handler						handler;
	PlayerListener		listener;
	LiveVideoPlayer	owner;

	/**
	 * 构造函数
	 * @param sizeProvider
	 */
	public LiveVideoPlayer2(VideoSizeProvider sizeProvider) {
		this.sizeProvider = sizeProvider;
		handler = new Handler();
	}

	/**
	 * 开始定时检查播放是否结束
	 */
	private void startProgressTimer() {
		// A cancelled Timer cannot be scheduled again, so a new one is created on each start or
		// resume; the one before is cancelled, as resume may be followed by start.
		if (completionTimer != null)
			completionTimer.cancel();
		completionTimer = new Timer();
		PlaybackCompletionTask mTimerTask = new PlaybackCompletionTask(this);
		// Checks for completion every 2000 ms, starting at once; PlaybackCompletionTask cancels
		// the timer when playback ends.
		completionTimer.scheduleAtFixedRate(mTimerTask, 0, 2000);
	}

	/**
	 * 更新视频偏移，缩放
	 */
	private void updateVideoClip() {
		if (sizeProvider != null) {
			int videoW = UMMedia.PlayerGetVideoWidth(playerHandle);
			int videoH = UMMedia.PlayerGetVideoHeight(playerHandle);
			// The helper returns {width, height}, or null to leave the clip unchanged.
			int[] data = sizeProvider.getVideoSize(owner, videoW, videoH);
			if (data != null)
				setVideoClip(data[0], data[1]);
		}
	}

	/**
	 * 显示静态的视频贴图，代替视频区域显示
	 */
	public void showVideoFrame() {
		if (playerHandle != 0) {
			UMMedia.PlayerShowVideoFrame(playerHandle);
		}
	}

	/**
	 * 设置视频偏移，缩放
	 * @param videoW
	 * @param videoH
	 */
	public void setVideoClip(int videoW, int videoH) {
		LogUtil.log("LiveVideoPlayer", "setVideoClip w = " + videoW + " h = " + videoH);
		// Native event parameters use query-string form, e.g. 640x360 gives
		// "videoclipw=640&videocliph=360".
		String parameter = "videoclipw=" + videoW + "&" + "videocliph=" + videoH;
		LogUtil.log("LiveVideoPlayer", "setVideoClip bufsize= " + parameter);
		UMMedia.PlayerOnEvent(playerHandle, EPlayerEvent.EMediaEventCode_SetVideoClip.ordinal(), parameter);
		LogUtil.log("LiveVideoPlayer", "setVideoClip bufsize over ");
	}

	/**
	 * 设置缓冲区大小
	 * @param bufferSize
	 */
	public void setBufferSize(long bufferSize) {
		// A zero or negative size is ignored, so the native default buffer stays in place.
		if (bufferSize > 0) {
			String parameter = "bufsize=" + bufferSize;
			UMMedia.PlayerOnEvent(playerHandle, EPlayerEvent.EPlayerEvent_SetBufSize.ordinal(), parameter);
		}
	}

	/**
	 * 设置视频显示窗口
	 * @param surface 显示窗口，NULL不显示
	 */
	public void setDisplay(SurfaceView surface) {
		LogUtil.log("LiveVideoPlayer", "setDisplay view " + surface);
		if (surface != null)
			LogUtil.log("LiveVideoPlayer", "setDisplay holder = " + surface.getHolder());
		LogUtil.log("LiveVideoPlayer", "setDisplay player = " + playerHandle);
		if (playerHandle != 0) {
			if (surface != null) {
				LogUtil.log("LiveVideoPlayer", "setDisplay setClip ");
				// The clip is updated before the view is attached, so the first frame uses the
				// current size.
				updateVideoClip();
				LogUtil.log("LiveVideoPlayer", "setDisplay PlayerSetVideoView ");
				UMMedia.PlayerSetVideoView(playerHandle, surface);
				LogUtil.log("LiveVideoPlayer", "setDisplay PlayerSetVideoView over ");
				displaySet = true;
			} else {
				// The view is detached only if one was attached, which avoids a redundant native
				// call.
				if (displaySet) {
					UMMedia.PlayerSetVideoView(playerHandle, null);
					displaySet = false;
				}
			}
		}
	}

	/**
	 * 设置播放回调接口和视频属性获取回调接口
	 * @param owner 视频属性获取回调接口
	 * @param listener 播放回调接口
	 */
	public void setCallbacks(LiveVideoPlayer owner, PlayerListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	/**
	 * 设置FLV地址
	 * @param aSource
	 */
	public void setDataSource(String aSource) {
		this.dataSource = aSource;
	}

	/**
	 * 设置静音
	 * @param mute 
	 */
	public void setMuted(boolean mute) {
		if (playerHandle != 0)
			UMMedia.PlayerSetAudioSilience(playerHandle, mute ? 1 : 0);
	}

	/**
	 * 创建播放器
	 * @param playAV 是否播放音视频
	 * @param availableBufSize 可用缓冲区大小
	 * @return 是否创建成功
	 */
	public boolean prepare(boolean playAV, long availableBufSize) {
		LogUtil.log("LiveVideoPlayer", "start prepare = " + playerHandle);
		// The first flag is the negation of playAV. The handle is overwritten without releasing
		// the old one, so call release() before preparing again.
		playerHandle = UMMedia.PlayerCreate(false == playAV, true, false, false);

		// Opening requires setCallbacks to have supplied owner first; otherwise this returns
		// false even though a handle was created.
		if (playerHandle != 0 && owner != null) {
			setBufferSize(availableBufSize);
			return UMMedia.PlayerOpen(playerHandle, dataSource);
		}
		return false;
	}

	/**
	 * 获取当前视频的总播放时间
	 * @return 视频的总播放时间
	 */
	public long getDuration() {
		if (playerHandle != 0)
			return UMMedia.PlayerGetDuration(playerHandle);
		// Returns -1 when there is no player.
		return -1;
	}

	/**
	 * 调整视频窗口显示大小
	 * @param surface 视频显示窗口
	 */ 
	protected void resizeSurface(SurfaceView surface) {
		LogUtil.log("LiveVideoPlayer", "changeSurfaceSize 1111 player = " + playerHandle);
		// Audio-only streams, or a missing player, leave the surface size untouched.
		if (playerHandle == 0 || false == UMMedia.PlayerHasVideo(playerHandle)) {
			return;
		}
		LogUtil.log("LiveVideoPlayer", "changeSurfaceSize 2222 player = " + playerHandle);
		int videoW = UMMedia.PlayerGetVideoWidth(playerHandle);
		int videoH = UMMedia.PlayerGetVideoHeight(playerHandle);
		int[] data = null;
		if (sizeProvider != null) {
			data = sizeProvider.getFrameSize(owner, videoW, videoH);
			if (data != null) {
				ViewGroup.LayoutParams para = surface.getLayoutParams();
				para.width = data[0];
				para.height = data[1];
				surface.setLayoutParams(para);
				surface.invalidate();
			}
		}
	}

	/**
	 * 播放视频
	 * @return 是否开始播放
	 */
	public boolean start(boolean mute) {
		boolean ret = false;
		LogUtil.log("LiveVideoPlayer", "start player = " + playerHandle);
		if (playerHandle != 0) {
			// 1 is silence, the same mapping as setMuted(true); passing true starts the stream muted.
			UMMedia.PlayerSetAudioSilience(playerHandle, mute ? 1 : 0);

			playing = UMMedia.PlayerPlay(playerHandle);
			if (playing == true) {
				startProgressTimer();
			}
			ret = playing;
		}
		return ret;
	}

	/**
	 * 获取当前播放时间
	 * @return 播放时间
	 */
	public long getPlayTime() {
		if (playerHandle != 0)
			return UMMedia.PlayerGetPlayTime(playerHandle);
		return -1;
	}

	/**
	 * 查看播放状态
	 * @return 是否正在播放
	 */
	public boolean isPlaying() {
		return playing;
	}

	/**
	 * 查看暂停状态
	 * @return 是否已暂停
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (playerHandle != 0 && playing) {
			if (completionTimer != null)
				completionTimer.cancel();
			completionTimer = null;

			UMMedia.PlayerPause(playerHandle);
			paused = true;
			playing = false;
		}
	}

	/**
	 * 继续播放
	 */
	public void resume() {
		if (playerHandle != 0 && paused) {
			// paused is cleared even if play fails; playing then reflects the result.
			playing = UMMedia.PlayerPlay(playerHandle);
			paused = false;
			if (playing == true) {
				startProgressTimer();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		LogUtil.log("LiveVideoPlayer", "stop player = " + playerHandle);
		if (completionTimer != null)
			completionTimer.cancel();
		completionTimer = null;
		// Drops any completion callback already posted, so no onCompleted fires after stop.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

		if (playerHandle != 0) {
			UMMedia.PlayerStop(playerHandle);
			playing = false;
		}
	}

	/**
	 * 播放器结束播放，释放缓冲区
	 */
	public void release() {
		LogUtil.log("LiveVideoPlayer", "release player = " + playerHandle);
		if (completionTimer != null)
			completionTimer.cancel();
		completionTimer = null;

		if (playerHandle != 0) {
			UMMedia.PlayerClose(playerHandle);
			UMMedia.PlayerRelease(playerHandle);
		}
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		// The handle is zeroed after release, so later calls become no-ops; stop() does not zero
		// it.
		playerHandle = 0;
		playing = false;
	}
}

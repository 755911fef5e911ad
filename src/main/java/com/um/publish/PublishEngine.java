/*
 * Drives a live push stream: frames from the frame source and audio from the recorder go to the
 * native Upstream encoder, while frames are also shown on a VideoPreview. Native filters convert
 * each frame, which can then be decorated with a scaled bitmap, an overlay and lyrics. Callers run
 * startUpstream to configure the encoder, then start to begin capture. The frame source calls
 * onFrame, which fills outputBuffer; processFrame copies that into the preview and render buffers,
 * encodes the result and renders it. A RenderThread, when present, paces processFrame to the
 * stream frame rate through pumpFrame; otherwise onFrame calls processFrame directly. Native
 * callbacks and queued preview draws go to handlers built on the constructing thread, and release
 * then close tear everything down in order.
 */
package com.um.publish;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.um.gift.OverlayView;
import com.um.lrc.LrcHandler;
import com.um.media.UMMedia;
import com.um.media.VideoFilterData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * <p>
 * Description: 流媒体推流引擎Java封装类
 * </p>
 */
public class PublishEngine implements UpstreamJniCallback, FrameSink {
	/**
	 * Checked first in onFrame; while true, incoming frames are dropped before any conversion.
	 */
	protected boolean stopped = false;
	protected Upstream upstream = null;
	protected AudioRecorder audioPipe = null;
	protected FrameSource videoPipe = null;
	private Activity activity = null;

	protected VideoPreview preview = null;

	/**
	 * Lyrics renderer, created here and recreated lazily by parseLyricsFile and parseLyricInfo
	 * because releaseResources and release set it to null. The render path draws it while holding
	 * a lock on this object, so changes from other threads must take the same lock.
	 */
	protected BitmapUtil lyrics = new BitmapUtil();
	/**
	 * 回调函数对象
	 */
	protected UpstreamJniCallback callback = null;
	/**
	 * 编码器状态
	 */
	int state = 0;
	/**
	 * Native scaler handle for the YUV path of onFrame; 0 means not yet opened. It is opened at
	 * the first YUV frame with the stream size and closed in close.
	 */
	protected long scaleHandle = 0;
	protected VideoFilterData filterData = null;
	private Bitmap frameBitmap = null;
	/**
	 * Holds each converted frame, sized width × height × 4 bytes of the stream size (640 × 480
	 * gives 1228800). onFrame writes it under its own lock and processFrame copies out of it.
	 */
	private ByteBuffer outputBuffer = null;
	/**
	 * 预览缓存区
	 */
	protected ByteBuffer previewBuffer = null;
	/**
	 * Copy of the preview frame with lyrics drawn in, or a plain copy when no lyrics are drawn. It
	 * is the encoder input while audioUnmuted is true and the preview source while renderEnabled
	 * is true.
	 */
	protected ByteBuffer renderBuffer = null;
	/**
	 * Scratch output for YUV-path native processing, shared by encoding and preview conversion
	 * under its own lock.
	 */
	protected ByteBuffer filterBuffer = null;
	/**
	 * Native handle used to process YUV-path frames and passed to lyric, scaler and overlay
	 * drawing; 0 means not opened.
	 */
	protected long yuvBmpHandle = 0;
	protected VideoFilterData yuvFilterData = null;
	private VideoFilterData vFilterData = null;
	RenderThread renderThread = null;
	boolean running = false;
	private long startTime = 0;
	private long frameCount = 0;
	/**
	 * Forwards native callbacks to callback on the thread that built the engine; release sets it
	 * to null while holding callbackLock.
	 */
	private Handler uiHandler = null;
	/**
	 * Boxed object used only as a monitor between OnUpstreamJnicb and release, so no message is
	 * posted to a handler that is being torn down.
	 */
	private Integer callbackLock = new Integer(0);
	/**
	 * Receives render requests from processFrame when enqueue is set, so preview drawing happens
	 * on the handler's thread.
	 */
	private Handler renderHandler = null;
	protected Context context = null;
	private long lastRenderTime = 0;
	/**
	 * Set from startUpstream's enableBt flag. When true, start and pumpFrame switch audio between
	 * speakerphone and headset, and release restores the voice-call volume.
	 */
	protected boolean speakerRouting = false;
	private AudioManager audioManager = null;
	/**
	 * Voice-call volume read in start before it is raised, and written back in release.
	 */
	private int savedVolume = 0;
	private boolean speakerOn = false;
	/**
	 * 是否全局实时渲染
	 */
	protected boolean renderEnabled = true;
	/**
	 * Chooses renderBuffer over previewBuffer as encoder input. processFrame clears it whenever
	 * upstream reports audio muted and never sets it again; only setAudioUnmuted does.
	 */
	private boolean audioUnmuted = true;
	protected long videoFilterHandle = 0;
	private long previewFilterHandle = 0;
	/**
	 * Set by onFrame for each frame: true for source formats 1 to 5, which go through the video
	 * filter, and false for others, which go through the YUV scaler. processFrame picks its branch
	 * from this value.
	 */
	boolean rgbFormat = false;
	private boolean aspectFlag = true;
	/**
	 * Horizontal stretch kept in [-50, 50] by setRotation. It is applied only on the YUV path and
	 * only while the source is previewing.
	 */
	protected int hStretch = 0;
	private OverlayView overlay = null;
	/**
	 * Output format handed to the native filters and the preview. The value 30 is passed on as 28
	 * wherever it is a filter input format or a YUV output format.
	 */
	int pixelFormat = 30;

	/**
	 * 视频编码会话信息
	 */
	private PendingConfig pendingConfig = new PendingConfig();
	/**
	 * Kept in [0, 100] by setBeautyLevel; 0 makes onFrame skip FaceWhiteProcess.
	 */
	private int beautyLevel = 0;
	/**
	 * Draws the decoration bitmap from setDecoration onto each frame in processFrame; null means
	 * no decoration.
	 */
	private BitmapScaler scaler = null;

	public boolean isRecording() {
		return false;
	}

	public boolean hasNoLyrics() {
		return lyrics == null || (! lyrics.isMixEnabled());
	}

	static boolean isNativeLoaded() {
		return CameraHelper.hasFrontCamera();
	}

	/**
	 * 获取此设备是否支持推流编码
	 * 
	 * @return 是否支持编码
	 */
	public static boolean isUpstreamSupported() {
		// True only when the first line of /proc/cpuinfo does not name an ARMv5 core and the
		// native check returns exactly 1.
		return (! isArmv5Cpu()) && Upstream.UpStreamCheckSupport() == 1;
	}

	/**
	 * 准备编码环境，创建编码线程
	 */
	private void startRenderThread() {
		// The thread is created only once; later calls just set running, so a second start does
		// not spawn a second pump.
		running = true;
		if (renderThread == null) {
			renderThread = new RenderThread();
			renderThread.start();
		}
	}

	public PublishEngine(UpstreamJniCallback callback) {
		this.callback = callback;
		state = 0;
		CameraHelper.resetCamera();
		// Both handlers bind to the looper of the constructing thread, so the engine must be built
		// on a thread that has a looper. Callbacks and handler-driven previews then run on that
		// thread.
		uiHandler = new com.um.publish.UpstreamEventHandler(this);
		renderHandler = new YuvRenderHandler(this);
	}

	public void setRotation(int t) {
		hStretch = t;
		// Clamps to [-50, 50]: 80 becomes 50 and -70 becomes -50.
		hStretch = Math.max(-50, hStretch);
		hStretch = Math.min(50, hStretch);
	}

	public final void pauseLyrics() {
		lyrics.pause();
	}

	public final void startLyrics() {
		lyrics.stopPlayer();
	}

	public final void muteAudio(boolean mute) {
		if (upstream != null) {
			upstream.upstreamMuteAudio(mute);
		}
	}

	public final boolean isLyricOnly() {
		return lyrics == null ? false : lyrics.isOnlyLrc();
	}

	public final void resumeLyrics() {
		lyrics.resume();
	}

	public final void releaseOverlay() {
		if (overlay != null) {
			overlay.stop();
			overlay = null;
		}
	}

	public void setBeautyLevel(int level) {
		// Clamps to [0, 100]: -5 becomes 0 and 150 becomes 100.
		beautyLevel = Math.max(0, level);
		beautyLevel = Math.min(beautyLevel, 100);
	}

	public final String getLrcPath() {
		return lyrics.getLrcPath();
	}

	@Override
	public void OnRecoProcessPercentCb(int arg0, int arg1) {
	}

	@Override
	public void OnRecoPrePreview() {
	}

	@Override
	public void OnRecoPreview() {
	}

	@Override
	public void OnRecoFinishCb(String arg0, int arg1) {
	}

	@Override
	public void OnRecoEncode() {
	}

	@Override
	public void OnRecoLeftTimeCb(int arg0, int arg1) {
	}

	public void seekLyric(int position) {
		lyrics.setVolume(position);
	}

	public final boolean seekLyricTime(long pos) {
		return lyrics.seekTo(pos);
	}

	public final int getLyricStartTime(int lrcIndex) {
		// Returns -1 when no lyrics object exists; otherwise reads the line's start time from the
		// renderer.
		return lyrics != null ? lyrics.getLrcLineInfo(lrcIndex).getStartTs() : -1;
	}

	public final int getLyricEndTime(int lrcIndex) {
		return lyrics != null ? lyrics.getLrcLineInfo(lrcIndex).getEndTs() : -1;
	}

	public final boolean isLyricInRange(int startTime, int endTime) {
		return lyrics.limitDuration(startTime, endTime) > 0;
	}

	public final String getLyricText(int lrcIndex) {
		return lyrics != null ? lyrics.getLrcLineInfo(lrcIndex).getLrcText() : null;
	}

	public final void setAudioUnmuted(boolean unmuted) {
		audioUnmuted = unmuted;
	}

	public static String[] parseLrcTags(String enc, String path) {
		String[] strings = null;
		LrcHandler handler = new LrcHandler();
		// Only a result of 1 yields an array; any other result returns null. The array holds mAl,
		// mAr and mTi in that order, with empty strings turned into null.
		int res = handler.parseLrc(path, enc);
		if (1 == res) {
			strings = new String[3];
			strings[0] = (handler.mAl != null && handler.mAl.length() > 0) ? handler.mAl : null;
			strings[1] = (handler.mAr != null && handler.mAr.length() > 0) ? handler.mAr : null;
			strings[2] = (handler.mTi != null && handler.mTi.length() > 0) ? handler.mTi : null;
		}
		handler = null;
		return strings;
	}

	public int setPreviewSize(int width, int height) {
		return 0;
	}

	public final void setPreview(VideoPreview videoView) {
		// The new view is prepared before the old one is stopped. Passing null stops the current
		// view but keeps the reference, so later render calls still reach it.
		if (videoView != null) {
			VideoPreview preview_ = preview;
			videoView.prepareRender();
			preview = videoView;
			if (preview_ != null) {
				preview_.stopRender();
			}
		} else if (preview != null) {
			preview.stopRender();
		}
	}

	public final void setLyricsPath(String path) {
		if (lyrics != null) {
			// Locked on the lyrics object because the render thread draws lyrics under the same
			// monitor.
			synchronized (lyrics) {
				lyrics.setLrcPath(path, 0);
			}
		}
	}

	/**
	 * 发送编码视频数据
	 * 
	 * @param data
	 *            视频数据
	 * @param size
	 *            数据长度
	 */
	private void sendVideo(byte[] data, int size) {
		if (upstream != null) {
			// Dropped when no upstream exists, for example after close.
			upstream.upstreamSendVideo(data, size, -1);
		}
	}

	@Override
	public void OnUpstreamJnicb(int msgId, int error, Object object) {
		// Called from native code. The message carries msgId in arg1 and error in arg2 and is
		// delivered by UpstreamEventHandler. The lock pairs with release, which removes pending
		// messages and sets the handler to null.
		synchronized (callbackLock) {
			Message message = new Message();
			message.what = 1;
			message.arg1 = msgId;
			message.arg2 = error;
			message.obj = object;
			if (uiHandler != null) {
				uiHandler.sendMessage(message);
			}
		}
	}

	public static String[] parseId3Tags(String path) {
		String[] strings = null;
		LrcHandler handler = new LrcHandler();
		handler.parseIDV3Tag(path);
		// Unlike parseLrcTags, success here depends only on a non-empty mTi; otherwise null is
		// returned.
		if (handler.mTi != null && handler.mTi.length() > 0) {
			strings = new String[3];
			strings[0] = (handler.mAl != null && handler.mAl.length() > 0) ? handler.mAl : null;
			strings[1] = (handler.mAr != null && handler.mAr.length() > 0) ? handler.mAr : null;
			strings[2] = (handler.mTi != null && handler.mTi.length() > 0) ? handler.mTi : null;
		}
		handler = null;
		return strings;
	}

	public static int[] getAudioInfo(boolean stereo) {
		return AudioRecorder.findSupportedFormat(stereo);
	}

	private int setSpeakerOn(boolean on) {
		int ret = 0;
		// Returns -1 and changes nothing when start has not obtained an AudioManager; otherwise
		// returns 0.
		if (audioManager == null) {
			ret = - 1;
		} else {
			int ver = Build.VERSION.SDK_INT;
			// SDK levels 3 and 4 switch by audio mode alone: normal mode for speaker on, in-call
			// mode for off.
			if (3 == ver || 4 == ver) {
				if (on) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				}

			} else if (((Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung"))) &&
					(5 == ver || 6 == ver || 7 == ver)) {

				// Samsung devices on SDK 5 to 7 pair the speakerphone switch with a mode change,
				// in opposite order for off and on. All other devices only toggle the
				// speakerphone.
				if (! on) {
					audioManager.setSpeakerphoneOn(on);

					audioManager.setMode(AudioManager.MODE_NORMAL);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_CALL);

					audioManager.setSpeakerphoneOn(on);
				}
			} else {
				audioManager.setSpeakerphoneOn(on);

			}

			// Recorded so pumpFrame calls back here only when the headset state differs from the
			// current routing.
			speakerOn = on;
		}

		return ret;
	}

	public void onSpeakerChange(boolean on) {
	}

	public long getPlayPosition() {
		return 0;
	}

	public void onSnapshot(int width, String path, String name, Bitmap bmp, int size) {
	}

	public void onPosition(long lPos) {
	}

	public void onRegionChanged(int region, boolean frontCam, VideoPreview view, Rect rect, float widthPercent, float heightPercent, float inDegree,
			float outDegree) {
	}

	protected static boolean isDirectFormat(int format) {
		boolean ret = false;
		// Formats 1 to 5 mark frames that take the video-filter path in onFrame; every other value
		// takes the YUV scaler path.
		switch (format) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			ret = true;
			break;
		}

		return ret;
	}

	public final void attachOverlay(Context context, RelativeLayout layout) {
		// Any previous overlay is stopped first, so only one overlay draws into frames.
		if (overlay != null) {
			overlay.stop();
			overlay = null;
		}

		overlay = new OverlayView(context, layout);
	}

	/**
	 * 释放相关资源
	 */
	protected final void releaseResources() {
		// Lyric playback is paused before the capture pipes stop and fully stopped after them, the
		// same order release uses.
		if (lyrics != null) {
			lyrics.pause();
		}

		if (audioPipe != null) {
			audioPipe.stop();
			audioPipe = null;
		}

		if (videoPipe != null) {
			videoPipe.stop();
			videoPipe = null;
		}

		if (lyrics != null) {
			lyrics.stopPlayback();
			lyrics = null;
		}

		if (overlay != null) {
			overlay.stop();
			overlay = null;
		}
	}

	/**
	 * 编码引擎泵取视频帧
	 * 
	 * @return 是否继续泵取
	 */
	protected final boolean pumpFrame() {
		// Called in a loop by RenderThread. It reads the stream's target frame rate on each pass,
		// so a reinit through applyPendingConfig takes effect.
		int fps = upstream.upstreamGetVideoFr();

		try {
			long realFps = fps;

			// While speaker routing is on, each pass switches to speakerphone when no wired or
			// Bluetooth A2DP headset is present, and back when one appears. setSpeakerOn is called
			// only when the state changes.
			if (speakerRouting && audioManager != null) {
				if (! audioManager.isWiredHeadsetOn() && ! audioManager.isBluetoothA2dpOn()) {
					if (! speakerOn) {
						setSpeakerOn(true);
					}
				} else {
					if (speakerOn) {
						setSpeakerOn(false);
					}
				}
			}

			// A startTime of 0 marks a fresh schedule, both at start and after applyPendingConfig
			// resets it; the first frame is then encoded at once.
			if (0 == startTime) {
				startTime = System.currentTimeMillis();
				frameCount++ ;

				processFrame(true, false);
				lastRenderTime = System.currentTimeMillis();
				// 20 / 4 gives a 5 ms pause between passes.
				Thread.sleep(20 / 4);
			} else {
				long cTime = System.currentTimeMillis();
				// Due time of the next frame, built from whole seconds plus a remainder. With fps
				// 15 and frameCount 20: 20 / 15 = 1 gives 1000 ms, and 20 % 15 = 5 times 1000 / 15
				// = 66 gives 330 ms, so the frame is due 1330 ms after startTime.
				long newTime = startTime + (frameCount / realFps) * 1000 + (frameCount % realFps) * (1000 / realFps);

				// Equivalent to cTime >= newTime: the frame is due, so it is encoded and its
				// preview queued.
				if (cTime - startTime >= newTime - startTime) {
					frameCount++ ;

					processFrame(true, false);
					lastRenderTime = System.currentTimeMillis();
					Thread.sleep(20 / 4);
				} else {
					// The frame is not due yet. If 50 ms or more has passed since the last render,
					// the preview is refreshed with enforce set, which skips encoding.
					long drtTime = System.currentTimeMillis() - lastRenderTime;

					if (drtTime >= 50) {
						processFrame(true, true);
						lastRenderTime = System.currentTimeMillis();
					}

					Thread.sleep(20 / 4);
				}
			}
		} catch (Exception ex) {
		}

		// Any exception, including an interrupted sleep, is swallowed and the loop continues; the
		// result is always true.
		return true;
	}

	/**
	 * 视频编码线程
	 */
	class RenderThread extends Thread {
		/**
		 * Volatile so the write in quit is seen by the loop in run without locking.
		 */
		private volatile boolean finished = false;

		@Override
		public void run() {
			while (! finished) {
				pumpFrame();
			}
		}

		/**
		 * Sets the flag and then waits for the current pumpFrame pass to finish, so callers may
		 * free buffers and native handles afterwards.
		 */
		public void quit() {
			finished = true;
			try {
				this.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	public Bitmap getSnapshot() {
		return null;
	}

	public void onMuteChanged(boolean mute) {
	}

	public void onFrameRate(int frameRate) {
	}

	protected final long getAvailableMemoryMb() {
		long avail = 0;

		// Needs the activity set by start; before start, activity is null and this call throws
		// NullPointerException.
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// Shifting by 20 divides by 1048576: 536870912 bytes becomes 512.
		avail = mi.availMem >> 20;
		return avail;
	}

	protected final void killBackgroundApps() {
		// Needs the activity set by start. Every package of each process that passes the
		// importance test below is passed to killBackgroundProcesses.
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
		if (appProcessList != null) {
			for (int i = 0; i < appProcessList.size(); i++) {
				ActivityManager.RunningAppProcessInfo appProcess = appProcessList.get(i);
				String[] pkgList = appProcess.pkgList;
				if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {// 重要性不高于服务级别的进程视为后台进程
					for (int j = 0; j < pkgList.length; j++) {
						activityManager.killBackgroundProcesses(pkgList[j]);
					}
				}
			}
		}
	}

	/**
	 * 处理帧和预览数据
	 */
	private void processFrame(boolean enqueue, boolean enforce) {
		// Nothing happens until onFrame has allocated outputBuffer, which it does on the first
		// frame. Pending configuration is applied before the frame is used.
		if (outputBuffer != null) {
			applyPendingConfig();

			if (previewBuffer == null) {
				// Sized to outputBuffer once; later frames reuse it.
				previewBuffer = ByteBuffer.allocate(outputBuffer.array().length);
			}

			// Both locks are held so the copy stays consistent while onFrame may be writing
			// outputBuffer.
			synchronized (previewBuffer) {
				synchronized (outputBuffer) {
					previewBuffer.clear();
					System.arraycopy(outputBuffer.array(), 0, previewBuffer.array(), 0, outputBuffer.array().length);

					// Decoration and overlay mixing pass the frame through an ARGB_8888 bitmap of
					// the stream size and back into previewBuffer. With neither present, the copy
					// is left as it is.
					if (upstream != null && ((overlay != null && overlay.canMix()) || scaler != null)) {
						int tempVWidth = upstream.upstreamGetVideoWidth();
						int tempVHeight = upstream.upstreamGetVideoHeight();

						if (null == frameBitmap) {
							frameBitmap = Bitmap.createBitmap(tempVWidth, tempVHeight, Bitmap.Config.ARGB_8888);
						}

						previewBuffer.rewind();
						frameBitmap.copyPixelsFromBuffer(previewBuffer);

						if (rgbFormat) {
							if (scaler != null) {
								scaler.draw(frameBitmap, 0);
							}

							if (overlay != null && overlay.canMix()) {
								overlay.drawOverlay(frameBitmap, 0);
							}
						} else {
							// On the YUV path, drawing needs the native handle; until processFrame
							// has opened it, decorations are skipped for that frame.
							if (0 != yuvBmpHandle) {
								if (scaler != null) {
									scaler.draw(frameBitmap, yuvBmpHandle);
								}

								if (overlay != null && overlay.canMix()) {
									overlay.drawOverlay(frameBitmap, yuvBmpHandle);
								}
							}
						}

						previewBuffer.clear();
						frameBitmap.copyPixelsToBuffer(previewBuffer);
					}
				}
			}

			// Video-filter path: lyrics are drawn into renderBuffer, the frame is converted and
			// sent to the encoder, then shown or queued for preview.
			if (rgbFormat) {
				int tempVWidth = upstream.upstreamGetVideoWidth();
				int tempVHeight = upstream.upstreamGetVideoHeight();
				// Once upstream reports audio muted, encoder input switches to previewBuffer,
				// which has no lyrics.
				if (upstream.upstreamIsMuteAudio()) {
					audioUnmuted = false;
				}

				boolean sticker = false;
				if (previewBuffer != null) {
					if (0 == previewFilterHandle) {
						previewFilterHandle = UMMedia.PlayerOpenVFilter();
					}

					// Four bytes per pixel: 640 × 480 needs 1228800 bytes.
					int cameraBufferLen = (tempVWidth * tempVHeight << 2);
					// Lyrics are drawn only while audio capture is running and the lyric renderer
					// is ready. They are also drawn only when the result is used: for preview, or
					// for encoding on a pass without enforce.
					if (audioPipe != null && lyrics != null && lyrics.isReady() && (renderEnabled || (audioUnmuted && ! enforce))) {
						if (frameBitmap == null) {
							frameBitmap = Bitmap.createBitmap(tempVWidth, tempVHeight, Bitmap.Config.ARGB_8888);
						}

						synchronized (previewBuffer) {
							previewBuffer.rewind();
							frameBitmap.copyPixelsFromBuffer(previewBuffer);
						}

						synchronized (lyrics) {
							lyrics.drawFrame(frameBitmap, 0);
						}

						sticker = true;

						if (renderBuffer == null) {
							renderBuffer = ByteBuffer.allocate(cameraBufferLen);
						}

						renderBuffer.clear();
						frameBitmap.copyPixelsToBuffer(renderBuffer);
					}

					// When no lyrics are drawn, renderBuffer becomes a plain copy, so the later
					// choice between the two buffers still finds current content.
					if (! sticker && (renderEnabled || audioUnmuted)) {
						if (renderBuffer == null) {
							renderBuffer = ByteBuffer.allocate(cameraBufferLen);
						}

						renderBuffer.clear();
						synchronized (previewBuffer) {
							System.arraycopy(previewBuffer.array(), 0, renderBuffer.array(), 0, cameraBufferLen);
						}
					}

					if (null == vFilterData) {
						vFilterData = new VideoFilterData();
					}

					vFilterData.mirror = 0;
					vFilterData.degree = 0;

					// Converts from pixelFormat (30 passed as 28) to output format 0 at the same
					// size, with no mirror or rotation.
					vFilterData.inFormat = pixelFormat == 30 ? 28 : pixelFormat;
					vFilterData.inWidth = tempVWidth;
					vFilterData.inHeight = tempVHeight;

					vFilterData.outFormat = 0;
					vFilterData.outWidth = tempVWidth;
					vFilterData.outHeight = tempVHeight;

					// Passes with enforce set only refresh the preview, so encoding is skipped.
					if (! enforce) {
						// Encoder frame size is width × height × 3 / 2: 640 × 480 gives 460800
						// bytes. The output array is allocated once and reused.
						int framBufferLen = (tempVWidth * tempVHeight * 3 >> 1);

						if (vFilterData.outBuf == null) {
							vFilterData.outBuf = new byte[framBufferLen];
						}

						// Encoder input is renderBuffer while audioUnmuted is true, else
						// previewBuffer. A filter result that is not positive sends nothing.
						if (audioUnmuted && renderBuffer != null) {
							synchronized (renderBuffer) {
								vFilterData.inBuf = renderBuffer.array();

								if (UMMedia.PlayerVFilterProcess(previewFilterHandle, vFilterData) > 0) {
									int encodeFormat = vFilterData.outFormat;
									sendVideo(vFilterData.outBuf, framBufferLen);
								}
							}
						} else {
							synchronized (previewBuffer) {
								vFilterData.inBuf = previewBuffer.array();

								if (UMMedia.PlayerVFilterProcess(previewFilterHandle, vFilterData) > 0) {
									int encodeFormat = vFilterData.outFormat;
									sendVideo(vFilterData.outBuf, framBufferLen);
								}
							}
						}
					}

					// Without enqueue (onFrame's direct call when there is no render thread), the
					// preview is drawn on this thread. Otherwise a message asks YuvRenderHandler
					// to draw it.
					if (! enqueue) {
						if (renderEnabled && renderBuffer != null) {
							synchronized (renderBuffer) {
								preview.renderVideo(renderBuffer.array(), pixelFormat, tempVWidth, tempVHeight);
							}
						} else {
							synchronized (previewBuffer) {
								preview.renderVideo(previewBuffer.array(), pixelFormat, tempVWidth, tempVHeight);
							}
						}
					} else {
						Message message = new Message();
						message.what = 1;
						message.arg1 = 2;
						message.obj = null;
						if (renderHandler != null) {
							renderHandler.sendMessage(message);
						}
					}
				}
			} else {
				// YUV path: same flow as above, but conversions use the native YUV/bitmap
				// processor and the scratch filterBuffer.
				int tempVWidth = upstream.upstreamGetVideoWidth();
				int tempVHeight = upstream.upstreamGetVideoHeight();
				if (upstream.upstreamIsMuteAudio()) {
					audioUnmuted = false;
				}

				boolean sticker = false;
				if (previewBuffer != null) {
					if (0 == yuvBmpHandle) {
						yuvBmpHandle = UMMedia.YuvBmpOpen();
					}

					int cameraBufferLen = (tempVWidth * tempVHeight << 2);
					if (audioPipe != null && lyrics != null && lyrics.isReady() && (renderEnabled || (audioUnmuted && ! enforce))) {
						if (frameBitmap == null) {
							frameBitmap = Bitmap.createBitmap(tempVWidth, tempVHeight, Bitmap.Config.ARGB_8888);
						}

						synchronized (previewBuffer) {
							previewBuffer.rewind();
							frameBitmap.copyPixelsFromBuffer(previewBuffer);
						}

						synchronized (lyrics) {
							lyrics.drawFrame(frameBitmap, yuvBmpHandle);
						}

						sticker = true;

						if (renderBuffer == null) {
							renderBuffer = ByteBuffer.allocate(cameraBufferLen);
						}

						renderBuffer.clear();
						frameBitmap.copyPixelsToBuffer(renderBuffer);
					}

					if (! sticker && (renderEnabled || audioUnmuted)) {
						if (renderBuffer == null) {
							renderBuffer = ByteBuffer.allocate(cameraBufferLen);
						}

						renderBuffer.clear();
						synchronized (previewBuffer) {
							System.arraycopy(previewBuffer.array(), 0, renderBuffer.array(), 0, cameraBufferLen);
						}
					}

					if (null == yuvFilterData) {
						yuvFilterData = new VideoFilterData();
					}

					yuvFilterData.mirror = 0;
					yuvFilterData.degree = 0;

					// yuvFilterData converts to the preview format and vFilterData converts to
					// output format 0 for the encoder; both take input format -1.
					yuvFilterData.inFormat = - 1;
					yuvFilterData.inWidth = tempVWidth;
					yuvFilterData.inHeight = tempVHeight;

					yuvFilterData.outFormat = pixelFormat == 30 ? 28 : pixelFormat;
					yuvFilterData.outWidth = tempVWidth;
					yuvFilterData.outHeight = tempVHeight;

					if (null == vFilterData) {
						vFilterData = new VideoFilterData();
					}

					vFilterData.mirror = 0;
					vFilterData.degree = 0;

					vFilterData.inFormat = - 1;
					vFilterData.inWidth = tempVWidth;
					vFilterData.inHeight = tempVHeight;

					vFilterData.outFormat = 0;
					vFilterData.outWidth = tempVWidth;
					vFilterData.outHeight = tempVHeight;

					// Sized like the four-byte-per-pixel buffers, width × height × 4, so it can
					// hold either conversion's output.
					if (filterBuffer == null) {
						filterBuffer = ByteBuffer.allocate(cameraBufferLen);
					}

					if (! enforce) {
						int framBufferLen_ = (tempVWidth * tempVHeight * 3 >> 1);
						// filterBuffer is locked for the whole encode, so the preview conversion
						// below cannot overwrite it before sendVideo reads it.
						synchronized (filterBuffer) {
							if (audioUnmuted && renderBuffer != null) {
								vFilterData.inBuf = renderBuffer.array();
								vFilterData.outBuf = filterBuffer.array();

								if (UMMedia.YuvBmpProcess(yuvBmpHandle, vFilterData) > 0) {
									int encodeFormat = vFilterData.outFormat;
									sendVideo(filterBuffer.array(), framBufferLen_);
								}
							} else {
								synchronized (previewBuffer) {
									vFilterData.inBuf = previewBuffer.array();
									vFilterData.outBuf = filterBuffer.array();

									if (UMMedia.YuvBmpProcess(yuvBmpHandle, vFilterData) > 0) {
										int encodeFormat = vFilterData.outFormat;
										sendVideo(filterBuffer.array(), framBufferLen_);
									}
								}
							}
						}
					}

					// A direct preview first converts the chosen buffer through yuvFilterData; a
					// queued preview posts a message instead.
					if (! enqueue) {
						synchronized (filterBuffer) {
							if (renderEnabled && renderBuffer != null) {
								yuvFilterData.inBuf = renderBuffer.array();
								yuvFilterData.outBuf = filterBuffer.array();

								if (UMMedia.YuvBmpProcess(yuvBmpHandle, yuvFilterData) > 0) {
									preview.renderVideo(filterBuffer.array(), pixelFormat, tempVWidth, tempVHeight);
								}
							} else {
								synchronized (previewBuffer) {
									yuvFilterData.inBuf = previewBuffer.array();
									yuvFilterData.outBuf = filterBuffer.array();

									if (UMMedia.YuvBmpProcess(yuvBmpHandle, yuvFilterData) > 0) {
										preview.renderVideo(filterBuffer.array(), pixelFormat, tempVWidth, tempVHeight);
									}
								}
							}
						}
					} else {
						Message message = new Message();
						message.what = 1;
						message.arg1 = 2;
						message.obj = null;
						if (renderHandler != null) {
							renderHandler.sendMessage(message);
						}
					}
				}
			}
		}
	}

	private static boolean isArmv5Cpu() {
		boolean ret = false;
		try {
			// Reads only the first line of /proc/cpuinfo. The result is true only if that line, in
			// lower case, starts with "processor" and mentions armv5 or (v5l). An IOException
			// leaves it false.
			FileReader localFileReader = new FileReader("/proc/cpuinfo");
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			String cpuInfo = localBufferedReader.readLine();
			cpuInfo = cpuInfo.toLowerCase();
			boolean bool = cpuInfo.startsWith("processor");
			if (! bool || (! cpuInfo.contains("armv5") && ! cpuInfo.contains("(v5l)"))) {
			} else {
				ret = true;
			}

			localBufferedReader.close();
		} catch (IOException ex) {
		}

		return ret;
	}

	public boolean startUpstream(int videoWidth, int videoHeight, int frameRate, int bitRate, int audioBitRate, int channels, int audioSampleRate, int bitsPerSample,
			String url, boolean enableBt) {
		boolean flag = false;

		// A support result of 0 fails at once without creating an Upstream.
		int support = Upstream.UpStreamCheckSupport();
		if (support == 0) {
			flag = false;
		} else {
			if (videoWidth > 0 && videoHeight > 0) {
				// 设置视频分辨率规格为8的倍数
				videoHeight = videoHeight >> 3 << 3;
				videoWidth = videoWidth >> 3 << 3;
			}

			speakerRouting = enableBt;
			upstream = new Upstream(this);

			// A 16000 Hz rate with nonzero sample bits is forced to 16-bit mono.
			if (16000 == audioSampleRate && bitsPerSample != 0) {
				bitsPerSample = 16;
				audioSampleRate = 16000;
				channels = 1;
			}

			// Hardware use comes from isHardwareAllowed, which subclasses may override. On success
			// state becomes 1; on failure the Upstream object is still kept.
			boolean res = upstream.upstreamInit(videoWidth, videoHeight, frameRate, bitRate, audioBitRate, channels, audioSampleRate, bitsPerSample, url, isHardwareAllowed());
			if (! res) {
				flag = false;
			} else {
				flag = true;
				state = 1;
			}
		}

		return flag;
	}

	protected boolean isHardwareAllowed() {
		return true;
	}

	/**
	 * 编码开始回调
	 */
	@Override
	public void onStart() {
		// The render thread is started here only if audio capture already exists.
		if (audioPipe != null) {
			startRenderThread();
		}
	}

	@Override
	public void onStop() {
		// Starts the frame pump, then audio capture if the stream carries audio and no recorder
		// exists yet.
		startRenderThread();

		if (audioPipe == null && upstream.upstreamGetAudioBr() > 0) {
			audioPipe = new AudioRecorder(upstream, this, speakerRouting);
			audioPipe.start();
		}
	}

	public void release() {
		// Teardown order: callbacks first, then audio, then the render thread is joined before
		// video stops, so no pass is in the middle of a frame when sources go away.
		state = 4;

		// Held under callbackLock so OnUpstreamJnicb cannot post to the handler while it is being
		// cleared.
		synchronized (callbackLock) {
			if (uiHandler != null) {
				uiHandler.removeMessages(1);
				uiHandler = null;
			}
		}

		if (lyrics != null) {
			lyrics.pause();
		}

		if (audioPipe != null) {
			audioPipe.stop();
			audioPipe = null;
		}

		running = false;

		if (renderThread != null) {
			renderThread.quit();
			renderThread = null;
		}

		if (videoPipe != null) {
			videoPipe.stop();
			videoPipe = null;
		}

		if (renderHandler != null) {
			renderHandler.removeMessages(1);
			renderHandler = null;
		}

		if (lyrics != null) {
			lyrics.stopPlayback();
			lyrics = null;
		}

		if (speakerRouting && audioManager != null) {
			// Restores the voice-call volume saved in start, then turns the speakerphone off.
			if (savedVolume >= 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
			}

			setSpeakerOn(false);

			audioManager = null;
		}

		if (preview != null) {
			preview.stopRender();
			preview = null;
		}

		if (overlay != null) {
			overlay.stop();
			overlay = null;
		}
	}

	public void close() {
		// release runs first, so the render thread has been joined before the upstream and the
		// native handles it uses are closed.
		this.release();

		if (upstream != null) {
			upstream.upstreamClose();
			upstream = null;
		}

		// Each native handle is closed once and reset to 0, so a second close skips it.
		if (0 != scaleHandle) {
			UMMedia.YuvBmpScaleClose(scaleHandle);
			scaleHandle = 0;
		}

		if (0 != yuvBmpHandle) {
			UMMedia.YuvBmpClose(yuvBmpHandle);
			yuvBmpHandle = 0;
		}

		if (0 != videoFilterHandle) {
			UMMedia.PlayerCloseVFilter(videoFilterHandle);
			videoFilterHandle = 0;
		}

		if (0 != previewFilterHandle) {
			UMMedia.PlayerCloseVFilter(previewFilterHandle);
			previewFilterHandle = 0;
		}

		filterData = null;
		previewBuffer = null;
		outputBuffer = null;
		renderBuffer = null;
		filterBuffer = null;
		frameBitmap = null;

		yuvFilterData = null;
		vFilterData = null;
	}

	public void setAudioGain(int gain) {
		if (audioPipe != null) {
			audioPipe.setGain(gain);
		}
	}

	public void sendAudio(byte[] data, int size) {
		if (upstream != null) {
			// Audio delivery also applies pending configuration, so changes take effect on
			// audio-only streams, which have no frame loop.
			applyPendingConfig();

			upstream.upstreamSendAudio(data, size, - 1);
		}
	}

	public byte[] getYuvFrame(int vWidth, int vHeight, byte[] data, int dataOff, int dataLen) {
		byte[] result = null;
		if (lyrics != null) {
			result = lyrics.mixAudio(data, dataOff, dataLen, 1);
		}
		return result;
	}

	@Override
	public void onFrame(byte[] data, int width, int rotatedWidth, int height, int oriention, int flip, int fmt) {
		// Frame source callback. It converts the frame into outputBuffer at the stream size, then
		// calls processFrame directly only when no render thread exists; otherwise RenderThread
		// picks the frame up.
		if (stopped) {
			return;
		}

		// Formats 1 to 5 go through the video filter with pixelFormat as output; others go through
		// the YUV scaler with output format -1.
		if (isDirectFormat(fmt)) {
			rgbFormat = true;

			fmt = UMMedia.ImageFormatChange(fmt);

			int tempVWidth = upstream.upstreamGetVideoWidth();
			int tempVHeight = upstream.upstreamGetVideoHeight();
			// An orientation change resets the crop: both deltas return to the Integer.MAX_VALUE
			// marker, which makes getCropRect return null, and the extra rotation is cleared.
			if (filterData != null && filterData.degree != oriention) {
				filterData.cropWDelta = Integer.MAX_VALUE;
				filterData.cropHDelta = Integer.MAX_VALUE;
				filterData.degreeDelta = 0;
			}

			if (0 == videoFilterHandle) {
				videoFilterHandle = UMMedia.PlayerOpenVFilter();
			}

			if (filterData == null) {
				filterData = new VideoFilterData();
			}

			if (outputBuffer == null) {
				// Allocated once from the stream size at the first frame; a later size change does
				// not reallocate it.
				outputBuffer = ByteBuffer.allocate(tempVWidth * tempVHeight << 2);
			}

			filterData.mirror = flip;
			filterData.degree = oriention;

			filterData.inBuf = data;
			filterData.inFormat = fmt;
			filterData.inWidth = width;
			filterData.inStride = rotatedWidth;
			filterData.inHeight = height;

			filterData.outFormat = pixelFormat;
			filterData.outWidth = tempVWidth;
			filterData.outHeight = tempVHeight;

			StringBuilder sb = new StringBuilder();
			sb.append("onPreviewRgbFrame,width: ").append(width).append(",height: ").append(height).append(",stride: ").append(rotatedWidth).append(",vwidth: ")
					.append(tempVWidth).append(",vheight: ").append(tempVHeight);

			// The lock is held while the filter writes, so processFrame never copies a
			// half-written frame. If the filter fails, the frame is dropped and processFrame is
			// not called.
			synchronized (outputBuffer) {
				outputBuffer.clear();
				filterData.outBuf = outputBuffer.array();

				if (UMMedia.PlayerVFilterProcess(videoFilterHandle, filterData) > 0) {
					if (beautyLevel > 0) {
						// Beauty processing works in place on the converted frame and is given its
						// pixel count: 640 × 480 passes 307200.
						UMMedia.FaceWhiteProcess(filterData.outBuf, filterData.outWidth * filterData.outHeight, beautyLevel, 0);
					}
				} else {
					return;
				}
			}

			if (renderThread == null) {
				processFrame(false, false);
			}
		} else {
			rgbFormat = false;

			fmt = UMMedia.ImageFormatChange(fmt);

			int tempVWidth = upstream.upstreamGetVideoWidth();
			int tempVHeight = upstream.upstreamGetVideoHeight();
			if (filterData != null && filterData.degree != oriention) {
				filterData.cropWDelta = Integer.MAX_VALUE;
				filterData.cropHDelta = Integer.MAX_VALUE;
				filterData.degreeDelta = 0;
			}

			if (0 == scaleHandle) {
				scaleHandle = UMMedia.YuvBmpScaleOpen(tempVWidth, tempVHeight);
			}

			if (filterData == null) {
				filterData = new VideoFilterData();
			}

			if (outputBuffer == null) {
				outputBuffer = ByteBuffer.allocate(tempVWidth * tempVHeight << 2);
			}

			filterData.mirror = flip;
			filterData.degree = oriention;

			filterData.inBuf = data;
			filterData.inFormat = fmt;
			filterData.inWidth = width;
			filterData.inStride = rotatedWidth;
			filterData.inHeight = height;

			filterData.outFormat = - 1;
			filterData.outWidth = tempVWidth;
			filterData.outHeight = tempVHeight;
			// Stretch applies only while the source is previewing.
			if (isOverlayActive()) {
				filterData.outHStretch = hStretch;
			} else {
				filterData.outHStretch = 0;
			}

			synchronized (outputBuffer) {
				outputBuffer.clear();
				filterData.outBuf = outputBuffer.array();

				if (UMMedia.YuvBmpScaleProcess(scaleHandle, filterData) > 0) {
					if (beautyLevel > 0) {
						UMMedia.FaceWhiteProcess(filterData.outBuf, filterData.outWidth * filterData.outHeight, beautyLevel, (int) scaleHandle);
					}
				} else {
					return;
				}
			}

			if (renderThread == null) {
				processFrame(false, false);
			}
		}
	}

	/**
	 * Settings staged by setPendingConfig and consumed by applyPendingConfig. All fields are
	 * guarded by locking this instance, and pending marks a set that has not been applied yet.
	 */
	private static class PendingConfig {
		int frameRate = 0;
		int videoBitrate = 0;
		int qp = 0;
		int audioBitrate = 0;
		boolean pending = false;
	}

	/**
	 * UI线程视频画面渲染器
	 */
	private static class YuvRenderHandler extends Handler {
		/**
		 * Weak, so a queued message does not keep a released engine alive; if the engine has been
		 * collected, the message does nothing.
		 */
		private WeakReference<PublishEngine> engine;

		public YuvRenderHandler(PublishEngine engine) {
			this.engine = new WeakReference<PublishEngine>(engine);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublishEngine fragment = engine.get();
				if (fragment != null) {
					// Draws renderBuffer when rendering is enabled and the buffer exists, else
					// previewBuffer; arg1 is not read.
					if (fragment.renderEnabled && fragment.renderBuffer != null) {

						synchronized (fragment.renderBuffer) {
							fragment.preview.renderVideo(fragment.renderBuffer.array(), fragment.pixelFormat, fragment.upstream.upstreamGetVideoWidth(),
									fragment.upstream.upstreamGetVideoHeight());
						}
					} else {
						synchronized (fragment.previewBuffer) {
							fragment.preview.renderVideo(fragment.previewBuffer.array(), fragment.pixelFormat, fragment.upstream.upstreamGetVideoWidth(),
									fragment.upstream.upstreamGetVideoHeight());
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * UI线程回调处理
	 */
	private static class UpstreamEventHandler extends Handler {
		private WeakReference<PublishEngine> engine;

		public UpstreamEventHandler(PublishEngine engine) {
			this.engine = new WeakReference<PublishEngine>(engine);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublishEngine publisher = engine.get();
				// Runs on the handler's thread. Messages that arrive after the engine is
				// collected, or when there is no callback, are dropped.
				if (publisher != null && publisher.callback != null) {
					publisher.callback.OnUpstreamJnicb(msg.arg1, msg.arg2, msg.obj);
				}

				break;
			}
		}
	}

	public final boolean start(Context context, Activity activity, FrameLayout layout, VideoPreview preview, boolean aspect) {
		int streamType = 0;
		boolean flag = false;
		// Must follow a successful startUpstream. Without an Upstream it returns false after only
		// preparing the preview and storing the views.
		aspectFlag = aspect;

		this.preview = preview;
		this.preview.prepareRender();

		this.context = context;
		this.activity = activity;
		if (upstream == null) {
			flag = false;
		} else {
			boolean good = upstream.upstreamStart();
			if (! good) {
				flag = false;
			} else {
				flag = true;
				state = 1;

				// Volume setup runs only when the stream carries audio.
				if (upstream.upstreamGetAudioBr() > 0) {
					audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					if (speakerRouting) {
						if (! audioManager.isWiredHeadsetOn() && ! audioManager.isBluetoothA2dpOn()) {
							setSpeakerOn(true);
						} else {
							setSpeakerOn(false);
						}

						streamType = AudioManager.STREAM_VOICE_CALL;
						savedVolume = audioManager.getStreamVolume(streamType);
						this.activity.setVolumeControlStream(streamType);
						// Speaker routing sets the voice-call stream to two thirds of its maximum,
						// with integer division: a maximum of 7 gives 4. The earlier level is
						// saved for release.
						audioManager.setStreamVolume(streamType, audioManager.getStreamMaxVolume(streamType) * 2 / 3, 0);
					} else {
						streamType = AudioManager.STREAM_MUSIC;
						// Otherwise music volume is only lowered, never raised, to at most two
						// thirds of the maximum: a maximum of 15 with current 12 gives 10.
						int newVolume = Math.min(audioManager.getStreamMaxVolume(streamType) * 2 / 3, audioManager.getStreamVolume(streamType));
						audioManager.setStreamVolume(streamType, newVolume, 0);
						this.activity.setVolumeControlStream(streamType);
					}
				}

				if (upstream.upstreamGetVideoBr() > 0) {
					// When video is enabled, audio capture starts later, in onStop (preview started).
					// Audio-only streams start the recorder here.
					videoPipe = new CameraPreview(context, activity, layout, upstream.upstreamGetVideoFr(), upstream.upstreamGetVideoWidth(),
							upstream.upstreamGetVideoHeight(), this, aspectFlag);
					// On camera failure it returns false at once; state stays 1 and upstream stays
					// started.
					if (! videoPipe.start()) {
						flag = false;
						return flag;
					}
				} else if (upstream.upstreamGetAudioBr() > 0) {
					if (audioPipe == null) {
						audioPipe = new AudioRecorder(upstream, this, speakerRouting);
						audioPipe.start();
					}
				} else {
					// A stream with neither a video nor an audio bitrate fails.
					flag = false;
				}
			}
		}
		return flag;
	}

	public void onLrcLine(String arg0, int startMs, int endMs) {
	}

	public void onLrcProgress(int arg0, int percent) {
	}

	public void onRelease() {
	}

	public void onStart2() {
	}

	public void onStop2() {
	}

	public void onLyricIndex(int startMs) {
	}

	public void onLyricCount(int count) {
	}

	public void onVideoSize(int width, int height, int arg2, int arg3) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public final void renderLyricBitmap(final Bitmap bitmap) {
		// Draws the current lyric frame onto the caller's bitmap under the same lock the render
		// path uses. It does nothing until lyrics are ready.
		if (upstream != null && lyrics != null && lyrics.isReady()) {
			synchronized (lyrics) {
				lyrics.drawFrame(bitmap, 0);
			}
		}
	}

	public int startEncode(String instanceId, String deviceId, int compress, int os, int audioSampleRate, int channels, int videoWidth, int videoHeight) {
		return 0;
	}

	public final void rotatePreview() {
		if (filterData != null) {
			// Adds a quarter turn and wraps: 270 becomes 0. The crop deltas return to the marker,
			// so getCropRect returns null until they are set again.
			filterData.degreeDelta += 90;
			filterData.degreeDelta = filterData.degreeDelta % 360;

			filterData.cropWDelta = Integer.MAX_VALUE;
			filterData.cropHDelta = Integer.MAX_VALUE;
		}
	}

	public final int getCurrentLyricIndex() {
		return hasLyrics() ? lyrics.getPlayTimeSec() : - 1;
	}

	public boolean parseLyricsFile(String url, String lrcPath, int fontSize, int canvasWidth, int canvasHeight, int loop) {
		int playerType = 0;
		int channels = 0;
		if (upstream != null) {
			// Player settings follow the stream's upstreamGetSr and upstreamGetCh values, or 0 for
			// both when audio is muted.
			playerType = upstream.upstreamGetSr();
			channels = upstream.upstreamGetCh();
			if (upstream.upstreamIsMuteAudio()) {
				playerType = 0;
				channels = 0;
			}
		}

		if (lyrics == null) {
			// Recreated here because release and releaseResources set lyrics to null.
			lyrics = new BitmapUtil();
		}

		return lyrics.openAndPlay(url, lrcPath, context, fontSize, canvasWidth, canvasHeight, loop, playerType, channels, speakerRouting);
	}

	public final boolean hasLyrics() {
		return lyrics != null ? lyrics.isPlaying() : false;
	}

	public final boolean applySticker(String path, int format, boolean isZip) {
		boolean flag = false;
		if (overlay != null) {
			flag = overlay.addGift(path, isZip, format);
		}
		return flag;
	}

	/**
	 * 应用新的配置
	 */
	private void applyPendingConfig() {
		// The frame rate, video bitrate, qp and audio bitrate are applied as one unit under the same lock as
		// setPendingConfig. This runs on the audio path and the frame path, so the change takes
		// effect on whichever comes first.
		synchronized (pendingConfig) {
			if (pendingConfig.pending) {
				if (videoPipe != null) {
					videoPipe.setFrameRate(pendingConfig.frameRate);
				}

				// Zeroing startTime makes pumpFrame restart its schedule at the next frame under
				// the new frame rate.
				startTime = 0;
				frameCount = 0;
				lastRenderTime = 0;
				if (upstream != null) {
					upstream.upstreamReInitMedia(pendingConfig.frameRate, pendingConfig.videoBitrate, pendingConfig.qp, pendingConfig.audioBitrate);
				}

				pendingConfig.pending = false;
			}
		}
	}

	public final void resetFilters() {
		if (filterData != null) {
			// Clears crop and rotation adjustments, then switches camera.
			filterData.cropWDelta = Integer.MAX_VALUE;
			filterData.cropHDelta = Integer.MAX_VALUE;
			filterData.degreeDelta = 0;
		}

		if (videoPipe != null) {
			videoPipe.switchCamera();
		}
	}

	public final void setPendingConfig(int frameRate, int videoBitrate, int qp, int audioBitrate) {
		// Only stores the values; they take effect on the next frame or audio packet through
		// applyPendingConfig.
		synchronized (pendingConfig) {
			pendingConfig.frameRate = frameRate;
			pendingConfig.videoBitrate = videoBitrate;
			pendingConfig.qp = qp;
			pendingConfig.audioBitrate = audioBitrate;
			pendingConfig.pending = true;
		}
	}

	public final void flushAudio() {
		if (audioPipe != null) {
			audioPipe.toggleMute();
		}
	}

	public final boolean isHeadsetConnected() {
		boolean flag = false;
		// Needs the context set by start.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
				flag = true;
			}
		}

		return flag;
	}

	public final boolean isOverlayActive() {
		return videoPipe != null ? videoPipe.isPreviewing() : false;
	}

	public final int getState() {
		// videoPipe.isPreviewing() decides whether onFrame passes hStretch to the YUV scaler; the
		// overlay field plays no part in this test.
		return state;
	}

	public final void setRenderEnabled(boolean enabled) {
		renderEnabled = enabled;
	}

	public void setDecoration(Bitmap temp, RectF src, int bottomMargin, int overlayWidth) {
		// A null bitmap removes the decoration. Otherwise the scaler is created once at the
		// current stream size and then given the new source.
		if (null == temp) {
			scaler = null;
		} else {
			if (scaler == null) {
				int tempVWidth = upstream.upstreamGetVideoWidth();
				int tempVHeight = upstream.upstreamGetVideoHeight();

				scaler = new BitmapScaler(tempVWidth, tempVHeight);
			}

			scaler.setSource(temp, src, bottomMargin, overlayWidth);
		}
	}

	public final int getLyricLineCount() {
		return lyrics != null ? lyrics.getLrcLineCount() : 0;
	}

	public final String[] parseLyricInfo(String lrcPath) {
		String[] strings = null;

		if (lyrics == null) {
			lyrics = new BitmapUtil();
		}

		// Returns null unless parsing yields 1 and getTi is non-empty. The array order is getAl,
		// getAr, getTi, with empty strings turned into null.
		int res = lyrics.parseLrcOnly(lrcPath);
		if (1 == res && lyrics.getTi() != null && lyrics.getTi().length() > 0) {
			strings = new String[3];

			String lyricsName = lyrics.getAl();
			strings[0] = (lyricsName != null && lyricsName.length() > 0) ? lyricsName : null;

			String lyricsArtist = lyrics.getAr();
			strings[1] = (lyricsArtist != null && lyricsArtist.length() > 0) ? lyricsArtist : null;

			String lyricsTitle = lyrics.getTi();
			strings[2] = (lyricsTitle != null && lyricsTitle.length() > 0) ? lyricsTitle : null;
		}

		return strings;
	}

	/**
	 * 按偏移量移动视频的裁切范围
	 * 
	 * @param width
	 *            水平偏移
	 * @param height
	 *            垂直偏移
	 * @return 范围坐标数组
	 */
	public final int[] getCropRect(int width, int height) {
		int[] rect = null;

		// Returns null while either crop delta holds the Integer.MAX_VALUE marker set by
		// orientation changes, rotatePreview and resetFilters.
		if (filterData != null && (Integer.MAX_VALUE != filterData.cropWDelta && Integer.MAX_VALUE != filterData.cropHDelta)) {
			int cropWDelta = 0;
			int cropHDelta = 0;
			// 按当前方向换算偏移
			int newOrientation = (filterData.degree + filterData.degreeDelta) % 360;
			// Maps the requested (width, height) move onto the frame axes for the current
			// orientation. Signs flip when the frame is mirrored at 0 and 180; 90 negates both
			// values and 270 keeps both.
			switch (newOrientation) {
			case 0:
				if (filterData.mirror == 0) {
					cropWDelta = height;
					cropHDelta = - width;
				} else {
					cropWDelta = - height;
					cropHDelta = width;
				}
				break;
			case 90:
				cropWDelta = - width;
				cropHDelta = - height;
				break;
			case 180:
				if (filterData.mirror == 0) {
					cropWDelta = - height;
					cropHDelta = width;
				} else {
					cropWDelta = height;
					cropHDelta = - width;
				}
				break;
			case 270:
				cropWDelta = width;
				cropHDelta = height;
				break;
			default:
				cropHDelta = width;
				cropWDelta = - height;
				break;
			}

			// The horizontal move is added to the stored cropWDelta, floored at 0, and capped at
			// the even slack inWidth - cropWidth. With inWidth 640, cropWidth 480, a stored 40 and
			// a move of 200, the sum 240 is capped to 160.
			if (filterData.inWidth > filterData.cropWDelta && cropHDelta != 0) {
				// 检测移动X坐标是否越界
				cropHDelta = Math.max(0, cropHDelta + filterData.cropWDelta);
				if (cropHDelta > filterData.inWidth - filterData.cropWidth) {
					cropHDelta = (filterData.inWidth - filterData.cropWidth) >> 1 << 1;
				}

				filterData.cropWDelta = cropHDelta;
			}
			// The vertical move works the same way: the stored cropHDelta plus the move, floored
			// at 0 and capped at the even slack of inHeight - cropHeight.
			if (filterData.inHeight > filterData.cropHeight && cropWDelta != 0) {
				// 检测移动Y坐标是否越界
				cropWDelta = Math.max(0, filterData.cropHDelta + cropWDelta);
				if (cropWDelta > filterData.inHeight - filterData.cropHeight) {
					cropWDelta = (filterData.inHeight - filterData.cropHeight) >> 1 << 1;
				}

				filterData.cropHDelta = cropWDelta;
			}

			// rect[0] and rect[2] hold the centred slack on each axis. rect[1] and rect[3] hold
			// the offsets, measured from the other edge where the orientation reverses that axis.
			// Other orientations leave all four at 0.
			rect = new int[4];

			switch (newOrientation) {
			case 0:
				rect[0] = (filterData.inWidth - filterData.cropWidth) >> 1 << 1;
				rect[1] = filterData.cropWDelta;
				rect[2] = (filterData.inHeight - filterData.cropHeight) >> 1 << 1;
				rect[3] = filterData.cropHDelta;
				break;
			case 90:
				rect[0] = (filterData.inHeight - filterData.cropHeight) >> 1 << 1;
				rect[1] = rect[0] - filterData.cropHDelta;
				rect[2] = (filterData.inWidth - filterData.cropWidth) >> 1 << 1;
				rect[3] = filterData.cropWDelta;
				break;
			case 180:
				rect[0] = (filterData.inWidth - filterData.cropWidth) >> 1 << 1;
				rect[1] = rect[0] - filterData.cropWDelta;
				rect[2] = (filterData.inHeight - filterData.cropHeight) >> 1 << 1;
				rect[3] = filterData.cropHDelta;
				break;
			case 270:
				rect[0] = (filterData.inHeight - filterData.cropHeight) >> 1 << 1;
				rect[1] = filterData.cropHDelta;
				rect[2] = (filterData.inWidth - filterData.cropWidth) >> 1 << 1;
				rect[3] = rect[2] - filterData.cropWDelta;
				break;
			}
		}

		return rect;
	}
}

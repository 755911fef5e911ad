/*
 * Runs the short-video singing screen. It gets a song and its lyric from a local file, a download
 * or a server search, then lets the user pick a start line. It counts down, records through the
 * native Publish engine and previews the take with filters before handing songData to
 * SecSingMakeActivity. Progress is tracked in two fields: `state`, whose STATE_ values are
 * compared as ranges, and `recordMode`, which holds the preview playback mode. Engine callbacks
 * (OnRecoPrePreview, OnRecoPreview, OnRecoEncode, OnRecoFinishCb) and onDownloadEvent move the
 * screen on. java.util.Timer tasks and main-thread Handler posts pace the countdown and the
 * previews.
 */
package com.um.ushow.secsing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.publish.Publish;
import com.um.publish.UpstreamJniCallback;
import com.um.publish.VideoPreview;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.database.DownloadMusicDao;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog;
import com.um.ushow.dialog.ListDialog2;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.StartRecordTipDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.FilteredSongListPacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.MusicPacket;
import com.um.ushow.httppacket.SecSingCfgParser;
import com.um.ushow.httppacket.SingInfo;
import com.um.ushow.room.MusicManager;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.StorageUtil;
import com.um.ushow.util.SystemDialogWatcher;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SecSingRecordActivity extends BaseActivity implements
		UpstreamJniCallback, SecSingDownListener {

	private static final String TAG = "SecSingRecordActivity";
	/**
	 * Several places test these values by range rather than by equality, so renumbering changes
	 * behaviour. resetRecord acts below STATE_MAKING_VIDEO (9), onStop acts up to
	 * STATE_TIMEOUT_WAIT (6), and onBackPressed allows only 0–4 and 8. STATE_COUNT_DOWN is 0,
	 * below STATE_IDLE, so it falls inside every "less than" range.
	 */
	static final int STATE_IDLE = 1;
	static final int STATE_COUNT_DOWN = 0;
	private static final int STATE_RECORDING = 2;
	static final int STATE_PREPARE_FINISHED = 3;
	private static final int STATE_WAIT_FOR_FINISH = 5;
	private static final int STATE_WAIT_FOR_PREVIEW = 7;
	static final int STATE_PREVIEWING = 8;
	static final int STATE_MAKING_VIDEO = 9;
	
	static final int STATE_END_RECORD = 4;
	static final int STATE_TIMEOUT_WAIT = 6;
	static final int STATE_FINISHED = 10;
	/**
	 * Written from the main thread and from timer tasks; only stopTimers and the lyric timer
	 * methods synchronize, and they do not guard this field.
	 */
	int state = STATE_IDLE;

	/**
	 * Preview playback mode, separate from `state`. IDLE means the preview has not been started
	 * since the last reset, PAUSED means it is stopped mid-way, and PREVIEWING means it is
	 * playing. The play button and the filter setters use it to choose between a full restart and
	 * a resume.
	 */
	private static final int RECORDMODE_IDLE = 0;
	private static final int RECORDMODE_PAUSED = 1;
	private static final int RECORDMODE_PREVIEWING = 2;

	protected UShowApp app;

	private View titleLayout;
	private View backBtn;
	private View cameraBtn;
	private View faceMaskBtn;
	private View effectBtn;
	private View filterNextBtn;
	private View effectFinishBtn;
	private View effectCancelBtn;
	private View updateLyricBtn;
	private View problemBtn;

	private View waitSingLayout;
	View selectSongLayout;
	private View singLayout;
	private View effectLayout;
	ImageView singFinishBtn;
	View selectSongGuideLayout;
	private View moreEffectTip;
	private View lyricPosGuideLayout;
	private View songLoadingLayout;
	private ProgressBar songLoadingProgressBar;
	private TextView songLoadingTv;
	private View previewLoadingLayout;
	private View makeWaitLayout;
	ProgressBar makingProgressBar;
	TextView makeWaitTv;
	View timeoutLayout;
	private ImageView timeoutIv;
	private View lyricLoadingLayout;
	private View lyricLoadingView;
	private View noLyricTipTv;
	private View lyricPosSelectLayout;
	private SecSingRecordLyricPosSelectView lyricPosSelectView;
	private RelativeLayout sceneLayout;
	private View thinfaceBtn;
	private View thinfaceMark;
	private View sceneMark;

	private boolean thinfaceOn = false;
	private boolean sceneOn = false;

	/**
	 * Replaced by each initPublish call. onDestroy and onStop close it and set it to null, which
	 * is why the public setters and callbacks check for null first.
	 */
	Publish publish;

	private RelativeLayout videoLayout;
	private FrameLayout cameraPreview;
	private VideoPreview videoPreview;
	private VideoPreview glSurfaceView;

	private int screenWidth;

	View playBtn;
	SecSingRecordCountDownBar countDownBar;
	SecSingRecordDrawLyricView drawLyricView;
	LrcPreviewView lrcPreviewView;
	private TextView matchModeSignTv;

	/**
	 * Song position in ms where music playback begins: up to 10 s before recordLength, never below
	 * 0 (see startRecordCountdown).
	 */
	private int musicStartOffset;
	/**
	 * Song position in ms where the recorded part starts. It is copied back into
	 * songData.startTime when the countdown starts.
	 */
	int recordLength;

	/**
	 * Passed between screens as the "secsing_data" Parcelable extra and changed in place by nearly
	 * every step. It holds the song and lyric paths, the start time, the effect choices and, at
	 * the end, the video path.
	 */
	SecSingData songData;

	/**
	 * Set by OnRecoFinishCb. Together with state == STATE_FINISHED it gates finishIfReady, so the
	 * hand-off waits for both conditions in either order.
	 */
	private boolean recordDone;
	/**
	 * Cleared by OnRecoPrePreview and set by OnRecoPreview; onPreviewStarted needs it true before
	 * it switches to the preview UI.
	 */
	private boolean previewReady;

	/**
	 * Non-null while a download is in progress: task id 3 fetches a song and id 2 fetches a lyric.
	 * onDownloadEvent clears it on completion or failure. onBackPressed and the select-song click
	 * check it to block leaving mid-download.
	 */
	SecSingDownTask downloadTask;

	private SecSingCfgParser cfgParser;

	private PromptDialog cancelDownloadDialog;

	private FinishOnReceiver phoneReceiver = null;

	/**
	 * Created with the activity on the main thread. Engine callbacks and delayed UI steps are
	 * posted here, and onDestroy removes every pending post.
	 */
	Handler handler = new Handler();

	/**
	 * Parsed lyric for songData.lyricPath. loadLyric treats non-null as "already loaded" and only
	 * re-shows the selector, so code that changes the lyric file sets it to null first.
	 */
	private SecSingLrcParser lrcData;

	private PromptDialog discardDialog;

	private SystemDialogWatcher orientationWatcher;

	private FaceMaskPanel recordController;
	private PreviewController previewController;

	int recordMode;

	/**
	 * Carries the countdown, start-recording and progress tasks. A cancelled java.util.Timer
	 * cannot be reused, so startRecordCountdown builds a new one each time.
	 */
	private Timer countdownTimer;
	TimerTask countdownTask;
	private TimerTask progressTask;
	private TimerTask stopTask;
	/**
	 * Runs only PreviewPollTask during the post-recording preview; it is replaced in startLrcTimer
	 * and cancelled in stopLrcTimer.
	 */
	Timer lrcTimer;
	private TimerTask lrcTask;

	private ProgressDialog submitProgressDlg;
	private PromptDialog noLyricDialog;

	/**
	 * Acts only when the engine has reported the preview ready and the screen is in
	 * STATE_WAIT_FOR_PREVIEW. If the ready callback arrives in any other state, this does nothing.
	 * When isFront is false, the preview is started so its position and lyric timer are set up,
	 * then paused at once.
	 */
	final void onPreviewStarted() {
		if (previewReady && state == STATE_WAIT_FOR_PREVIEW) {
			state = STATE_PREVIEWING;
			previewLoadingLayout.setVisibility(View.GONE);
			filterNextBtn.setVisibility(View.VISIBLE);
			problemBtn.setVisibility(View.GONE);
			previewController.showPanel();
			startRecordPreview();
			if (!isFront) {
				pausePreview();
			}
		}
	}

	/**
	 * Plays the preview from the beginning. The lyric overlay is restarted at songData.startTime
	 * for songData.recordDuration. Looping is switched off and the engine preview is reset before
	 * it starts, then the 50 ms lyric poll begins. Compare resumePreview, which continues from the
	 * paused point without reset.
	 */
	private void startRecordPreview() {
		recordMode = RECORDMODE_PREVIEWING;
		lrcPreviewView.setVisibility(View.VISIBLE);
		lrcPreviewView.start(songData.lyricPath, songData.startTime, songData.recordDuration);
		playBtn.setVisibility(View.GONE);
		if (publish != null) {
			publish.publishRecoSetLoopPlay(false);
			publish.publishRecoResetPreview();
			publish.publishRecoStartPreview();
		}
		startLrcTimer();
	}

	/**
	 * Continues a paused preview from its current position. It neither resets the engine preview
	 * nor restarts the lyric overlay or its timer.
	 */
	private void resumePreview() {
		recordMode = RECORDMODE_PREVIEWING;
		playBtn.setVisibility(View.GONE);
		publish.publishRecoStartPreview();
	}

	final void pausePreview() {
		recordMode = RECORDMODE_PAUSED;
		playBtn.setVisibility(View.VISIBLE);
		publish.publishRecoPausePreview();
	}

	/**
	 * Enters STATE_WAIT_FOR_PREVIEW and shows the loading overlay. PreviewStartTask is posted to
	 * run 2 s later on the main handler.
	 */
	final void showPreviewLoading() {
		state = STATE_WAIT_FOR_PREVIEW;
		previewLoadingLayout.setVisibility(View.VISIBLE);
		handler.postDelayed(new PreviewStartTask(this), 2000L);
	}

	/**
	 * Enters STATE_MAKING_VIDEO with progress at 0 %. From this state on, OnRecoProcessPercentCb
	 * forwards status 6 percentages to the UI.
	 */
	private void showMakeWaitLayout() {
		state = STATE_MAKING_VIDEO;
		makeWaitLayout.setVisibility(View.VISIBLE);
		makeWaitTv.setText(String.format(getString(R.string.secsing_make_wait), 0));
		makingProgressBar.setProgress(0);
		handler.postDelayed(new RecordCountdownTask(this), 2000L);
	}

	/**
	 * Time-up screen. The background view gets a tween animation and timeoutIv plays the frame
	 * animation once. HideAnimationTask is posted 2 s later with that drawable.
	 */
	private void showTimeOutView() {
		LogUtil.log(TAG, "showTimeOutView");
		state = STATE_TIMEOUT_WAIT;
		timeoutLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.anim_secsing_timeup_bg);
		timeoutLayout.findViewById(R.id.bg_iv).startAnimation(anim);
		AnimationDrawable anim2 = (AnimationDrawable) getResources()
				.getDrawable(R.drawable.animation_secsing_timeup);
		timeoutIv.setImageDrawable(anim2);
		// setOneShot must come before start() so the frame sequence stops on its last frame.
		anim2.setOneShot(true);// 不循环播放
		anim2.start();
		handler.postDelayed(new HideAnimationTask(this, anim2), 2000L);
	}

	/**
	 * Prepares the countdown before recording. The song begins at musicStartOffset and runs as a
	 * lead-in until recordLength, where recording should start. The lead-in is the countdown
	 * length, with a 2 s minimum.
	 */
	private void startRecordCountdown() {
		countDownBar.setProgress(0L, -1L);
		drawLyricView.setCountdown(3);
		state = STATE_COUNT_DOWN;
		recordDone = false;
		recordMode = RECORDMODE_IDLE;
		songData.lyricLineIndex = lyricPosSelectView.getCurrentLine();
		// Match mode keeps the start time it was launched with; free mode takes the start of the
		// line chosen in the selector.
		if (!songData.freeMode) {
			recordLength = songData.startTime;
		} else {
			recordLength = lyricPosSelectView.getCurrentStartTime();
		}
		// the music starts up to 10 seconds before the selected position
		if (recordLength < 10000) {
			musicStartOffset = 0;
		} else {
			musicStartOffset = recordLength - 10000;
		}
		songData.startTime = recordLength;
		drawLyricView.setLyrics(lrcData, songData.startTime);
		drawLyricView.startScroll(true, 500);
		// Example: recordLength 45000 gives musicStartOffset 35000 and a 10000 ms lead-in. For
		// recordLength 1200, musicStartOffset is 0 and the 1200 ms lead-in is raised to 2000.
		int duration = recordLength - musicStartOffset;
		if (duration < 2000) {
			duration = 2000;
		}
		// Extra wait that covers the gap when the lead-in was raised to 2000, plus 500 ms. For
		// 45000: 10000 − 10000 + 500 = 500. For 1200: 2000 − 1200 + 500 = 1300. For 0: 2000 − 0 +
		// 500 = 2500.
		int stopTime = duration - (recordLength - musicStartOffset) + 500;
		// Cancels any previous timer so tasks from an earlier countdown stop firing into this one.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		countdownTask = new CountdownTimerTask(this);
		// The first tick comes after 500 ms, then the period is a fifth of the lead-in, e.g. every
		// 2000 ms for 10000 or every 400 ms for 2000.
		countdownTimer.schedule(countdownTask, 500L, duration / 5);
		if (stopTime > 0) {
			stopTask = new StartRecordingTask(this);
			countdownTimer.schedule(stopTask, stopTime);
		} else {
			startRecording();
			state = STATE_PREPARE_FINISHED;
		}
		// Shares countdownTimer, so stopTimers cancels the progress polling together with the
		// countdown.
		startProgressTask();
	}

	/**
	 * Starts capture in STATE_RECORDING. The watermark timing begins at the lead-in length
	 * (recordLength − musicStartOffset). The engine starts at recordLength in the song, and
	 * cfgParser.limitTime is converted from seconds to ms. The duration the engine returns is
	 * stored in songData and fills the countdown bar.
	 */
	final void startRecording() {
		state = STATE_RECORDING;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.secsing_videoend_logo);
		publish.publishSetWaterMarkTimes(recordLength - musicStartOffset, 1500, 200, 1000);
		publish.publishSetWaterMark(0xB2FFFFFF, app.getUserInfo().getNickname(),
				"YouShow.秒唱", bitmap, 22);
		publish.publishSetWaterMarkVSpace(10, 3);
		songData.recordDuration = publish.publishStartReco(songData.songPath, null,
				0x4CFFFFFF, 0xFFFFBE26, 0xFFFFFFFF, 22, recordLength,
				cfgParser.limitTime * 1000);
		countDownBar.setProgress(songData.recordDuration, songData.recordDuration);
		drawLyricView.startScroll(false, 0);
	}

	/**
	 * Needs countdownTimer to exist; it is called only from startRecordCountdown, after the timer
	 * is created. Runs every 50 ms.
	 */
	private void startProgressTask() {
		progressTask = new PlaybackProgressTask(this);
		countdownTimer.schedule(progressTask, 0L, 50L);
	}

	/**
	 * Synchronized on the activity, the same lock as the lyric timer methods. It cancels the
	 * countdown, start and progress tasks and hides the singing UI. The view null checks matter
	 * because onDestroy calls this even when onCreate returned before initViews.
	 */
	final synchronized void stopTimers() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (singLayout != null) {
			singLayout.setVisibility(View.GONE);
		}
		if (drawLyricView != null) {
			drawLyricView.clear();
			drawLyricView.setVisibility(View.GONE);
		}
		if (countDownBar != null) {
			countDownBar.reset();
			countDownBar.setVisibility(View.GONE);
		}
	}

	/**
	 * First poll after 100 ms, then every 50 ms; any earlier lyric timer is cancelled first.
	 */
	private synchronized void startLrcTimer() {
		if (lrcTimer != null) {
			lrcTimer.cancel();
		}
		lrcTimer = new Timer();
		lrcTask = new PreviewPollTask(this);
		lrcTimer.schedule(lrcTask, 100L, 50L);
	}

	private synchronized void stopLrcTimer() {
		if (lrcTimer != null) {
			lrcTimer.cancel();
			lrcTimer = null;
		}
	}

	/**
	 * Builds lyricDir/<song file name without extension>.<lyricType>. For example,
	 * "/x/songs/abc.mp3" with type "lrc" gives lyricDir + "/abc.lrc". It returns null when the
	 * path or type is empty, when the name has no '.', or when the last '.' comes before the last
	 * '/'.
	 */
	private String buildOutputPath(SecSingData mid) {
		String filePath = null;
		if (!TextUtils.isEmpty(mid.songPath) && !TextUtils.isEmpty(mid.lyricType)) {
			int start = mid.songPath.lastIndexOf('/') + 1;
			int end = mid.songPath.lastIndexOf("."); // 剔除格式
			if (start >= 0 && start <= end && end <= mid.songPath.length()) {
				String fileName = mid.songPath.substring(start, end);
				filePath = AppConfig.lyricDir + "/" + fileName + "." + mid.lyricType;
			}
		}
		return filePath;
	}

	/**
	 * Does nothing for null data; otherwise the data travels under the key onCreate reads.
	 */
	public static void startWithData(Activity mainActivity, SecSingData songData) {
		if (songData != null) {
			Intent intent = new Intent(mainActivity, SecSingRecordActivity.class);
			intent.putExtra("secsing_data", songData);
			mainActivity.startActivity(intent);
		}
	}

	/**
	 * Builds SecSingData from singInfo. A startTime of 0 or more selects match mode at that
	 * position; a negative value selects free mode starting at 0. With a null singInfo no extra is
	 * added, so onCreate sends the user on to song selection.
	 */
	public static void startRecord(Context mainActivity, int startTime, String topicName, SingInfo singInfo,
			long sceneSongId) {
		LogUtil.log("SecSingStartRecordActivity", String.format(
				"startActivtity startTime:%d topicName:%s  ssid:%d", startTime, topicName, sceneSongId));
		Intent intent = new Intent(mainActivity, SecSingRecordActivity.class);
		if (singInfo != null) {
			SecSingData intentData = new SecSingData();
			intentData.mode = 2;
			intentData.musicId = singInfo.musicId;
			intentData.songName = singInfo.songName;
			intentData.singer = singInfo.singer;
			intentData.songUrl = singInfo.url;
			intentData.lyricUrl = singInfo.wordsUrl;
			intentData.lyricType = singInfo.wordsType;
			intentData.topicName = topicName;
			intentData.sceneSongId = sceneSongId;
			if (startTime >= 0) {
				intentData.startTime = startTime;
				intentData.freeMode = false;
			} else {
				intentData.startTime = 0;
				intentData.freeMode = true;
			}
			intent.putExtra("secsing_data", intentData);
		}
		mainActivity.startActivity(intent);
	}

	/**
	 * Exactly one match downloads that lyric directly; several matches open a choice list handled
	 * by SongSearchResultListener. No match, a null packet or a failed request all fall back to
	 * findLocalLyric with a different message.
	 */
	private void handleSearchResult(HttpResponse2 resp) {
		if (resp.isSuccess()) {
			FilteredSongListPacket packet = resp.getSongListPacket();
			if (packet != null && packet.songs != null) {
				if (packet.songs.size() > 0) {
					if (packet.songs.size() == 1) {
						MusicPacket song = (MusicPacket) packet.songs.get(0);
						songData.lyricUrl = song.murl;
						songData.lyricType = song.type;
						downloadOnlineLyric();
					} else {
						new ListDialog(this, packet.songs, new SongSearchResultListener(this), true).show();
					}
				} else {
					findLocalLyric(getString(R.string.music_search_lyric_null));
				}
			} else {
				findLocalLyric(getString(R.string.music_search_lyric_null));
			}
		} else {
			findLocalLyric(getString(R.string.music_search_lyric_failed));
		}
	}

	/**
	 * The left button runs RecordRetryListener, carrying the cancel flag from the caller.
	 */
	private void showDiscardDialog(boolean cancel) {
		discardDialog = new PromptDialog(this, getString(R.string.discard_record_video_tip), true);
		discardDialog.setLeftListener(new RecordRetryListener(this, cancel));
		discardDialog.show();
	}

	/**
	 * Sets both engine effects to the given flags: stretch 10 or 0, and the scene played or
	 * stopped.
	 */
	private void applyEffects(boolean thinfaceOn, boolean scene) {
		if (thinfaceOn) {
			publish.publishStretch(10);
		} else {
			publish.publishStretch(0);
		}
		if (scene) {
			playScene();
		} else {
			publish.publishEffectStop();
		}
	}

	/**
	 * Ignored from STATE_MAKING_VIDEO on. It stops both timers, clears the preview filters, and
	 * closes the engine and preview before returning to STATE_IDLE. Only with resetUI does it
	 * restore the pre-recording layout and build a fresh engine through initPublish. That call
	 * also reapplies effects and the face mask from songData and reloads the lyric.
	 */
	final void resetRecord(boolean resetUI) {
		if (state < STATE_MAKING_VIDEO) {
			stopTimers();
			stopLrcTimer();
			previewController.resetFilters();
			publish.publishStopPreview();
			publish.publishClose();
			recordDone = false;
			state = STATE_IDLE;
			videoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_liveroom_topgradient));
			if (resetUI) {
				selectSongLayout.setVisibility(View.VISIBLE);
				cameraBtn.setVisibility(View.VISIBLE);
				faceMaskBtn.setVisibility(View.VISIBLE);
				videoPreview.setVisibility(View.VISIBLE);
				problemBtn.setVisibility(View.VISIBLE);
				countDownBar.setVisibility(View.GONE);
				singLayout.setVisibility(View.GONE);
				matchModeSignTv.setVisibility(View.GONE);
				filterNextBtn.setVisibility(View.GONE);
				playBtn.setVisibility(View.GONE);
				lrcPreviewView.stop();
				lrcPreviewView.setVisibility(View.INVISIBLE);
				initPublish();
			}
		}
	}

	/**
	 * Copies assets/mvfilter/<name> into EFFECT_PATH the first time; if the file already exists,
	 * the copy is skipped. The destination path is returned even when the copy fails and the
	 * partial file is deleted, so callers must check that the file exists, as applyFilter does.
	 */
	private String copyAssetFile(String assetFile) {
		InputStream stream = null;
		FileOutputStream fos = null;
		String dest = AppConfig.EFFECT_PATH + File.separator + assetFile;
		File file = new File(dest);
		if (!file.exists()) {
			try {
				file.createNewFile();
				stream = getAssets().open("mvfilter" + File.separator + assetFile);
				fos = new FileOutputStream(file);
				byte[] data = new byte[1024];
				int cnt = -1;
				while ((cnt = stream.read(data)) != -1) {
					fos.write(data, 0, cnt);
				}
			} catch (Exception e) {
				file.delete();
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (Exception e) {
					file.delete();
				}
			}
		}
		return dest;
	}

	/**
	 * Shows the wait indicator and sends a lyric search for the title and singer from
	 * parseSongInfo, passing 1 for a fuzzy search and 2 for an exact one. The earlier requestId,
	 * if any, is passed to isEnabled before the new id replaces it. onResponse sends type 1
	 * responses to handleSearchResult.
	 */
	private void searchLyric(boolean useFuzzy) {
		if (requestId != null) {
			app.getRequestManager().isEnabled(requestId, true);
		}
		showLoading(getString(R.string.music_search_lyric_wait));
		String[] info = parseSongInfo();
		requestId = app.getRequestManager().requestSearchLyric(this, 1, info[0], info[1], useFuzzy ? 1 : 2);
	}

	// falls back to a lyric file already stored for the song; the message is not shown
	private void findLocalLyric(String message) {
		// File name without folder or extension, e.g. "/x/abc.mp3" gives "abc". It is matched
		// together with the ID3 or stored title and singer.
		String fileName = songData.songPath.substring(songData.songPath.lastIndexOf("/") + 1,
				songData.songPath.lastIndexOf("."));
		String[] info = parseSongInfo();
		songData.lyricPath = MusicManager.findLyricByNames(fileName, info[0], info[1]);
		if (songData.lyricPath == null) {
			showNoLyricDialog();
		} else {
			lrcData = null;
			loadLyric();
		}
	}

	/**
	 * The marks show the choices being tried, while thinfaceOn and sceneOn hold the last confirmed
	 * ones. With resetEffect (cancel or back), any effect whose mark differs from its confirmed
	 * flag is set back in the engine. Without it (finish), the marks become the new confirmed
	 * flags.
	 */
	private void hideEffectPanel(boolean resetEffect) {
		effectLayout.setVisibility(View.GONE);
		effectFinishBtn.setVisibility(View.GONE);
		effectCancelBtn.setVisibility(View.GONE);
		cameraBtn.setVisibility(View.VISIBLE);
		faceMaskBtn.setVisibility(View.VISIBLE);
		effectBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		problemBtn.setVisibility(View.VISIBLE);
		if (resetEffect) {
			if (thinfaceOn != (thinfaceMark.getVisibility() == View.VISIBLE)) {
				if (thinfaceOn) {
					publish.publishStretch(10);
				} else {
					publish.publishStretch(0);
				}
			}
			if (sceneOn != (sceneMark.getVisibility() == View.VISIBLE)) {
				if (sceneOn) {
					playScene();
				} else {
					publish.publishEffectStop();
				}
			}
		} else {
			this.thinfaceOn = thinfaceMark.getVisibility() == View.VISIBLE;
			this.sceneOn = sceneMark.getVisibility() == View.VISIBLE;
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_out);
		effectLayout.startAnimation(anim);
	}

	/**
	 * Creates and starts a new engine. It uses the configured video and audio parameters and a new
	 * timestamped output file, previewing into cameraPreview and videoPreview. Existing songData
	 * then has its saved effects and face mask reapplied and its lyric loaded. A missing songData
	 * is replaced with an empty one. Either way, the select-song guide appears when there is no
	 * song URL.
	 */
	private void initPublish() {
		publish = new Publish(this, true);
		publish.publishInitAudioVideo(cfgParser.params.width, cfgParser.params.height,
				cfgParser.params.videoBps, cfgParser.params.fps,
				cfgParser.params.sampleRate, cfgParser.params.channels,
				cfgParser.params.audioBps, cfgParser.params.videoQp,
				newOutputPath(), false);
		publish.publishStart(this, this, cameraPreview, videoPreview, true);
		if (songData != null) {
			thinfaceOn = songData.thinfaceOn;
			sceneOn = songData.sceneOn;
			applyEffects(thinfaceOn, sceneOn);
			setFaceMask(songData.faceMaskResId, songData.faceMaskRect);
			loadLyric();
			if (TextUtils.isEmpty(songData.songUrl)) {
				recordController.showSelectSongGuide();
			}
		} else {
			songData = new SecSingData();
			recordController.showSelectSongGuide();
		}
	}

	/**
	 * Moves toward a ready-to-sing screen, one step per call. If the song file is missing and a
	 * URL exists, it downloads the song and onDownloadEvent calls back in. If the lyric is already
	 * parsed, it only shows the selector. Otherwise it finds, parses or fetches a lyric and lays
	 * out the selector for match or free mode.
	 */
	private void loadLyric() {
		if (songData != null) {
			if (!FileUtil.isFileExists(songData.songPath)) { // 下载歌曲
				if (!TextUtils.isEmpty(songData.songUrl)) {
					// Singer and song name come from outside data and end up in a file path, so
					// the resolved path must stay inside SONG_PATH or the screen closes.
					String songPath = AppConfig.SONG_PATH + "/" + songData.singer + "-" + songData.songName
							+ ".ysb";
					if (!isInsideFolder(AppConfig.SONG_PATH, songPath)) {
						UShowHelper.showToast(getString(R.string.secsing_song_down_failed), Toast.LENGTH_SHORT);
						finish();
						return;
					}
					songData.songPath = songPath;
					// A file of that name may already exist from an earlier download. The
					// recursive call then passes the existence check and goes on to the lyric
					// steps.
					if (new File(songData.songPath).exists()) {
						loadLyric();
					} else {
						songLoadingLayout.setVisibility(View.VISIBLE);
						songLoadingLayout.bringToFront();
						// Downloads to "<path>temp"; onDownloadEvent renames the file once the
						// download completes.
						downloadTask = new SecSingDownTask(3, songData.songUrl, songData.songPath + "temp", this);
						downloadTask.execute();
					}
				}
			} else if (lrcData != null) {
				updateLyricBtn.setVisibility(View.VISIBLE);
				selectSongLayout.setVisibility(View.GONE);
				waitSingLayout.setVisibility(View.VISIBLE);
				lyricPosSelectLayout.setVisibility(View.VISIBLE);
			} else {
				if (TextUtils.isEmpty(songData.lyricPath)) {
					songData.lyricPath = MusicManager.findLyricFileForPath(songData.songPath);
					songData.lyricLineIndex = 0;
				}
				if (FileUtil.isFileExists(songData.lyricPath)) {
					lrcData = new SecSingLrcParser();
					lrcData.loadLrcFile(songData.lyricPath);
					// A file that parses to no lines is deleted and a fuzzy search runs instead.
					if (lrcData.mLrcLineList.size() == 0) {
						lrcData = null;
						new File(songData.lyricPath).delete();
						searchLyric(true);
					} else {
						if (!songData.freeMode) {
							songData.lyricLineIndex = lrcData.findLineIndex(songData.startTime);
							if (songData.lyricLineIndex < 0) {
								songData.lyricLineIndex = 0;
							}
							lyricPosSelectView.setSelectLocked(true);
							matchModeSignTv.setVisibility(View.VISIBLE);
						} else {
							lyricPosSelectView.setSelectLocked(false);
							GuideManager.showSelectSongTip(this, lyricPosGuideLayout);
						}
						updateLyricBtn.setVisibility(View.VISIBLE);
						selectSongLayout.setVisibility(View.GONE);
						waitSingLayout.setVisibility(View.VISIBLE);
						lyricPosSelectLayout.setVisibility(View.VISIBLE);
						lyricPosSelectView.setLyric(lrcData, songData.lyricLineIndex);
						recordController.showWaitSingGuide();
						recordController.hideSelectSongGuide();
						// The type is taken from the text after the last '.', e.g. "abc.krc" gives
						// "krc". feedbackSongDesc and later downloads use it.
						int dot = songData.lyricPath.lastIndexOf(".") + 1;
						songData.lyricType = songData.lyricPath.substring(dot);
					}
				} else if (!downloadOnlineLyric()) {
					searchLyric(true);
				}
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops a
	 * sibling such as "/songs2/a" from matching base "/songs". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true only when a download was started, which needs a lyric URL, a type and a path
	 * from buildOutputPath. The file goes to "<path>temp" as task id 2, and the selector is
	 * swapped for the loading view until onDownloadEvent.
	 */
	final boolean downloadOnlineLyric() {
		boolean b = false;
		if (!TextUtils.isEmpty(songData.lyricUrl) && !TextUtils.isEmpty(songData.lyricType)) {
			String filePath = buildOutputPath(songData);
			if (filePath != null) {
				lyricPosSelectLayout.setVisibility(View.GONE);
				lyricLoadingLayout.setVisibility(View.VISIBLE);
				lyricLoadingView.setVisibility(View.VISIBLE);
				noLyricTipTv.setVisibility(View.GONE);
				downloadTask = new SecSingDownTask(2, songData.lyricUrl, filePath + "temp", this);
				downloadTask.execute();
				b = true;
			}
		}
		return b;
	}

	/**
	 * Named by the current time in ms, so every initPublish records into a new file.
	 */
	private String newOutputPath() {
		return AppConfig.VIDEO_PATH + "/" + System.currentTimeMillis() + ".mp4";
	}

	/**
	 * Returns {title, singer} for lyric lookups. For files other than .ysb, the ID3 fields from
	 * the engine are used: index 2 for the title and index 1 for the singer. A field is dropped
	 * when it is empty or mostly symbols. Any value not found there falls back to songData.
	 */
	private String[] parseSongInfo() {
		String songName = null;
		String singer = null;
		String[] info;
		if (!songData.songPath.endsWith(".ysb") && (info = Publish.publishParseIDV3(songData.songPath)) != null) {
			songName = info[2];
			String singe = info[1];
			if (TextUtils.isEmpty(songName) || AppUtil.isMostlySymbols(songName)) {// 检查ID3
				songName = null;
			}
			if (!TextUtils.isEmpty(singe) && !AppUtil.isMostlySymbols(singe)) {// 检查ID3
				singer = singe;
			}
		}
		return new String[]{!TextUtils.isEmpty(songName) ? songName : songData.songName,
				!TextUtils.isEmpty(singer) ? singer : songData.singer};
	}

	/**
	 * Marks start from the confirmed flags, so opening and cancelling the panel without changes
	 * leaves the engine as it was.
	 */
	private void showEffectPanel() {
		effectLayout.setVisibility(View.VISIBLE);
		effectFinishBtn.setVisibility(View.VISIBLE);
		effectCancelBtn.setVisibility(View.VISIBLE);
		effectLayout.bringToFront();
		backBtn.setVisibility(View.GONE);
		cameraBtn.setVisibility(View.GONE);
		faceMaskBtn.setVisibility(View.GONE);
		problemBtn.setVisibility(View.GONE);
		effectBtn.setVisibility(View.GONE);
		thinfaceMark.setVisibility(thinfaceOn ? View.VISIBLE : View.GONE);
		sceneMark.setVisibility(sceneOn ? View.VISIBLE : View.GONE);
		moreEffectTip.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_in);
		effectLayout.startAnimation(anim);
	}

	/**
	 * Sets up the effect player on sceneLayout on every call. The bundled scene zip is copied to
	 * EFFECT_PATH once, then played from there.
	 */
	private void playScene() {
		InputStream stream = null;
		FileOutputStream fos = null;
		publish.publishInitEffectPlayer(this, sceneLayout);
		String dest = AppConfig.EFFECT_PATH + "/scene_1.zip";
		File file = new File(dest);
		if (!file.exists()) {
			try {
				file.createNewFile();
				stream = getAssets().open("secsing_scene_1.zip");
				fos = new FileOutputStream(file);
				byte[] data = new byte[1024];
				int cnt = -1;
				while ((cnt = stream.read(data)) != -1) {
					fos.write(data, 0, cnt);
				}
			} catch (Exception e) {
				file.delete();
				// the scene is not played when copying fails
				return;
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (Exception e) {
					file.delete();
				}
			}
		}
		publish.publishEffectPlay(dest, 1, true);
	}

	/**
	 * When the config requires a bound phone and the user has none, the bind-phone prompt is shown
	 * and nothing starts. Otherwise the layout switches to singing and the countdown begins.
	 */
	final void startSing() {
		if (cfgParser.bindPhone == 1 && TextUtils.isEmpty(app.getUserInfo().getPhone())) {
			StatisticsReporter.logEvent104(1, 2);
			PromptDialog dialog = new PromptDialog(this,
					getString(R.string.secsing_bindphone_tip), true);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.secsing_bindphone),
					new BindPhoneClickListener(this));
			dialog.show();
		} else {
			updateLyricBtn.setVisibility(View.GONE);
			countDownBar.setVisibility(View.VISIBLE);
			singLayout.setVisibility(View.VISIBLE);
			singFinishBtn.setImageResource(R.drawable.ys_secsing_finished_btn_disable);
			// A non-null tag under this key makes a finish tap show the "not enough time" toast
			// instead of stopping.
			singFinishBtn.setTag(R.drawable.ys_secsing_finished_btn_disable, "disable");
			waitSingLayout.setVisibility(View.GONE);
			cameraBtn.setVisibility(View.GONE);
			faceMaskBtn.setVisibility(View.GONE);
			effectBtn.setVisibility(View.GONE);
			drawLyricView.setVisibility(View.VISIBLE);
			lyricPosSelectLayout.setVisibility(View.GONE);
			if (lyricPosGuideLayout.getVisibility() == View.VISIBLE) {
				lyricPosGuideLayout.clearAnimation();
				lyricPosGuideLayout.setVisibility(View.GONE);
			}
			recordController.hideWaitSingGuide();
			startRecordCountdown();
		}
	}

	/**
	 * Fills the feedback template with the id DownloadMusicDao finds for the song path, the lyric
	 * type, the singer and the title.
	 */
	final String feedbackSongDesc() {
		return String.format(getString(R.string.secsing_feedback_song_desc),
				DownloadMusicDao.getInstance(this).getSidByMd5(songData.songPath),
				songData.lyricType, songData.singer, songData.songName);
	}

	/**
	 * The left button runs CancelTaskClickListener.
	 */
	private void showCancelDownloadDialog() {
		cancelDownloadDialog = new PromptDialog(this,
				getString(R.string.cancel_download_song_tip), true);
		cancelDownloadDialog.setLeftListener(new CancelTaskClickListener(this));
		cancelDownloadDialog.show();
	}

	private void dismissNoLyricDialog() {
		if (noLyricDialog != null && noLyricDialog.isShowing()) {
			noLyricDialog.dismiss();
		}
	}

	/**
	 * The left button (search) runs ManualSearchClickListener and the right button (return) runs
	 * FinishOnClickListener.
	 */
	private void showNoLyricDialog() {
		noLyricDialog = new PromptDialog(this,
				getString(R.string.secsing_no_lyric_tips), true);
		noLyricDialog.setButtonTexts(getString(R.string.secsing_lyric_search),
				getString(R.string.global_return));
		noLyricDialog.setLeftListener(new ManualSearchClickListener(this));
		noLyricDialog.setRightListener(new FinishOnClickListener(this));
		noLyricDialog.show();
	}

	/**
	 * Shows the no-lyric text in the loading area and returns the layout to song selection while
	 * keeping the update-lyric button available.
	 */
	private void showNoLyricTip() {
		lyricLoadingLayout.setVisibility(View.VISIBLE);
		lyricLoadingView.setVisibility(View.GONE);
		noLyricTipTv.setVisibility(View.VISIBLE);
		if (waitSingLayout.getVisibility() != View.GONE) {
			waitSingLayout.setVisibility(View.GONE);
		}
		if (lyricPosSelectLayout.getVisibility() != View.GONE) {
			lyricPosSelectLayout.setVisibility(View.GONE);
		}
		if (selectSongLayout.getVisibility() != View.VISIBLE) {
			selectSongLayout.setVisibility(View.VISIBLE);
		}
		updateLyricBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Low means under a quarter of the music stream maximum, using integer division. For a maximum
	 * of 15 the limit is 3, so volumes 0–2 are low.
	 */
	private boolean isLowVolume() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int cu = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对应的音量大小
		if (cu < max / 4) { // 音量过低
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Dismisses any open discard dialog, then chooses the next screen from state.
	 * STATE_WAIT_FOR_FINISH (finish tapped) leads to preview loading, STATE_END_RECORD to the
	 * time-up view, and STATE_PREVIEWING to the making screen. The finish click and
	 * OnRecoPrePreview both call this. The first call leaves state at STATE_WAIT_FOR_PREVIEW, so
	 * the second does nothing.
	 */
	final void onRecordClosed() {
		if (discardDialog != null) {
			if (discardDialog.isShowing()) {
				discardDialog.dismiss();
			}
			discardDialog = null;
		}
		if (state == STATE_WAIT_FOR_FINISH) {
			showPreviewLoading();
		} else if (state == STATE_END_RECORD) {
			showTimeOutView();
		} else if (state == STATE_PREVIEWING) {
			showMakeWaitLayout();
		}
	}

	/**
	 * The recording time is used up: recording stops like a tap on the finish button, without
	 * its state change, since the time-up view already runs.
	 */
	final void showEnd() {
		if (publish != null) {
			publish.publishStopReco();
		}
		stopTimers();
	}

	/**
	 * Needs both the engine's finish callback and STATE_FINISHED. It saves the confirmed effects
	 * into songData before opening the make screen and closing this one.
	 */
	final void finishIfReady() {
		if (recordDone && state == STATE_FINISHED) {
			songData.thinfaceOn = thinfaceOn;
			songData.sceneOn = sceneOn;
			SecSingMakeActivity.start(this, songData);
			finish();
		}
	}

	/**
	 * The work is posted to the activity's handler so RecordClosedRunnable runs on the main
	 * looper.
	 */
	@Override
	public void OnRecoEncode() {
		LogUtil.log(TAG, "OnRecoEncode");
		handler.post(new RecordClosedRunnable(this));
	}

	/**
	 * Stores the finished video path and the duration the engine reports, then tries the hand-off.
	 */
	@Override
	public void OnRecoFinishCb(String path, int ret) {
		LogUtil.log(TAG, "OnRecoFinishCb path=" + path + " arg1=" + ret);
		songData.videoPath = path;
		songData.recordDuration = ret;
		recordDone = true;
		finishIfReady();
	}

	@Override
	public void OnRecoLeftTimeCb(int nResultCode, int leftTime) {
	}

	/**
	 * Marks the preview as not yet ready, stops the countdown timers and lets onRecordClosed
	 * choose the next screen.
	 */
	@Override
	public void OnRecoPrePreview() {
		LogUtil.log(TAG, "OnRecoPrePreview");
		isLowVolume();
		previewReady = false;
		stopTimers();
		onRecordClosed();
	}

	@Override
	public void OnRecoPreview() {
		LogUtil.log(TAG, "OnRecoPreview");
		previewReady = true;
		onPreviewStarted();
	}

	/**
	 * Only status 6 percentages are forwarded, and only once the making screen is up (state 9 or
	 * higher).
	 */
	@Override
	public void OnRecoProcessPercentCb(int nResultCode, int percent) {
		LogUtil.log(TAG, "OnRecoProcessPercentCb status=" + nResultCode + " percent=" + percent);
		if (nResultCode == 6 && state >= STATE_MAKING_VIDEO) {
			handler.post(new ProgressUpdateTask(this, percent));
		}
	}

	@Override
	public void OnUpstreamJnicb(int nError, int arg1, Object arg2) {
	}

	/**
	 * Binds the views and click handlers. The video area is made square, its height set to the
	 * visible screen width. Several overlays take that same height or centre on it. The countdown
	 * bar's top margin is set so the bar sits at the bottom edge of the square, offset by its
	 * getBarTop().
	 */
	@Override
	@SuppressLint("NewApi")
	protected void initViews() {
		titleLayout = findViewById(R.id.title_layout);
		backBtn = titleLayout.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		cameraBtn = titleLayout.findViewById(R.id.camera_btn);
		cameraBtn.setOnClickListener(this);
		faceMaskBtn = titleLayout.findViewById(R.id.face_mask_btn);
		effectBtn = titleLayout.findViewById(R.id.effect_btn);
		effectBtn.setOnClickListener(this);
		effectBtn.setVisibility(View.GONE);
		effectFinishBtn = titleLayout.findViewById(R.id.effect_finish_btn);
		effectFinishBtn.setOnClickListener(this);
		effectCancelBtn = titleLayout.findViewById(R.id.effect_cancel_btn);
		effectCancelBtn.setOnClickListener(this);
		problemBtn = titleLayout.findViewById(R.id.proplem_btn);
		problemBtn.setOnClickListener(this);
		filterNextBtn = titleLayout.findViewById(R.id.filter_next_btn);
		filterNextBtn.setOnClickListener(this);
		filterNextBtn.setVisibility(View.GONE);
		videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
		Rect rect = UShowHelper.getVisibleFrame(this);
		screenWidth = rect.right - rect.left;
		params.height = screenWidth;
		updateLyricBtn = videoLayout.findViewById(R.id.update_lyric_btn);
		updateLyricBtn.setOnClickListener(this);
		cameraPreview = (FrameLayout) videoLayout.findViewById(R.id.camera_preview);
		videoPreview = (VideoPreview) videoLayout.findViewById(R.id.video_preview);
		videoPreview.setOnClickListener(this);
		lrcPreviewView = (LrcPreviewView) videoLayout.findViewById(R.id.lrc_preivew_view);
		glSurfaceView = (VideoPreview) videoLayout.findViewById(R.id.gl_surfaceview);
		sceneLayout = (RelativeLayout) videoLayout.findViewById(R.id.scene_layout);
		matchModeSignTv = (TextView) videoLayout.findViewById(R.id.match_mode_sign_tv);
		waitSingLayout = findViewById(R.id.wait_sing_layout);
		waitSingLayout.findViewById(R.id.start_sing_btn).setOnClickListener(this);
		selectSongLayout = findViewById(R.id.select_song_layout);
		selectSongLayout.findViewById(R.id.select_song_btn).setOnClickListener(this);
		selectSongGuideLayout = findViewById(R.id.select_song_new_guide_layout);
		selectSongGuideLayout.findViewById(R.id.select_song_new_guide_close).setOnClickListener(this);
		selectSongGuideLayout.getViewTreeObserver().addOnPreDrawListener(new LayoutMarginPreDrawListener(this));
		singLayout = findViewById(R.id.sing_layout);
		singFinishBtn = (ImageView) singLayout.findViewById(R.id.sing_finish_btn);
		singFinishBtn.setOnClickListener(this);
		countDownBar = (SecSingRecordCountDownBar) findViewById(R.id.countdown_bar);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) countDownBar.getLayoutParams();
		param.topMargin = screenWidth - countDownBar.getBarTop();
		effectLayout = findViewById(R.id.select_effect_layout);
		thinfaceBtn = effectLayout.findViewById(R.id.thinface_btn);
		thinfaceBtn.setOnClickListener(this);
		effectLayout.findViewById(R.id.scene_btn).setOnClickListener(this);
		thinfaceMark = effectLayout.findViewById(R.id.thinface_mark);
		sceneMark = effectLayout.findViewById(R.id.scene_mark);
		effectLayout.findViewById(R.id.more_effect_btn).setOnClickListener(this);
		moreEffectTip = effectLayout.findViewById(R.id.more_effect_tip);
		lyricLoadingLayout = videoLayout.findViewById(R.id.lyric_loading_layout);
		lyricLoadingView = lyricLoadingLayout.findViewById(R.id.lyric_loading_view);
		noLyricTipTv = lyricLoadingLayout.findViewById(R.id.nolyric_tip_tv);
		lyricLoadingLayout.findViewById(R.id.lyric_loading_bg_layout).getLayoutParams().height = screenWidth;
		lyricPosSelectLayout = findViewById(R.id.lyric_pos_select_layout);
		lyricPosGuideLayout = lyricPosSelectLayout.findViewById(R.id.lyric_pos_select_new_guide_layout);
		lyricPosGuideLayout.findViewById(R.id.lyric_pos_select_new_guide_close).setOnClickListener(this);
		lyricPosSelectView = (SecSingRecordLyricPosSelectView) lyricPosSelectLayout
				.findViewById(R.id.lyric_pos_select_v);
		songLoadingLayout = findViewById(R.id.song_loading_layout);
		songLoadingLayout.findViewById(R.id.song_loading_view).getLayoutParams().height = screenWidth;
		songLoadingProgressBar = (ProgressBar) songLoadingLayout.findViewById(R.id.song_loading_progressbar);
		songLoadingTv = (TextView) songLoadingLayout.findViewById(R.id.song_loading_tv);
		songLoadingLayout.findViewById(R.id.song_loading_close_btn).setOnClickListener(this);
		drawLyricView = (SecSingRecordDrawLyricView) videoLayout.findViewById(R.id.drawlyric_view);
		previewLoadingLayout = findViewById(R.id.preview_loading_layout);
		((FrameLayout.LayoutParams) previewLoadingLayout.findViewById(R.id.layout_preview_loading)
				.getLayoutParams()).topMargin = screenWidth / 2;
		makeWaitLayout = findViewById(R.id.make_wait_layout);
		makingProgressBar = (ProgressBar) makeWaitLayout.findViewById(R.id.making_progressbar);
		makeWaitTv = (TextView) makeWaitLayout.findViewById(R.id.tv_make_wait);
		((FrameLayout.LayoutParams) makeWaitLayout.findViewById(R.id.layout_make_loading)
				.getLayoutParams()).topMargin = screenWidth / 2;
		timeoutLayout = findViewById(R.id.timeout_layout);
		timeoutIv = (ImageView) timeoutLayout.findViewById(R.id.timeout_iv);
		timeoutLayout.findViewById(R.id.timeout_bg_layout).getLayoutParams().height = screenWidth;
		recordController = new FaceMaskPanel(this);
		previewController = new PreviewController(this);
		playBtn = findViewById(R.id.btn_play);
		playBtn.setOnClickListener(this);
		orientationWatcher = new SystemDialogWatcher(this);
		orientationWatcher.setListener(new HomeKeyListener(this));
	}

	/**
	 * Ignored when no engine exists.
	 */
	public void setRecoVolume(int vol) {
		if (publish != null) {
			publish.publishSetRecoVolume(vol);
		}
	}

	/**
	 * Task 2 is a lyric and task 3 a song. resultCode 0 means done and 1 means failed; 2 carries
	 * song progress. Downloads are written to "<dest>temp" and renamed only after success.
	 */
	@Override
	public void onDownloadEvent(int taskId, int resultCode, int progress, String path) {
		if (taskId == 2) { // 歌词下载
			if (resultCode == 0) {
				this.downloadTask = null;
				lyricLoadingLayout.setVisibility(View.GONE);
				// A lyric currently in use from lyricDir was an earlier download and is deleted
				// before its replacement arrives.
				if (!TextUtils.isEmpty(songData.lyricPath) && songData.lyricPath.contains(AppConfig.lyricDir)) {
					FileUtil.deleteFile(songData.lyricPath);
					lrcData = null;
					songData.lyricPath = null;
					MusicManager.setPlayerMuted(true);
				}
				// Strips the "temp" suffix, e.g. ".../abc.lrctemp" becomes ".../abc.lrc". Any old
				// file at that name is removed so the rename can succeed.
				String dest = path.substring(0, path.length() - "temp".length());
				FileUtil.deleteFile(dest);
				if (FileUtil.renameFile(path, dest)) {
					MusicManager.setPlayerMuted(true);
					lrcData = null;
					songData.lyricPath = dest;
					songData.lyricLineIndex = 0;
					loadLyric();
				} else {
					FileUtil.deleteFile(path);
					// If the rename failed but the parsed lyric still matches lyricPath, the
					// selector is simply shown again. Otherwise loadLyric rebuilds from the path,
					// and with no path the no-lyric tip is shown.
					if (!TextUtils.isEmpty(songData.lyricPath)) {
						if (lrcData != null && songData.lyricPath.equals(lrcData.getLrcPath())) {
							lyricPosSelectLayout.setVisibility(View.VISIBLE);
						} else {
							lrcData = null;
							loadLyric();
						}
					} else {
						showNoLyricTip();
					}
				}
			} else if (resultCode == 1) {
				UShowHelper.showToast(getString(R.string.music_lyric_download_failed),
						Toast.LENGTH_LONG);
				this.downloadTask = null;
				FileUtil.deleteFile(path);
				if (!TextUtils.isEmpty(songData.lyricPath)) {
					lyricLoadingLayout.setVisibility(View.GONE);
					if (lrcData != null && songData.lyricPath.equals(lrcData.getLrcPath())) {
						lyricPosSelectLayout.setVisibility(View.VISIBLE);
					} else {
						songData.lyricLineIndex = 0;
						lrcData = null;
						loadLyric();
					}
				} else {
					showNoLyricTip();
				}
			}
		} else if (taskId == 3) { // 歌曲下载
			// Only "temp" paths are handled. On a successful rename the song is saved through
			// DownloadMusicDao with its id, name and singer. The cancel dialog and loading view
			// are then closed and loading continues.
			if (resultCode == 0) {
				if (path.endsWith("temp")) {
					String dest = path.substring(0, path.length() - "temp".length());
					FileUtil.deleteFile(dest);
					if (FileUtil.renameFile(path, dest)) {
						MusicManager.setPlayerMuted(true);
						MusicInfo song = new MusicInfo();
						song.setPath(dest);
						song.setId(songData.musicId);
						song.setName(songData.songName);
						song.setSinger(songData.singer);
						DownloadMusicDao.getInstance(this).saveMusic(song);
						if (cancelDownloadDialog != null && cancelDownloadDialog.isShowing()) {
							cancelDownloadDialog.dismiss();
						}
						songData.songPath = path;
						cancelDownloadDialog = null;
						this.downloadTask = null;
						songLoadingLayout.setVisibility(View.GONE);
						loadLyric();
					} else {
						FileUtil.deleteFile(path);
						songData.songPath = null;
						UShowHelper.showToast(getString(R.string.secsing_song_down_failed), Toast.LENGTH_SHORT);
					}
				}
			} else if (resultCode == 1) {
				if (cancelDownloadDialog != null && cancelDownloadDialog.isShowing()) {
					cancelDownloadDialog.dismiss();
				}
				cancelDownloadDialog = null;
				this.downloadTask = null;
				songLoadingLayout.setVisibility(View.GONE);
				FileUtil.deleteFile(path);
				songData.songPath = null;
				UShowHelper.showToast(getString(R.string.secsing_song_down_failed), Toast.LENGTH_SHORT);
				finish();
			} else if (resultCode == 2) {
				songLoadingProgressBar.setProgress(progress);
				songLoadingTv.setText(String.format(getString(R.string.song_loading_format), progress));
			}
		}
	}

	/**
	 * Saved into songData first so initPublish can apply it again after a reset. A mask needs both
	 * a positive resource id and a rect; otherwise the engine mask is cleared. Both dimensions use
	 * screenWidth to match the square preview.
	 */
	public void setFaceMask(int resourceId, Rect imageRect) {
		this.songData.faceMaskResId = resourceId;
		this.songData.faceMaskRect = imageRect;
		if (this.songData.faceMaskResId > 0 && this.songData.faceMaskRect != null) {
			LogUtil.log("setFaceMask", "imageId = " + this.songData.faceMaskResId + "  rect = "
					+ this.songData.faceMaskRect.toString());
			Bitmap b = BitmapFactory.decodeResource(getResources(), resourceId);
			this.publish.publishSetFaceMask(b, new RectF(imageRect), screenWidth, screenWidth);
		} else {
			LogUtil.log("setFaceMask", "null");
			this.publish.publishSetFaceMask(null, null, screenWidth, screenWidth);
		}
	}

	@Override
	public void onStatus(int what, String msg, int position) {
		super.onStatus(what, msg, position);
		// Status position 1 is treated as no network and closes the screen.
		if (position == 1) {
			UShowHelper.showToast(getString(R.string.net_not_found));
			finish();
		}
	}

	@Override
	public void onResponse(HttpResponse2 resp, int requestType) {
		super.onResponse(resp, requestType);
		if (requestType == 1) {
			handleSearchResult(resp);
		}
	}

	public void setAudioVolume(int vol) {
		if (publish != null) {
			publish.publishSetAudioVolume(vol);
		}
	}

	/**
	 * Every space is removed, so " a b " is sent as "ab" and text made only of spaces sends
	 * nothing. FeedbackCallback receives the result.
	 */
	public void submitFeedback(String feedback) {
		if (feedback != null) {
			String quoteDescri = feedback.replace(" ", "").trim();
			if (quoteDescri.length() > 0) {
				showSubmitDialog();
				UShowApp.getInstance().getRequestManager().requestFeedback(new FeedbackCallback(this), 4, 5,
						null, null, -1, -1, quoteDescri);
			}
		}
	}

	/**
	 * True only when an engine exists, it reports speaker output and the music volume is at least
	 * a quarter of its maximum.
	 */
	public boolean isSpeakerPlayback() {
		return publish != null && publish.publishIsSpeakerAudio() && !isLowVolume();
	}

	/**
	 * Ends the preview and asks the engine to encode; progress then comes through OnRecoEncode and
	 * OnRecoProcessPercentCb. The engine's default cover replaces the live preview as the
	 * background and is saved to SecSingData.getCoverPath().
	 */
	public void finishRecording() {
		if (publish != null) {
			publish.publishRecoPausePreview();
			stopLrcTimer();
			playBtn.setVisibility(View.GONE);
			lrcPreviewView.setVisibility(View.INVISIBLE);
			lrcPreviewView.stop();
			publish.publishRecoStartEncode();
			Bitmap bitmap = publish.publishGetDefaultCover();
			if (bitmap != null && !bitmap.isRecycled()) {
				videoLayout.setBackgroundDrawable(BitmapUtil.toDrawable(bitmap));
				videoPreview.setVisibility(View.INVISIBLE);
				BitmapUtil.saveBitmap(bitmap, SecSingData.getCoverPath());
			}
		}
	}

	/**
	 * Values below 100 pick a GL filter by id, 100–199 pick an MV overlay video, and 200 or more
	 * leave both cleared. Clearing both first keeps filters from stacking. The preview is then
	 * started or resumed so the change can be seen.
	 */
	@SuppressLint("NewApi")
	public void applyFilter(int filterType) {
		int sdJpgCover = -1;
		if (publish != null) {
			VideoPreview videoPreview = this.glSurfaceView;
			publish.publishSetGLFilter(-1, true, videoPreview, null, 0.0F, 0.0F, 0.0F, 0.0F);
			publish.publishSetMVFilter(null, 0, 0);
			if (filterType < 100) {
				publish.publishSetGLFilter(filterType, true, videoPreview, null, 0.0F, 0.0F, 0.0F, 0.0F);
			} else if (filterType < 200) {
				String fileUrl = "";
				// sdJpgCover stays -1 only for 105; every other overlay passes 0. 101 also turns
				// on GL filter 5 under the overlay.
				if (filterType == 100) {
					fileUrl = copyAssetFile("mvfilter_star.mp4");
					sdJpgCover = 0;
				} else if (filterType == 101) {
					fileUrl = copyAssetFile("mvfilter_flower.mp4");
					publish.publishSetGLFilter(5, true, videoPreview, null, 0.0F, 0.0F, 0.0F, 0.0F);
					sdJpgCover = 0;
				} else if (filterType == 102) {
					fileUrl = copyAssetFile("mvfilter_winter.mp4");
					sdJpgCover = 0;
				} else if (filterType == 103) {
					fileUrl = copyAssetFile("mvfilter_movelight.mp4");
					sdJpgCover = 0;
				} else if (filterType == 104) {
					fileUrl = copyAssetFile("mvfilter_shake.mp4");
					sdJpgCover = 0;
				} else if (filterType == 105) {
					fileUrl = copyAssetFile("mvfilter_film.mp4");
				} else {
					sdJpgCover = 0;
				}
				if (new File(fileUrl).exists()) {
					publish.publishSetMVFilter(fileUrl, sdJpgCover, 0);
				} else {
					UShowHelper.showToast(R.string.secsing_mv_filter_not_exist);
				}
			}
			if (recordMode == RECORDMODE_IDLE) {
				startRecordPreview();
			} else if (recordMode == RECORDMODE_PAUSED) {
				resumePreview();
			}
			playBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the audio reverb, then starts or resumes the preview the same way applyFilter does.
	 */
	public void setReverbFilter(int filterType) {
		if (publish != null) {
			publish.publishSetAudioReverbFilter(filterType);
			if (recordMode == RECORDMODE_IDLE) {
				startRecordPreview();
			} else if (recordMode == RECORDMODE_PAUSED) {
				resumePreview();
			}
			playBtn.setVisibility(View.GONE);
		}
	}

	public void showSubmitDialog() {
		submitProgressDlg = new ProgressDialog(this);
		submitProgressDlg.setCancelable(true);
		submitProgressDlg.setCanceledOnTouchOutside(false);
		submitProgressDlg.setMessage(getString(R.string.feedback_submit_waiting));
		submitProgressDlg.show();
	}

	public void dismissSubmitDialog() {
		if (submitProgressDlg != null && submitProgressDlg.isShowing()) {
			submitProgressDlg.dismiss();
		}
	}

	public SecSingData getSongData() {
		return songData;
	}

	public int getScreenWidth() {
		return this.screenWidth;
	}

	public void hideSongGuide() {
		if (selectSongGuideLayout.getVisibility() != View.GONE) {
			selectSongGuideLayout.clearAnimation();
		}
		selectSongGuideLayout.setVisibility(View.GONE);
	}

	/**
	 * Any OK result is taken as a chosen lyric URL and type. With the old path and parsed lyric
	 * cleared, loadLyric first looks for a local lyric for the song and downloads from the new URL
	 * only when none is found.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String url = data.getStringExtra("url");
			songData.lyricPath = null;
			lrcData = null;
			songData.lyricUrl = url;
			songData.lyricType = data.getStringExtra("type");
			loadLyric();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * While a download runs, back only offers to cancel song downloads and is ignored for lyric
	 * downloads. Otherwise it works only in states 0–4 and 8. It closes the first open layer it
	 * finds: face-mask selection, then the effect panel, then recording or preview (through the
	 * discard prompt), and finally the activity.
	 */
	@Override
	public void onBackPressed() {
		if (downloadTask != null) {
			if (downloadTask.getTaskId() == 3) {
				showCancelDownloadDialog();
			}
		} else if ((state <= STATE_END_RECORD || state > STATE_WAIT_FOR_PREVIEW) && state < STATE_MAKING_VIDEO) {
			// back is ignored while waiting for the preview or making the video
			if (recordController.isSelectViewShowing()) {
				recordController.cancelSelect();
			} else if (effectLayout.getVisibility() == View.VISIBLE) {
				hideEffectPanel(true);
			} else if (singLayout.getVisibility() == View.VISIBLE) {
				showDiscardDialog(true);
			} else if (previewController.isPanelShowing()) {
				showDiscardDialog(true);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the video behaves like the play button.
		case R.id.video_preview: {
			playBtn.performClick();
		}
			break;
		case R.id.btn_play: {
			// Three-way toggle, used only while previewing: paused resumes, idle starts from the
			// beginning, and playing pauses.
			if (state == STATE_PREVIEWING && publish != null) {
				if (RECORDMODE_PAUSED == recordMode) {
					resumePreview();
				} else if (recordMode == RECORDMODE_IDLE) {
					startRecordPreview();
				} else {
					pausePreview();
				}
			}
			break;
		}
		case R.id.update_lyric_btn:
			searchLyric(false);
			break;
		case R.id.back_btn: {
			this.onBackPressed();
		}
			break;
		case R.id.lyric_pos_select_new_guide_close:
			lyricPosGuideLayout.setVisibility(View.GONE);
			lyricPosGuideLayout.clearAnimation();
			break;
		case R.id.thinface_btn: {
			moreEffectTip.setVisibility(View.GONE);
			// Applied at once as a trial; hideEffectPanel later confirms or reverts it.
			if (thinfaceMark.getVisibility() == View.GONE) {
				thinfaceMark.setVisibility(View.VISIBLE);
				publish.publishStretch(10);
			} else {
				thinfaceMark.setVisibility(View.GONE);
				publish.publishStretch(0);
			}
		}
			break;
		case R.id.scene_btn: {
			moreEffectTip.setVisibility(View.GONE);
			if (sceneMark.getVisibility() == View.GONE) {
				sceneMark.setVisibility(View.VISIBLE);
				this.playScene();
			} else {
				sceneMark.setVisibility(View.GONE);
				publish.publishEffectStop();
			}
		}
			break;
		case R.id.more_effect_btn:
			moreEffectTip.setVisibility(View.VISIBLE);
			break;
		case R.id.select_song_btn: {
			// Blocked while a download is running; the selection screen receives songData, and
			// this screen closes.
			if (downloadTask != null && !downloadTask.isCancelled()) {
				return;
			}
			hideSongGuide();
			Intent intent = new Intent(this, SeletctMusicActivity.class);
			intent.putExtra("secsing_data", songData);
			this.startActivity(intent);
			finish();
		}
			break;
		case R.id.select_song_new_guide_close:
			hideSongGuide();
			break;
		case R.id.sing_finish_btn: {
			// Ignores repeat taps once finishing has begun. The state is set before the engine
			// stops so that onRecordClosed takes the preview-loading branch.
			if (state == STATE_WAIT_FOR_FINISH) {
				return;
			}
			if (singFinishBtn.getTag(R.drawable.ys_secsing_finished_btn_disable) != null) {
				UShowHelper.showToast(getString(R.string.stoprecord_noenough_10s_tip), Toast.LENGTH_SHORT);
				return;
			}
			state = STATE_WAIT_FOR_FINISH;
			publish.publishStopReco();
			stopTimers();
			onRecordClosed();
		}
			break;
		case R.id.song_loading_close_btn:
			this.showCancelDownloadDialog();
			break;
		case R.id.camera_btn: {
			publish.publishSwitchCam();
		}
			break;
		case R.id.proplem_btn: {
			DialogItem[] feedbackItems = {
					new DialogItem(1, getString(R.string.secsing_proplem_music)),
					new DialogItem(2, getString(R.string.secsing_proplem_lyric)),
					new DialogItem(3, getString(R.string.secsing_proplem_other))
			};
			FeedbackClickListener feedbackLsn = new FeedbackClickListener(this);
			new ListDialog2(this, null, feedbackItems, feedbackLsn).show();
		}
			break;
		case R.id.effect_btn: {
			showEffectPanel();
		}
			break;
		case R.id.effect_finish_btn:
			hideEffectPanel(false);
			break;
		case R.id.effect_cancel_btn:
			hideEffectPanel(true);
			break;
		case R.id.filter_next_btn:
			finishRecording();
			break;
		case R.id.start_sing_btn: {
			boolean toTip = false;
			// A first-time tip dialog for the current mode may come first; OkClickListener handles
			// its confirmation.
			if (!songData.freeMode) {
				toTip = GuideManager.isSecsingRecordTipForMatch(this);
			} else {
				toTip = GuideManager.isSecsingRecordTipForFree(this);
			}
			if (toTip) {
				new StartRecordTipDialog(this, !songData.freeMode ? true : false,
						new OkClickListener(this)).show();
			} else {
				startSing();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns before any views exist when external storage is missing, has under 200 MB free, or
	 * the sing config is absent, which is why onDestroy checks for null. Without a song URL or
	 * path, the user is sent to song selection instead. Otherwise it listens for phone-state
	 * broadcasts, then builds the views and the engine.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StorageUtil.isExternalMounted()) {
			UShowHelper.showToast(getString(R.string.secsing_no_sdcard), 2000);
			finish();
			return;
		}
		long available = StorageUtil.getAvailableMb();
		if (available < 200) {
			UShowHelper.showToast(getString(R.string.secsing_sdcard_notenough), Toast.LENGTH_LONG);
			finish();
			return;
		}
		app = UShowApp.getInstance();
		this.cfgParser = app.getGiftState().getSecSingConfig();
		if (cfgParser == null) {
			finish();
			return;
		}
		this.songData = (SecSingData) getIntent().getParcelableExtra("secsing_data");
		if (songData != null && (!TextUtils.isEmpty(songData.songUrl) || !TextUtils.isEmpty(songData.songPath))) {
			phoneReceiver = new FinishOnReceiver(this);
			this.registerReceiver(phoneReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
			setContentView(R.layout.activity_secsing_record);
			initViews();
			initPublish();
		} else {
			Intent intent = new Intent(this, SeletctMusicActivity.class);
			intent.putExtra("secsing_data", songData);
			this.startActivity(intent);
			finish();
		}
	}

	/**
	 * Releases everything onCreate may have set up, checking each for null. The engine is closed
	 * and cleared so callbacks arriving later skip it. Pending handler posts, such as the 2 s
	 * delayed tasks, are dropped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log("gggg", "onDestroy");
		if (orientationWatcher != null) {
			orientationWatcher.unregister();
			orientationWatcher = null;
		}
		if (downloadTask != null && !downloadTask.isCancelled()) {
			downloadTask.cancel(true);
		}
		if (lrcPreviewView != null) {
			lrcPreviewView.stop();
		}
		if (phoneReceiver != null) {
			unregisterReceiver(phoneReceiver);
		}
		stopTimers();
		stopLrcTimer();
		if (publish != null) {
			publish.publishClose();
			publish = null;
			LogUtil.log("gggg", "publishClose");
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		dismissSubmitDialog();
		dismissNoLyricDialog();
	}

	/**
	 * The watcher is registered only while the activity is in the foreground; onResume registers
	 * it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.log("gggg", "onPause");
		if (orientationWatcher != null) {
			orientationWatcher.unregister();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.log("gggg", "onResume");
		if (orientationWatcher != null) {
			orientationWatcher.register();
		}
	}

	/**
	 * If the app goes to the background in any state up to STATE_TIMEOUT_WAIT (6), the engine is
	 * closed and the screen finishes. In the later states — waiting for preview, previewing and
	 * making the video — the activity stays alive.
	 */
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.log("gggg", "onStop");
		if (!this.isFinishing() && !app.isInForeground() && state <= STATE_TIMEOUT_WAIT) {
			LogUtil.log("gggg", "onStop finish");
			stopTimers();
			stopLrcTimer();
			if (publish != null) {
				publish.publishClose();
				publish = null;
				LogUtil.log("gggg", "publishClose");
			}
			finish();
		}
	}

}

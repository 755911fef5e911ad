/*
 * Timer task that keeps the lyric view and countdown bar in step with accompaniment playback and
 * posts end-of-recording steps to the handler.
 */
package com.um.ushow.secsing;

import com.ys.youshow.R;

import java.util.TimerTask;

class PlaybackProgressTask extends TimerTask {
	final SecSingRecordActivity activity;

	PlaybackProgressTask(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		
		if(activity.state==SecSingRecordActivity.STATE_COUNT_DOWN)
		{
			activity. drawLyricView.setPlayPosition(0L);
			return;
		}
		
		// 默认播放器进度为0
		int ps = 0;
		if (activity.publish.publishIsAudioPlaying()) {
			// 伴奏正在播放时，获取播放器进度
			ps = activity.publish.publishGetAudioPlayedTime();
		}

		activity.drawLyricView.setPlayPosition((long) ps);

		// Playback before recordLength is lead-in: the bar stays full until ps reaches
		// recordLength, then state becomes STATE_END_RECORD.
		if (activity.state == SecSingRecordActivity.STATE_PREPARE_FINISHED) {
			if (ps >= activity.recordLength)
			{
				activity.state = SecSingRecordActivity.STATE_END_RECORD;
			}
			activity.countDownBar.setProgress( activity.songData.recordDuration,  activity.songData.recordDuration);
		}

		if (activity.state == SecSingRecordActivity.STATE_END_RECORD) {
			// t is the time recorded so far; for example, recordDuration 30000, recordLength 5000
			// and ps 15000 give t = 10000 and a bar at 20000 of 30000.
			activity.countDownBar.setProgress(activity.songData.recordDuration-(ps-activity.recordLength),  activity.songData.recordDuration);
			
			int t = ps - activity.recordLength;
			// Past 10 seconds the finish button is re-enabled, but only while its disabled tag is
			// still set.
			if(t>10000)
			{
				if(activity.singFinishBtn.getTag(R.drawable.ys_secsing_finished_btn_disable)!=null)
				{
					activity.handler.post(new ClearFinishedTagRunnable(this));
				}
			}
			// 结束前350毫秒
			if (t >= activity.songData.recordDuration  - 350 && t <= activity.songData.recordDuration - 300) {
				activity.handler.post(new PlaybackEndRunnable(this));
			} else if (t >= activity.songData.recordDuration) {
				// Each tick that finds t at or past recordDuration posts ShowEndRunnable.
				activity.handler.post(new ShowEndRunnable(this));
			}
		}
	}
}

/*
 * Handles the feedback choice dialog on the recording screen. Choices 1 and 2 submit a fixed music
 * or lyric complaint with the song description appended; any other choice opens the general
 * feedback screen.
 */
package com.um.ushow.secsing;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.settings.FeedbackActivity;
import com.ys.youshow.R;

/**
 * 反馈按钮点击事件
 * 
 * 
 */
class FeedbackClickListener implements DialogInterface.OnClickListener {

	final SecSingRecordActivity activity;

	FeedbackClickListener(SecSingRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1 || which == 2) {
			String feedcontent = which == 1 ? activity.getString(R.string.secsing_feedback_music) : activity
					.getString(R.string.secsing_feedback_lyric);
			feedcontent += activity.feedbackSongDesc();
			activity.submitFeedback(feedcontent);
		} else {
			// 其他，跳转到意见反馈
			Intent intent = new Intent(activity, FeedbackActivity.class);
			intent.putExtra("feedback_type", 5);
			intent.putExtra("feedname", activity.getString(R.string.secsing_feedback_other));
			intent.putExtra("feedattach", activity.feedbackSongDesc());
			// States in the range from STATE_PREPARE_FINISHED up to but not including
			// STATE_MAKING_VIDEO reset the recording before opening it. States below
			// STATE_PREPARE_FINISHED open it directly, and any other state leaves the click
			// without effect.
			if (activity.state >= SecSingRecordActivity.STATE_PREPARE_FINISHED && activity.state < SecSingRecordActivity.STATE_MAKING_VIDEO) {
				activity.resetRecord(true);
				// 打开意见反馈
				activity.startActivity(intent);
			} else if (activity.state < SecSingRecordActivity.STATE_PREPARE_FINISHED) {
				// 打开意见反馈
				activity.startActivity(intent);
			}
		}
	}
}

/*
 * Span click handler for the song details screen. When tapped, it opens the announcement page with
 * the current topic's url and name. It reads songInfo from the activity at click time, not when
 * the span is built.
 */
package com.um.ushow.secsing;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.views.ClickableTagSpan;

class AnnouncementClickListener extends ClickableTagSpan {
	final SingDetailsActivity activity;
	AnnouncementClickListener(SingDetailsActivity activity,Drawable d,int verticalAlignment) {
		super(d,verticalAlignment);
		this.activity=activity;
	}
	@Override
	public void onClick(View widget) {
		// Opens the topic page only for a non-empty topic url.
		if( activity.songInfo.topicInfo != null && ! TextUtils.isEmpty(activity.songInfo.topicInfo.tUrl) ) {
			AnnouncementActivity.start( activity,activity.songInfo.topicInfo.tUrl, activity.songInfo.topicInfo.tName);
		}
	}
}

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
		// Opens the announcement only for a non-empty buttonUrl. feedDetail and room must be
		// non-null here.
		if( ! TextUtils.isEmpty(activity.feedDetail.room.buttonUrl) ) {
			AnnouncementActivity.start( activity,activity.feedDetail.room.buttonUrl, activity.feedDetail.room.buttonError);
		}
	}
}

package com.um.ushow.secsing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.um.ushow.httppacket.TopicListPacket;
import com.um.ushow.httppacket.TopicPacket;

/**
 * Returns the tapped topic's name to the caller. The view's tag is the index into the topic list.
 * The name goes into the result intent as "topicName" with RESULT_OK, and the activity finishes.
 * The tag must be an in-range Integer, or the cast or the list lookup throws.
 */
class TopicClickListener implements View.OnClickListener {
	
	final SecSingAddTopicActivity activity;
	private final TopicListPacket topics;

	TopicClickListener(SecSingAddTopicActivity activity, TopicListPacket topics) {
		super();
		this.activity = activity;
		this.topics = topics;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) (v.getTag());
		TopicPacket packet = (TopicPacket) topics.topics.get(position);
		String detail = packet.name;
		Intent result = new Intent();
		result.putExtra("topicName", detail);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
	
}

/*
 * Holds the three views of one score row so ScoreListAdapter can bind it without repeated
 * findViewById calls.
 */
package com.um.ushow.secsing;

import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class ScoreViewHolder{
	RoundPhotoView headView;
	TextView nameView;
	TextView dateView;
	final ScoreListAdapter adapter;
	ScoreViewHolder(ScoreListAdapter pParam){
		this.adapter = pParam;
	}
}

/*
 * Caches the three child views of one music row so getView need not look them up again.
 */
package com.um.ushow.music;

import android.widget.ImageView;
import android.widget.TextView;

class LocalMusicViewHolder {
	
	final LocalMusicAdapter adapter;
	
	LocalMusicViewHolder(LocalMusicAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView nameView;
	
	TextView fromView;
	
	ImageView lyricIcon;
	
}

/*
 * Broadcast receiver bound to a MusicListFragment, which creates one as its receiver field.
 */
package com.um.ushow.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicScanReceiver extends BroadcastReceiver {
	
	final MusicListFragment fragment;
	
	MusicScanReceiver(MusicListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}

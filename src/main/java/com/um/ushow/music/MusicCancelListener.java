/*
 * Cancelling the scan dialog sets the fragment's stopScan flag, which the scan thread checks
 * before each folder and file.
 */
package com.um.ushow.music;

import android.content.DialogInterface;

class MusicCancelListener implements DialogInterface.OnCancelListener {

	final MusicListFragment fragment;
	
	MusicCancelListener(MusicListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.stopScan = true;
	}

}

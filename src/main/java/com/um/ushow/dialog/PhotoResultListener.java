package com.um.ushow.dialog;

import android.content.Intent;

/**
 * Lets a caller launch the photo intent itself, for example from a fragment.
 */
public interface PhotoResultListener {
	// pickType is 1 for the camera and 2 for the album
	public void onClick(int pickType, Intent intent, int requestCode);
}

/*
 * Dialog button listener that removes the first photo node whose position equals the activity's
 * selectedPhotoId, then redraws the photo grid.
 */
package com.um.ushow.feed;

import android.content.DialogInterface;

import com.um.ushow.data.PhotoNode;

class PhotoRemoveListener implements DialogInterface.OnClickListener {
	final DynamicsPublishActivity activity;
	
	PhotoRemoveListener(DynamicsPublishActivity o) {
		activity = o;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final int total = activity.photoNodes.size();
		for (int i = 0; i < total; ++i) {
			PhotoNode node = (PhotoNode) activity.photoNodes.get(i);
			if (node.position == activity.selectedPhotoId) {
				activity.photoNodes.remove(i);
				activity.refreshPhotoGrid();
				// Stopping right after the removal keeps the loop from indexing past the shortened
				// list.
				break;
			}
		}
	}
}

/*
 * Handles the delete confirmation dialog for the photo pager by deleting the photo chosen in
 * ImagePagerActivity, either only from the local list or through a server request.
 */
package com.um.ushow.main.photoview;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.ys.youshow.R;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final ImagePagerActivity activity;

	DeleteDialogListener(final ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int index_button) {
		if (index_button == DialogInterface.BUTTON_NEGATIVE) {
			if (activity.editType == 1) {
				activity.deleteCurrentPhoto();
			}
			else {
				activity.showWaitingDialog(activity
						.getString(R.string.toat_deleteing_pic));
				UShowApp app = (UShowApp) (activity.getApplication());
				app.getRequestManager().requestDelPhoto(
						app.getUid(), activity.pendingDeletePhoto.id,
						activity, 1010);
			}
		}
	}
}

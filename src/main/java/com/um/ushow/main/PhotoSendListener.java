package com.um.ushow.main;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;

class PhotoSendListener implements DialogInterface.OnClickListener {

    final PhotoListActivity activity;

    PhotoSendListener(PhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UShowApp application = (UShowApp) activity.getApplication();
        // Acts on selectedNode, which must be set before this dialog is shown. 1010 is the request
        // id.
        application.getRequestManager().requestDelPhoto(application.getUid(), activity.selectedNode.id, activity, 1010);
    }
}

/*
 * Handles the confirm button of the quit-family dialog. It shows a waiting indicator, then sends a
 * family ask request for the current family and user, storing the returned id in the activity's
 * requestId.
 */
package com.um.ushow.family;

import android.content.DialogInterface;

import com.ys.youshow.R;

class QuitConfirmListener implements DialogInterface.OnClickListener {

    final FamilyActivity activity;
    
    QuitConfirmListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        activity.showLoading(activity.getString(R.string.quit_family_waiting));
        activity.requestId = activity.app.getRequestManager().requestFamilyAskType1(activity,
                activity.familyId, activity.app.getUid(), 4);
    }

}

/*
 * Handles the confirm click of a GenderDialog on the person-edit screen. When the picked gender
 * differs from the user's current sex, it submits a copy of the user with the new value under
 * R.id.set_gender while a loading prompt shows.
 */
package com.um.ushow.account;

import android.content.DialogInterface;

import com.um.ushow.dialog.GenderDialog;
import com.ys.youshow.R;

class GenderPickListener implements DialogInterface.OnClickListener {
    final PersonEditActivity activity;

    GenderPickListener(PersonEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires that this listener is attached only to a GenderDialog.
        GenderDialog gd = (GenderDialog) dialog;
        if (activity.user.getSex() != gd.getGender()) {
            activity.editedUser = activity.user.copy();
            activity.editedUser.setSex(gd.getGender());
            activity.showLoading(activity.getString(R.string.modify_userinfo_wait));
            activity.requestId = activity.app.getRequestManager().requestSetInfo(
                    activity.editedUser, activity.app.getToken(), activity,
                    R.id.set_gender);
        }
    }
}

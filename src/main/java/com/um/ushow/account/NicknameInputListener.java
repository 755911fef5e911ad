/*
 * Handles the confirm click of an InputDialog used for the nickname. The text is trimmed first.
 * Only when the result is non-empty and differs from the current nickname does it send a copy of
 * the user with the new name, under R.id.set_nickname, while a loading prompt shows.
 */
package com.um.ushow.account;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.um.ushow.dialog.InputDialog;
import com.ys.youshow.R;

class NicknameInputListener implements DialogInterface.OnClickListener {
    final PersonEditActivity activity;

    NicknameInputListener(PersonEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputDialog inputDialog = (InputDialog) dialog;
        String nickname = inputDialog.getText().trim();
        // Input of only spaces trims to empty and is dropped without any message, and so is an
        // unchanged name.
        if (!TextUtils.isEmpty(nickname)
                && !nickname.equals(activity.user.getNickname())) {
            activity.editedUser = activity.user.copy();
            activity.editedUser.setNickname(nickname);
            activity.showLoading(activity
                    .getString(R.string.modify_userinfo_wait));
            activity.requestId = activity.app.getRequestManager().requestSetInfo(
                    activity.editedUser, activity.app.getToken(),
                    activity, R.id.set_nickname);
        }
    }
}

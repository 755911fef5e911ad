/*
 * Handles the menu on a family chat member by item index. Item 1 opens the member's home page, 2
 * mentions them in the input box, and 3 sends an edit-attention request with true for this user.
 * That request is stored as the activity's pendingTask with request code 101.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;

import com.um.ushow.data.UserInfo;
import com.um.ushow.main.PersonHomeActivity;

class FamilyMemberMenuListener implements DialogInterface.OnClickListener
{
    final ChatFamilyMsgActivity activity;
    private final String nickname;
    private final long userId;

    FamilyMemberMenuListener (ChatFamilyMsgActivity activity, long userId, String nickname)
    {
        this.activity = activity;
        this.userId = userId;
        this.nickname = nickname;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == 1)
        {
            // A minimal UserInfo that carries only the uid and nickname is enough to open the
            // page, with flag 1.
            UserInfo info = new UserInfo();
            info.setUid(userId);
            info.setNickname(nickname);
            PersonHomeActivity.startWithFlag(activity, info, 1);
        }
        else if (which == 2)
        {
            // Appends at the end of the text, not at the cursor; for example, nickname abc adds
            // "@abc " with a trailing space.
            activity.inputView.getInputEdit().getEditableText().append("@" + nickname + " ");
        }
        else if (which == 3)
        {
            activity.pendingTask = activity.app.getRequestManager().requestEditAttention(
                    activity.app.getUid(), userId, true, activity, 101);
        }
    }
}

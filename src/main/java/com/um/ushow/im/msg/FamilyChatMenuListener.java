/*
 * Dispatches the family chat menu by item index. Item 1 opens the family page for the family's
 * timestamp, 2 prompts before clearing the family chat, 3 opens the message reminder settings, and
 * 4 flips the family chat tip setting through a server request. The request is stored in the
 * activity's pendingTask field, and the activity itself is passed in as the callback. Other
 * indices do nothing.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.UShowApp;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.settings.MsgRemindActivity;
import com.ys.youshow.R;

class FamilyChatMenuListener implements DialogInterface.OnClickListener
{
    final ChatFamilyMsgActivity activity;

    FamilyChatMenuListener (ChatFamilyMsgActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == 1)
        {
            FamilyActivity.start(activity, activity.family.getTimestamp());
        }
        else if (which == 2)
        {
            PromptDialog promptDialog = new PromptDialog(
                    activity,
                    String.format(activity.getString(R.string.clear_family_chat_allmsg_tip_format),
                            activity.family.getName()), true);

            // The left button confirms; ClearFamilyChatListener reaches the activity through this
            // listener.
            promptDialog.setLeftListener(new ClearFamilyChatListener(this));

            promptDialog.show();
        }
        else if (which == 3)
        {
            activity.startActivity(new Intent(activity, MsgRemindActivity.class));
        }
        else if (which == 4)
        {
            // The current setting picks the direction: when tips are enabled it requests false
            // with code 102; otherwise it requests true with code 103.
            if (UShowApp.getInstance().getSettings().isFamilyChatTipEnabled())
            {
                activity.pendingTask = activity.app.getRequestManager().requestSetChat(activity, 102,
                        false);
            }
            else
            {
                activity.pendingTask = activity.app.getRequestManager().requestSetChat(activity, 103,
                        true);
            }
        }
    }
}

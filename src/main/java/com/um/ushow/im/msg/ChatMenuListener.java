/*
 * Handles the private chat menu by item index: 1 opens the chat partner's home page, and 2 asks
 * for confirmation before clearing every message with that user.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;

import com.um.ushow.dialog.PromptDialog;
import com.ys.youshow.R;

class ChatMenuListener implements DialogInterface.OnClickListener
{
    final ChatMsgActivity activity;

    ChatMenuListener(ChatMsgActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any other index, including 0, does nothing.
        if (which == 1)
        {
            activity.openPersonHome(activity.chatUser.getUid(),
                    activity.chatUser.getNickname());
        }
        else if (which == 2)
        {
            PromptDialog promptDialog = new PromptDialog(
                    activity,
                    String.format(activity.getString(R.string.clear_p2p_chat_allmsg_tip_format),
                            activity.chatUser.getNickname()), true);

            // Only the left button is wired; ClearChatConfirmListener reaches the activity through
            // this listener to clear the messages.
            promptDialog.setLeftListener(new ClearChatConfirmListener(this));

            promptDialog.show();
        }
    }
}

/*
 * Confirmation handler for the private chat clear prompt; whichever button triggers it, it clears
 * the messages of the activity held by the menu listener.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;

class ClearChatConfirmListener implements DialogInterface.OnClickListener
{
    final ChatMenuListener menuListener;

    ClearChatConfirmListener(ChatMenuListener menuListener)
    {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        menuListener.activity.clearMessages();
    }
}

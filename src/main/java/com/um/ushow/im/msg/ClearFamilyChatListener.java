/*
 * Confirmation handler for the family chat clear prompt; it clears the messages of the family chat
 * activity held by the menu listener.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;

class ClearFamilyChatListener implements DialogInterface.OnClickListener
{
    final FamilyChatMenuListener menuListener;

    ClearFamilyChatListener (FamilyChatMenuListener menuListener)
    {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        menuListener.activity.clearMessages();
    }
}

/*
 * Toggles the emoticon panel: it hides the panel when shown, and shows a hidden panel only if the
 * emoticon list is loaded. With no emoticons yet it asks for the config to be requested if needed
 * and leaves the panel hidden.
 */
package com.um.ushow.im.msg;

import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.room.EmoticonUtil;

class SmileyPanelToggler implements Runnable
{
    final ChatInputView view;

    SmileyPanelToggler (ChatInputView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        if (view.faceView.getVisibility() == View.GONE)
        {
            if ((EmoticonUtil.emoticons == null)
                    || (EmoticonUtil.emoticons.length <= 0))
            {
                UShowApp.getInstance().getGiftState().requestConfigIfNeeded();
            }
            else
            {
                view.faceView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            view.faceView.setVisibility(View.GONE);
        }
    }
}

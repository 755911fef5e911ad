/*
 * Key listener that closes the video mode menu when the Menu key goes down, and consumes that
 * event. Every other key or action passes through unhandled.
 */
package com.um.ushow.room;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener
{
    final VideoModeMenu menu;

    MenuKeyListener(VideoModeMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        boolean bool = true;
        // 82 is KeyEvent.KEYCODE_MENU and 0 is KeyEvent.ACTION_DOWN.
        if ((keyCode == 82) && (event.getAction() == 0))
        {
            this.menu.dismiss();
        }
        else{
        	bool = false;
        }
        return bool;
    }
};

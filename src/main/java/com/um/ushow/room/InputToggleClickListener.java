/*
 * Click handler for the input toggle. When allowed, it closes an open guess panel or otherwise
 * opens the chat popup.
 */
package com.um.ushow.room;

import android.view.View;

/**
 * 输入框切换
 * 
 */
class InputToggleClickListener implements View.OnClickListener {
    final ChatRoomActivity activity;

    InputToggleClickListener(ChatRoomActivity chatroommainactivity) {
        activity = chatroommainactivity;
    }

    public void onClick(View v) {
        // Clicks the shared static click guard refuses are dropped.
        if( !ChatRoomActivity.clickGuard.canClick() ){
            return;
        }
        
        // Nothing happens while the activity reports that input is blocked.
        if( activity.isInputBlocked() ){
            return ;
        }
        
        if ( activity.guessPanel != null && activity.guessPanel.isShowing()){
            activity.guessPanel.dismiss();
        } else {
            activity.showChatPopup(false);
        }
    }
}

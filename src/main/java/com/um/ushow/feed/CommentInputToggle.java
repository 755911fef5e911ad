/*
 * Toggles the emoticon grid of a CommentInputView each time it runs: a hidden grid is shown, a
 * visible one is hidden.
 */
package com.um.ushow.feed;

import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.room.EmoticonUtil;

class CommentInputToggle implements Runnable {
    final CommentInputView _commentInputView;

    CommentInputToggle(CommentInputView commentInputView) {
        _commentInputView = commentInputView;
    }

    @Override
    public void run() {
        if (_commentInputView.faceGrid.getVisibility() == View.GONE) {
            // Show the grid only when emoticons are available
            if ((EmoticonUtil.emoticons != null) && (EmoticonUtil.emoticons.length>0)) {
                _commentInputView.faceGrid.setVisibility(View.VISIBLE);
            } else {
                // With no emoticons loaded, the grid stays hidden and the gift state is asked to
                // load its config, so a later run can show it.
                UShowApp.getInstance().getGiftState().requestConfigIfNeeded();
            }
        }
        else {
            _commentInputView.faceGrid.setVisibility(View.GONE);
        }
    }
}

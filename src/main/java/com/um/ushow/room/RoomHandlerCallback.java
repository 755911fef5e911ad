/*
 * Handles the delayed reconnect messages that LiveVideoCallbackImpl posts. Each message carries a
 * player. If the activity still has mic info for that player's view, it lowers the player's
 * reconnect count and has the manager create a new player on the same view.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;

import com.um.ushow.data.MPListInfo;

class RoomHandlerCallback implements Handler.Callback
{
    final RoomVideoManager owner;
    
    RoomHandlerCallback(RoomVideoManager owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Returning false with no activity lets Handler fall through to its own handleMessage.
        if(owner.roomActivity==null)
        {
            return false;
        }
        // Every message must carry a LiveVideoPlayer, because the cast is not checked.
        LiveVideoPlayer playerItem = (LiveVideoPlayer)msg.obj;
        MPListInfo mpInfo = owner.roomActivity.getMicInfo(playerItem.getSurfaceView().getId());
        // Without mic info the message is consumed and no player is created.
        if(mpInfo == null)
        {
            return true;
        }
        playerItem.decrementReconnectCount();
        owner.createLiveVideo(playerItem.getSurfaceView());
        return true;
    }
}

/*
 * Receives the result of a follow request for one user and shows a toast for it. On success it
 * also passes that user's id to the room view manager so the room can reflect the follow.
 */
package com.um.ushow.room;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 关注回调
 * 
 */
class FollowResultCallback implements PacketCallback {

    private final long userId;
    final ChatRoomActivity activity;

    FollowResultCallback(ChatRoomActivity chatroommainactivity, long l) {
        activity = chatroommainactivity;
        userId = l;
    }

    /**
     * Every status callback shows the follow-error toast, whatever status, message or index is
     * passed.
     */
    @Override
    public void onStatus(int status, String msg, int index) {
        UShowHelper.showToast(activity.getString(R.string.room_followerror), 2000);
    }

    @Override
    public void onResponse(HttpResponse2 httpresponse2, int index) {
        if (httpresponse2.isSuccess()) {
            UShowHelper.showToast(activity.getString(R.string.attention_succ), 1 );
            activity.roomViewManager.onUserFollowed(userId);
        } else {
            // A response that is not a success shows the server's resultDesc text as the toast.
            UShowHelper.showToast(httpresponse2.resultDesc, 1);
        }
        
    }

}

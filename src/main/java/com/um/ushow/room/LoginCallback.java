/*
 * Callback for the room-info request sent by RoomVideoManager.joinRoom. The first status event
 * while loginAttempts is 0 sets it to 1 and joins again non-silently. Each status event is also
 * passed to the activity without room info. A response goes to the activity with its code,
 * description and room info, unless the callback is silent.
 */
package com.um.ushow.room;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;

class LoginCallback implements PacketCallback
{
    final RoomVideoManager owner;

    private final boolean silent;

    LoginCallback(RoomVideoManager owner, boolean silent2)
    {
        this.owner = owner;
        this.silent = silent2;
    }

    @Override
    public void onStatus(int eventType, String msg, int param)
    {
        // Once loginAttempts is nonzero, later status events don't retry.
        if (this.owner.loginAttempts == 0)
        {
            this.owner.loginAttempts = 1;
            // The retry is sent before the activity hears about this status.
            this.owner.joinRoom(false);
        }
        if (this.owner.roomActivity != null)
        {
            this.owner.roomActivity.onRoomInfoResult(eventType, msg, null);
        }
    }

    @Override
    public void onResponse(HttpResponse2 response, int resCode)
    {
        if (this.owner.roomActivity != null)
        {
            // Silent joins drop the response, so the activity gets no room info from them.
            if (!this.silent)
            {
                this.owner.roomActivity.onRoomInfoResult(response.resultCode, response.resultDesc, response.getRoomInfo());
            }
        }
    }
};

/*
 * Receives the result of the up-mic HTTP request for a MicPopupWindow. A transport failure or a
 * response that is not a success shows a toast and hides the owner's progress. A success stores
 * the returned list on the owner and sends a chat ack with the owner's upPower through the room
 * client; this path leaves the progress showing.
 */
package com.um.ushow.room;

import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.UppmsListParser;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class UpMicResultListener implements PacketCallback {
    final MicPopupWindow owner;

    UpMicResultListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onStatus(int httpCode, String errMsg, int reqID) {
        // Uses the room_mic_up_fail string when the server gives no error message.
        if(TextUtils.isEmpty(errMsg)){
            UShowHelper.showToast(owner.chatActivity.getString(R.string.room_mic_up_fail), 2000);
        }else{
            UShowHelper.showToast(errMsg, 2000);
        }
        owner.dismissProgress();
    }

    @Override
    public void onResponse(HttpResponse2 resp, int reqID) {
        if (resp.isSuccess()) {
            final UppmsListParser uppmsInfos = resp.getVData();
            // owner.uppmsInfos keeps its earlier value when the response carries no parsed list.
            if (uppmsInfos != null) {
                owner.uppmsInfos = uppmsInfos.infos;
            }

            try {
                UShowApp.getInstance().getRoomClient().sendChatAck(1, owner.upPower);
            } catch (Exception e) {
            }
        }
        else {
            UShowHelper.showToast(resp.resultDesc, 2000);
            owner.dismissProgress();
        }
    }
}

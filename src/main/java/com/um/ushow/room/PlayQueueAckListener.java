/*
 * Handles the buttons of a MicPreviewDialog. It reads the queue ack packet from that dialog and
 * sends a mic request for the packet's member and mic id: type 2 when which is 0, and type 3 for
 * any other button.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.tcppacket.RoomPlayQueueAckPacket;

class PlayQueueAckListener implements DialogInterface.OnClickListener {
    final MicPopupWindow owner;

    PlayQueueAckListener(MicPopupWindow owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires that this listener be attached only to a MicPreviewDialog.
        MicPreviewDialog tempDialog = (MicPreviewDialog) dialog;
        RoomPlayQueueAckPacket packet = tempDialog.getPacket();
        if (which == 0){
            owner.sendMicRequest(2, packet.roomMember.mUserId, packet.micId);
        }else{
            owner.sendMicRequest(3, packet.roomMember.mUserId, packet.micId);
        }
    }
}

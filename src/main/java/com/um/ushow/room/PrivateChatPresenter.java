/*
 * Private chat version of ChatRoomMsgView. It binds to the private chat view, shows system tips as
 * text or links, and filters which received room messages are appended.
 */
package com.um.ushow.room;

import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.ParkNode;
import com.um.ushow.data.SofaNode;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.ys.youshow.R;

public class PrivateChatPresenter extends ChatRoomMsgView {

    // true when the message carries a sofa or parking node
    private boolean handleGameMsg(UserMsgRecvPacket packet) {
        // Checks the nodes in order and stops at the first sofa or parking node; an empty item
        // list gives false.
        boolean result = false;
        for (int i = 0; i < packet.getRoomMsg().items.size(); ++i) {
            MsgNode node = (MsgNode) packet.getRoomMsg().items.get(i);

            if (node instanceof SofaNode || node instanceof ParkNode) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void sendSystemTip(int type, String tipString) {
        // Type 5 posts the shut-up notice as a message, and type 3 shows a VIP-needed tip with an
        // upgrade link. Any other type shows tipString, unless the type is 0 or the string is
        // empty.
        if(5 == type){
            sendMsg(activity.getString(R.string.shutup_chat), null, null);
        }else if(3 == type){
            msgProcessor.appendLink(activity.getString(
                            R.string.privateneedvip),
                    "http://noenough_upgrade.com",
                    "点击升级");
        }else{
            if(type == 0 || TextUtils.isEmpty(tipString)){
                return;
            }

            msgProcessor.appendLink(tipString, null, null);
        }
    }

    @Override
    protected void setActivity(ChatRoomActivity activity) {
        this.activity = activity;
        // The inherited publicChatView field is set to the private chat view.
        this.publicChatView = this.activity.findViewById(R.id.private_chat_view);
    }

    @Override
    public void onRoomMsgRecv(UserMsgRecvPacket packet) {

        if (null == packet || packet.getRoomMsg() == null)
            return;

        // Type 2 is appended unless the current user sent it; the user's own message still shows
        // when it carries a sofa or parking node. Types 13, 15 and 21 are appended, and all other
        // types are ignored.
        switch (packet.getMsgType()) {
            case 2:
                if (packet.getSrcUid() != UShowApp.getInstance().getUid()
                        || handleGameMsg(packet)) {
                    msgProcessor.appendMessage(packet,
                            activity.getSelectedMember(), true);

                }

                break;
            case 13:
            case 15:
            case 21:
                msgProcessor.appendMessage(packet, activity.getSelectedMember(), true);
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        this.fadeView(false);
        this.webView.setBackgroundColor(activity.getResources().getColor(R.color.room_bg));
    }

}

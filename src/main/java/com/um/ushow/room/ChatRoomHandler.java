/*
 * Handles messages for the chat room by switching the chat-type button between a private-chat
 * label and the unread private message count. Each message that arrives flips which of the two is
 * shown next.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;

import com.ys.youshow.R;

/**
 * <files com.um.ushow.room.ChatRoomActivity> 消息通知
 * 
 */
class ChatRoomHandler extends Handler {
    final ChatRoomActivity activity;

    ChatRoomHandler(ChatRoomActivity chatroommainactivity) {
        activity = chatroommainactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Acts only in chat mode 0 while there are unread private messages; the message itself is
        // ignored.
        if (activity.chatMode == 0 && activity.unreadPrivateCount > 0) {
            activity.chatTypeText.setBackgroundResource(R.drawable.goto_private_chat);
            if (activity.showPrivateChatLabel) {
                activity.chatTypeText.setText(activity.getResources().getString(R.string.goto_private_chat));
            } else {
                activity.chatTypeText.setText(activity.unreadPrivateCount + "");
            }
            // Flipping the flag makes successive messages alternate, e.g. label, then "3", then
            // label again.
            activity.showPrivateChatLabel = !activity.showPrivateChatLabel;
        }
    }
}

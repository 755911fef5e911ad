package com.um.ushow.room;

import android.webkit.JavascriptInterface;

import com.um.ushow.data.RoomMember;

public class ChatMsgProcesser$AndroidInterface {

    final ChatMsgProcesser processer;
    ChatMsgProcesser mMsgProcesser;

    public ChatMsgProcesser$AndroidInterface(ChatMsgProcesser processer, ChatMsgProcesser msgProcesser) {
        this.processer = processer;
        this.mMsgProcesser = msgProcesser;
    }

    @JavascriptInterface
    public void onReady() {
        if (processer.listener != null)
            processer.listener.onClose();
    }

    @JavascriptInterface
    public void personClick(int userId, int userType, String nickName, String txt) {
        if (processer.listener != null) {
            RoomMember to = new RoomMember();
            to.mUserId = userId;
            to.mUserType = userType;
            to.mNickName = nickName;
            processer.listener.onChatTo(to, txt);
        }
    }
}

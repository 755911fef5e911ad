/*
 * Callbacks a chat input raises: text to send, a message to a chosen member, and closing.
 */
package com.um.ushow.room;

import com.um.ushow.data.RoomMember;

public interface RoomChatCallback
{
    void onTextSend(String message);

    void onChatTo(RoomMember member, String text);

    void onClose();
}

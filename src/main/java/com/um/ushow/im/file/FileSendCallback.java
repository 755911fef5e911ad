package com.um.ushow.im.file;

import com.um.ushow.api.PacketCallback;

/**
 * Gets the reply of a file sent by FileSendTask.
 */
public interface FileSendCallback extends PacketCallback {
}

/*
 * Tracks the upload of a picture message and updates the pending message in the chat activity.
 * Progress goes to the message's listener. On completion nothing happens if the activity no longer
 * holds the message. Success moves the local file to the cache and re-adds the message, while
 * failure sets the message type to 13 and redraws the list.
 */
package com.um.ushow.im.msg;

import com.um.ushow.data.RoomInfo;
import com.um.ushow.im.upload.ChatUploadListener;
import com.um.ushow.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class UploadCallback implements ChatUploadListener
{
    final ChatMsgActivity activity;

    public RoomInfo msg;

    UploadCallback(ChatMsgActivity activity, RoomInfo msg)
    {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void onUploadComplete(int code, String tag, ArrayList lowerUrls, String localPicPath,
                                 int width, String uuid, String text, ArrayList atUsers)
    {
        LogUtil.log("onUploadComplete", "result = " + code + " msg   msgId = " + msg.getRoomId());
        if (activity.getMessageById(msg.getRoomId()) != null)
        {
            LogUtil.log("onUploadComplete", "msg exist");

            if (code == 0)
            {
                // Reports 100 so the listener shows full progress before the message is finalized.
                msg.notifyListener(100);

                // The temporary local picture, whose path is kept in the avatar field, is renamed
                // to the cache path built from the returned tag.
                String newPicPath = activity.faceManager.buildCachePath(tag);

                File tmpFile = new File(msg.getAvatar());

                tmpFile.renameTo(new File(newPicPath));

                msg.setTag(tag);
                // Clearing the avatar after the move stops the message from pointing at the
                // temporary file.
                msg.setAvatar(null);

                if ((lowerUrls != null) && (lowerUrls.size() > 0))
                {
                    // Only the first lower URL is kept, stored as the message title.
                    msg.setTitle((String) lowerUrls.get(0));
                }

                activity.addMessage(msg);
            }
            else
            {
                msg.setType(13);

                activity.updateMessage(msg);

                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onProgress(int progress, int size)
    {
        msg.notifyListener(progress);
    }
}

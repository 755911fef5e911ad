/*
 * Keeps the emoticon table in a static array and turns chat text with emoticon codes into
 * HTML-like markup. formatMessage scans for '/'. It looks up each slash-plus-two-character code
 * with getEmoticonUrl and writes an IMG tag that points at a cached file or the remote URL; other
 * text goes through ChatMsgProcesser.appendSpan. setEmoticons fills the table and saves it;
 * loadEmoticons reads the saved copy. While the table is empty, each lookup asks the gift state to
 * request config.
 */
package com.um.ushow.room;

import android.content.Context;

import com.um.ushow.UShowApp;
import com.um.ushow.data.EmoticonInfo;
import com.um.ushow.data.FaceStore;
import com.um.ushow.util.ImageWorker;

public class EmoticonUtil
{
    public static EmoticonInfo[] emoticons = null;

    public static String getEmoticonUrl(String code)
    {
        String str = null;
        int index = 0;
        // With no table loaded, the lookup returns null and asks for config, so the caller treats
        // the code as unknown.
        if ((emoticons == null) || (emoticons.length <= 0))
        {
            UShowApp.getInstance().getGiftState().requestConfigIfNeeded();
            return str;
        }
        int count = emoticons.length;
        for (int i = 0; i < count; i++)
        {
            // The first matching mark wins. Its position is stored plus one, so 0 means not found.
            if (emoticons[i].mark.equals(code))
            {
                index = i + 1;
                break;
            }
        }
        if (index != 0)
        {
            str = emoticons[(index - 1)].url;
        }
        return str;
    }

    public static void formatMessage(Context context, StringBuffer buffer, String username, String content)
    {
        if (username == null)
        {
            // Null text appends nothing at all.
            return;
        }
        String imageSizeString = "<IMG height=\"" + 26 + "\" width=\"" + 26 + "\"";

        int length = username.length();
        // Fewer than 3 characters can't hold a slash code, so any short rest is emitted as plain
        // text after the loop.
        while ((username.contains("/")) && length >= 3)
        {
            int index = username.indexOf("/");
            // A slash as the last character ends the scan, and the rest is emitted as plain text.
            if (index == length - 1)
            {
                break;
            }

            String sub = username.substring(index + 1, index + 2);

            int k = index + 3;

            // For a doubled slash, the text through the first slash is emitted and scanning
            // resumes at the second slash, which can start a code itself. For example, "a//xy"
            // emits "a/" and then tries "/xy".
            if (sub.equals("/"))
            {
                ChatMsgProcesser.appendSpan(buffer, username.substring(0, index + 1), content, true);

                username = username.substring(index + 1);
                length = username.length();
            }
            else if (k <= length)
            {
                // The code is the slash plus the next two characters. For "hi/abc", index 2 and k
                // 5 give "/ab", with "hi" emitted before it and "c" left to scan.
                sub = username.substring(index, k);

                if (index > 0)
                {
                    ChatMsgProcesser.appendSpan(buffer, username.substring(0, index), content, true);
                }
                String emoticonUrl = getEmoticonUrl(sub);

                // A locally cached file path is preferred over the remote URL for the image
                // source.
                if (emoticonUrl != null)
                {
                    String imagePath = ImageWorker.getInstance().findCachedFilePath(emoticonUrl);
                    if (imagePath != null)
                    {
                        buffer.append(imageSizeString + "src=\"" + imagePath + "\"/>");
                    }
                    else
                    {
                        buffer.append(imageSizeString + "src=\"" + emoticonUrl + "\"/>");
                    }
                }
                else if ((sub != null) && (sub.length() >= 3))
                {

                    // An unknown code is shown as bracketed text without the slash, so "/ab"
                    // becomes "[ab]".
                    sub = new StringBuilder("[").append(sub.substring(1, sub.length())).append("]").toString();
                    ChatMsgProcesser.appendSpan(buffer, sub, content, true);
                }
                username = username.substring(k);

                length = username.length();
            }
            else
            {
                // The slash is too close to the end for a full code, so everything left is emitted
                // as text and the loop ends.
                ChatMsgProcesser.appendSpan(buffer, username, content, true);
                username = "";

                length = 0;
            }
        }
        // The tail after the last code is emitted here; it may be empty.
        ChatMsgProcesser.appendSpan(buffer, username, content, true);
    }

    public static void setEmoticons(Context context, EmoticonInfo[] emoticonInfos)
    {
        // The table is replaced and saved, so a later loadEmoticons can restore it.
        emoticons = emoticonInfos;
        FaceStore.saveFaces(context, emoticons);
    }

    public static boolean loadEmoticons(Context context)
    {

        // Returns true only when a non-empty table was read back.
        emoticons = FaceStore.loadFaces(context);
        return (emoticons != null) && (emoticons.length > 0);
    }
}

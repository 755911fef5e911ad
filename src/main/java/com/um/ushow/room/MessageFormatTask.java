/*
 * Formats one packet off the UI thread and shows the rolling message text. doInBackground builds
 * the new message and adds it to the renderer's list, then joins all entries with eight-space
 * gaps. onPostExecute sets that text on the marquee view.
 */
package com.um.ushow.room;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;

import com.um.ushow.tcppacket.UserMsgRecvPacket;

import java.util.ArrayList;

class MessageFormatTask extends AsyncTask {
    final ChatMessageRenderer formatter;
    private final UserMsgRecvPacket packet;

    MessageFormatTask(ChatMessageRenderer formatter, UserMsgRecvPacket packet) {
        this.formatter = formatter;
        this.packet = packet;
    }

    protected CharSequence formatInBackground(Object ... stuff) {
        // The lock on the shared list keeps concurrent tasks from interleaving the removal, append
        // and read.
        synchronized(this.formatter.messages) {
            final CharSequence msg = this.formatter.buildMessageText(this.packet);

            // When three messages are already held, the oldest is removed first, so adding D to
            // [A,B,C] gives [B,C,D].
            if(this.formatter.messages.size() == 3) {
                this.formatter.messages.remove(0);
            }

            this.formatter.messages.add(msg);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int index = 0;
            ArrayList messages = this.formatter.messages;

            int count = messages.size();
            while(index < count) {
                ssb.append((CharSequence)messages.get(index)).append("        ");
                ++index;
            }
            return ssb;
        }
    }

    protected void applyResult(CharSequence msg) {
        super.onPostExecute(msg);
        this.formatter.view.setText(msg);
    }

    @Override
    protected Object doInBackground(Object... stuff) {
        return this.formatInBackground(stuff);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.applyResult((CharSequence) result);
    }
}

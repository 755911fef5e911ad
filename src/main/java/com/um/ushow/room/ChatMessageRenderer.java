/*
 * Renders received room messages into a marquee text view. showMessage starts a MessageFormatTask
 * for each packet and cancels any task still running. That task calls buildMessageText, which
 * turns each node of the message into a styled piece: user nodes become a VIP icon plus nickname,
 * text and song nodes become white text, and prop nodes become a scaled image plus name and count.
 * The renderer keeps the latest formatted messages in messages, which the task updates while
 * holding that list's lock.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.um.ushow.data.MsgNode;
import com.um.ushow.data.PropNode;
import com.um.ushow.data.SongNode;
import com.um.ushow.data.TextNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.data.UserNode;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.MarqueeSurfaceTextView;

import java.util.ArrayList;

public class ChatMessageRenderer {
    private final static int WHITE_COLOR = Color.parseColor("#ffffff");
    MarqueeSurfaceTextView view;
    /**
     * Holds the latest formatted messages, which MessageFormatTask caps at three. The task locks
     * this list while changing and reading it.
     */
    ArrayList messages = new ArrayList(3);
    private AsyncTask task;

    public ChatMessageRenderer(MarqueeSurfaceTextView view) {
        this.view = view;
    }

    /**
     * The image comes from ImageWorker's cache; if it is not there, it is decoded from node.url
     * and then cached. Any exception is only printed, and the text is still built, with the image
     * only if a drawable was obtained.
     */
    private CharSequence buildPropSpan(Context ctx, MsgNode nd) {
        PropNode node = (PropNode)nd;
        BitmapDrawable imgDrawable = null;

        try {
            imgDrawable = ImageWorker.getInstance().loadDrawableUnsized(node.url);
            if(imgDrawable == null) {
                imgDrawable = BitmapUtil.toDrawable(BitmapUtil.decodeStream(node.url));
                ImageWorker.getInstance().putDrawable(node.url, imgDrawable);
            }

            this.view.getHeight();
            // The height is fixed at 20dp and the width keeps the bitmap's aspect ratio; with 20dp
            // = 40px, a 60x30 bitmap becomes 80x40.
            int height = AppUtil.dp2px(ctx, 20.0F);
            if(imgDrawable != null) {
                imgDrawable.setBounds(0, 0,
                        imgDrawable.getBitmap().getWidth() * height / imgDrawable.getBitmap().getHeight(),
                        height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageSpan span = null;
        if(imgDrawable != null) {
            span = new ImageSpan(imgDrawable, ImageSpan.ALIGN_BASELINE);
        }

        // The leading space is the placeholder the image span covers. The rest (name, count and
        // the counter character) is white.
        SpannableString span1 = new SpannableString(" " + node.name + node.count + "个");
        if(span != null) {
            span1.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        span1.setSpan(new ForegroundColorSpan(WHITE_COLOR), 1, span1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span1;
    }

    /**
     * The leading space carries the VIP icon and the nickname after it is white.
     */
    private CharSequence buildUserSpan(Context ctx, MsgNode nd, long uid) {
        UserNode node = (UserNode)nd;

        String nickName = node.member.mNickName;
        SpannableString span1 = new SpannableString(" " + nickName);
        span1.setSpan(new ForegroundColorSpan(WHITE_COLOR), 1, span1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageSpan span = null;

        // Only a positive resource id from getVipIcon adds the icon; otherwise the space stays
        // plain.
        int icon = UserInfo.getVipIcon(node.member.mVipId, node.member.vipType);

        if(icon > 0) {
            span = new ImageSpan(ctx, icon, ImageSpan.ALIGN_BASELINE);
        }

        if(span != null) {
            span1.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span1;
    }

    private CharSequence buildTextSpan(Context ctx, MsgNode nd) {
        TextNode txtNode = (TextNode) nd;
        SpannableString span1 = new SpannableString(txtNode.txt);
        span1.setSpan(new ForegroundColorSpan(WHITE_COLOR), 0, span1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span1;
    }

    /**
     * Appends the pieces for the message nodes in their order and skips nodes of other types. It
     * runs on the format task's background thread.
     */
    final CharSequence buildMessageText(UserMsgRecvPacket pkt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int size = pkt.getRoomMsg().items.size();
        MsgNode node;
        int index = 0;
        Context ctx = this.view.getContext();
        CharSequence seq ;

        for(; index < size; ++index) {
            node = (MsgNode) pkt.getRoomMsg().items.get(index);
            seq = null;

            if(node instanceof UserNode) {
                seq = buildUserSpan(ctx, node, pkt.getToUid());
            }else if(node instanceof TextNode) {
                seq = buildTextSpan(ctx, node);
            } else if(node instanceof PropNode) {
                seq = buildPropSpan(ctx, node);
            } else if(node instanceof SongNode) {
                seq = buildSongSpan(ctx, node);
            }

            if(seq != null) {
                ssb.append(seq);
            }
        }
        return ssb;
    }

    private CharSequence buildSongSpan(Context ctx, MsgNode nd) {
        SongNode songNode = (SongNode) nd;
        SpannableString spannableString = new SpannableString(songNode.songDesc);
        spannableString.setSpan(new ForegroundColorSpan(WHITE_COLOR), 0 , spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Cancels the pending task with interruption allowed and forgets it; does nothing when there
     * is none.
     */
    public void cancelTask() {
        if(null != this.task) {
            this.task.cancel(true);
            this.task = null;
        }
    }

    /**
     * Packets without a room message are ignored. Under AsyncTask rules, a cancelled earlier task
     * does not reach onPostExecute, so only the newest packet's text is set on the view.
     */
    public void showMessage(UserMsgRecvPacket pkt) {
        if(pkt != null && pkt.getRoomMsg() != null) {
            if(null != this.task) {
                this.task.cancel(true);
                this.task = null;
            }

            this.task = (new MessageFormatTask(this, pkt)).execute(new Object[0]);
        }
    }
}

/*
 * Holds one feed comment parsed from JSON and turns it into a Feed.Comment. FeedListPacket creates
 * one per relateinfo entry and passes itself as owner, then parser fills the fields. toComment
 * builds a new Feed carrying the feed id and author, plus an inner Comment bound to that Feed. The
 * p-prefixed fields are copied only for types 3 and 4.
 */
package com.um.ushow.httppacket;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedCommentPacket extends BasePacket {

    /**
     * Back-reference to the list that created this packet; set once in the constructor and not
     * read here.
     */
    final FeedListPacket owner;
    public long feedId;
    public long uid;
    public String nickname;
    public String headUrl;
    public long commentId;
    public long cUid;
    public String cNickname;
    public String cHeadUrl;
    public long pUid;
    public String pNickname;
    public String pHeadUrl;
    public int type;
    public String content;
    public long commentTime;

    public int isNew;

    public FeedCommentPacket(FeedListPacket o) {
        owner = o;
    }

    /**
     * Each call builds a fresh Feed, so two calls return comments bound to different Feed
     * instances.
     */
    public Feed.Comment toComment() {
        Feed.Comment comment = null;
        Feed fd = new Feed();

        if (fd != null) {
            fd.feedId = feedId;
            fd.uid = uid;
            fd.nickname = nickname;
            fd.headUrl = headUrl;
            comment = fd.new Comment();

            if (comment != null) {
                comment.cHeadUrl = cHeadUrl;
                comment.cUid = cUid;
                comment.commentId = commentId;
                comment.cNickname = cNickname;
                comment.content = content;
                comment.commentTime = commentTime;
                comment.isNew = isNew;
                // Other types leave pUid, pNickname and pHeadUrl at the Comment's defaults even if
                // the JSON carried them.
                if (type == 3 || type == 4) {
                    comment.pUid = pUid;
                    comment.pNickname = pNickname;
                    comment.pHeadUrl = pHeadUrl;
                }

                comment.type = type;
            }
        }

        return comment;
    }

    @Override
    public void parser(JSONObject info) throws JSONException {
        feedId = getLong(info, "feedid");
        uid = getLong(info, "uid");
        nickname = getString(info, "nickname");
        headUrl = getString(info, "headurl");
        commentId = getLong(info, "id");
        cUid = getLong(info, "cuid");
        cNickname = getString(info, "cnickname");
        cHeadUrl = getString(info, "cheadurl");
        pUid = getLong(info, "puid");
        pNickname = getString(info, "pnickname");
        pHeadUrl = getString(info, "pheadurl");

        type = getInteger(info, "type");
        String tmpContent = getString(info, "content");
        // One space is appended to the text, so "hi" is stored as "hi ".
        tmpContent = tmpContent + " ";
        content = tmpContent;
        commentTime = getLong(info, "ctime");
        isNew = getInteger(info, "isnew");
    }

}

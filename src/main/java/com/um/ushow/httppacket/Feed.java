/*
 * Feed entry model built from server JSON. parser fills the scalar fields and, for non-empty
 * arrays, builds Photo, Comment and UserInfoPacket lists plus an optional SingInfo, and each
 * nested packet parses its own object. Comment, Photo and SingInfo are inner classes, so each
 * instance keeps a reference to its Feed, and serializing one also serializes that Feed.
 * addComment lets the client append a locally made comment for the logged-in user without fetching
 * again.
 */
package com.um.ushow.httppacket;

import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends BasePacket implements Serializable {
	/**
	 * Tied to the app's version code, so a Feed serialized under one version code fails to
	 * deserialize under a different one.
	 */
	private static final long serialVersionUID = AppUtil.getCurrentVersionCode();

    /**
     * Builds a comment authored by the current user from UShowApp. When pComment is given, its
     * author becomes the reply target (pUid, pNickname, pHeadUrl); otherwise those fields stay 0
     * or null. The comment is appended at the end of comments and returned.
     */
    public Comment addComment(Comment pComment, long commentId, String content, long newTime) {
        UserInfo userInfo = UShowApp.getInstance().getUserInfo();
        Comment newComment = new Comment();
        newComment.commentId = commentId;
        // A trailing space is added, as parser does for server comments: "hi" becomes "hi ", and
        // String.valueOf turns null into "null" first.
        newComment.content = new StringBuilder(String.valueOf(content)).append(" ").toString();
        newComment.cUid = userInfo.getUid();
        newComment.cNickname = userInfo.getNickname();
        newComment.cHeadUrl = userInfo.getHeadUrl();
        if (pComment != null) {
            newComment.pUid = pComment.cUid;
            newComment.pNickname = pComment.cNickname;
            newComment.pHeadUrl = pComment.cHeadUrl;
        }
        newComment.commentTime = newTime;
        // comments is null when the feed was parsed with a missing or empty comments array.
        if (comments == null) {
            comments = new ArrayList();
        }
        comments.add(newComment);
        return newComment;
    }

    @Override
    public void parser(JSONObject json) throws JSONException {
        this.feedId = getLong(json, "feedid");
        this.feedInfo = getString(json, "feedinfo");
        // A null or empty feedInfo is left as is; any other text gets a trailing space.
        if (!TextUtils.isEmpty(this.feedInfo)) {
            this.feedInfo = new StringBuilder(String.valueOf(this.feedInfo)).append(" ").toString();
        }
        this.serverTime = getLong(json, "time");
        this.feedTime = getLong(json, "atime");
        this.commentNum = getInteger(json, "comnum");
        this.uid = getInteger(json, "uid");
        this.nickname = getString(json, "nickname");
        this.headUrl = getString(json, "headurl");
        this.isDelPic = getInteger(json, "delpic");
        this.familyid = getLong(json, "familyid");
        // familytype is -1 whenever familyid is 0 or the key is absent; familyid 12 with
        // familytype 3 gives 3.
        if (this.familyid == 0 || !json.has("familytype")) {
            this.familytype = -1;
        } else {
            this.familytype = getInteger(json, "familytype");
        }
        this.praise = getInteger(json, "praise");
        this.supported = getInteger(json, "supported");
        this.showMore = getInteger(json, "more");
        // Each list is created only for a present, non-empty array; otherwise the field keeps its
        // previous value, which is null on a new Feed.
        JSONArray array = json.optJSONArray("photos");
        if (array != null) {
            int length = array.length();
            if (length > 0) {
                this.photos = new ArrayList();
                for (int i = 0; i < length; i++) {
                    Photo photo = new Photo();
                    // getJSONObject throws if an element is not an object, and the exception
                    // leaves parser with this list partly filled.
                    photo.parser(array.getJSONObject(i));
                    this.photos.add(photo);
                }
            }
        }
        JSONArray array2 = json.optJSONArray("comments");
        if (array2 != null) {
            int length = array2.length();
            if (length > 0) {
                this.comments = new ArrayList();
                for (int i = 0; i < length; i++) {
                    Comment comment = new Comment();
                    comment.parser(array2.getJSONObject(i));
                    this.comments.add(comment);
                }
            }
        }
        JSONArray array3 = json.optJSONArray("users");
        if (array3 != null) {
            int length = array3.length();
            if (length > 0) {
                this.users = new ArrayList();
                for (int i = 0; i < length; i++) {
                    UserInfoPacket user = new UserInfoPacket();
                    user.parser(array3.getJSONObject(i));
                    this.users.add(user);
                }
            }
        }
        JSONObject mSingInfoJsonObject = json.optJSONObject("sing");
        if (mSingInfoJsonObject != null) {
            this.mSingInfo = new SingInfo();
            this.mSingInfo.parser(mSingInfoJsonObject);
        }
        // optInt yields 0 when the key is missing or not numeric.
        this.states = json.optInt("states");
        this.recommend = json.optInt("recommend");
    }
    public long feedId;
    public String feedInfo;
    public long serverTime;
    public long feedTime;
    public int commentNum;
    public long uid;
    public String nickname;
    public String headUrl;
    public int isDelPic;
    public long familyid;
    public int familytype;
    public int showMore;
    public ArrayList photos;
    public int praise;
    public int supported;
    public ArrayList comments;
    public ArrayList users;
    public SingInfo mSingInfo;
    public int states;
    public int recommend;

    /**
     * A comment on this feed: the c-prefixed fields describe its author, and the p-prefixed fields
     * describe the comment being replied to.
     */
    public class Comment extends BasePacket implements Serializable {
    	public long commentId;
        public String content;
        public long cUid;
        public String cNickname;
        public String cHeadUrl;
        public long pUid;
        public String pNickname;
        public String pHeadUrl;
        public long commentTime;
        public int type;
        public int isNew;
        /**
         * Each comment belongs to its enclosing feed.
         */
        public Feed getFeed() {
            return Feed.this;
        }

        @Override
        public void parser(JSONObject json) throws JSONException {
            this.commentId = getLong(json, "commentid");
            // String.valueOf never yields null, so content always ends in a space, as in
            // addComment.
            this.content = new StringBuilder(String.valueOf(getString(json, "content"))).append(" ").toString();
            this.cUid = getLong(json, "cuid");
            this.cNickname = getString(json, "cnickname");
            this.cHeadUrl = getString(json, "cheadurl");
            this.pUid = getLong(json, "puid");
            this.pNickname = getString(json, "pnickname");
            this.pHeadUrl = getString(json, "pheadurl");
            // ctime is read as an int and widened to long.
            this.commentTime = getInteger(json, "ctime");
        }
    }

    /**
     * One picture of the feed, with its main URL, two further URL variants and its pixel size.
     */
    public class Photo extends BasePacket implements Serializable {
    	public long picId;
        public String picUrl;
        public String spicUrl;
        public String mpicUrl;
        public int photowidth;
        public int photoheight;
        /**
         * The owning feed.
         */
        public Feed getFeed() {
            return Feed.this;
        }

        @Override
        public void parser(JSONObject json) throws JSONException {
            this.picId = getLong(json, "resourceid");
            this.picUrl = getString(json, "photourl");
            this.spicUrl = getString(json, "sphotourl");
            this.mpicUrl = getString(json, "mphotourl");
            this.photowidth = getInteger(json, "photowidth");
            this.photoheight = getInteger(json, "photoheight");
        }
    }

    /**
     * Singing result attached to a feed; scoretotal is kept as a string and defaults to "0" when
     * the key is absent.
     */
    public class SingInfo extends BasePacket implements Serializable {
    	public long ssid;
        public String poster;
        public float score;
        public String mname;
        public String scoretotal;
        public int states;

        @Override
        public void parser(JSONObject json) throws JSONException {
            this.ssid = getLong(json, "ssid");
            this.poster = getString(json, "poster");
            // optDouble returns NaN when score is absent or not numeric, so score can be NaN.
            this.score = (float) json.optDouble("score");
            this.mname = getString(json, "mname");
            this.states = getInteger(json, "states");
            if (json.has("scoretotal")) {
                this.scoretotal = getString(json, "scoretotal");
            } else {
                this.scoretotal = "0";
            }
        }
    }
}

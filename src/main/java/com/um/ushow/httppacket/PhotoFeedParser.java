/*
 * Reads one photo feed entry: photo and poster fields, its comments, several counters and a list
 * of users. Comments are parsed as Feed.Comment objects and users as UserInfoPacket objects. Each
 * list stays null when its array is empty. The comments key is required, because getJSONArray
 * throws JSONException when it is absent.
 */
package com.um.ushow.httppacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFeedParser extends BasePacket {
	public long picId;
	public long time;
	public long picTime;
	public long userId;
	public String nickname;
	public String headUrl;
	public String photoUrl;
	public String smallPhotoUrl;
	public String mediumPhotoUrl;
	public int commentCount;
	public ArrayList comments;
	public int praiseCount;
	public int supportedCount;
	public ArrayList users;
	public int moreFlag;

	@Override
	public void parser(JSONObject json) throws JSONException {
		picId = getLong(json, "picid");
		time = getLong(json, "time");
		picTime = getLong(json, "pictime");
		userId = getLong(json, "uid");
		nickname = getString(json, "nickname");
		headUrl = getString(json, "headurl");
		photoUrl = getString(json, "photourl");
		smallPhotoUrl = getString(json, "sphotourl");
		mediumPhotoUrl = getString(json, "mphotourl");
		commentCount = getInteger(json, "commentnum");
		
		JSONArray array = json.getJSONArray("comments");
		int size = array.length();
		if (array != null && size > 0) {
			comments = new ArrayList();
			for (int i = 0; i < size; i++) {
				Feed feed = new Feed();
				// Comment is an inner class of Feed, so each comment needs an enclosing Feed. A
				// throwaway Feed is created for every comment for that reason.
				Feed.Comment comment = feed.new Comment();
				comment.parser(array.getJSONObject(i));
				comments.add(comment);
			}
		}
		praiseCount = getInteger(json, "praise");
		supportedCount = getInteger(json, "supported");
		moreFlag = getInteger(json, "more");
		
		// users is optional, so optJSONArray is used here, unlike for comments.
		array = json.optJSONArray("users");
		if (array != null) {
			size = array.length();
			if (size > 0) {
				users = new ArrayList();
				for (int i = 0; i < size; i++) {
					UserInfoPacket user = new UserInfoPacket();
					user.parser(array.getJSONObject(i));
					users.add(user);
				}
			}
		}
	}
}

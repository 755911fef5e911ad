package com.um.ushow.data;

import java.util.ArrayList;

/**
 * One feed post or photo upload waiting in DynamicsPublishActivity's pending list (PhotoUploadTask).
 */
public class PublishData {
	/** The PhotoNode items to upload; an id of -1 marks one not yet uploaded. */
	public ArrayList photos;
	public String content;
	/** Also the id of the post's notification. */
	public int notifyId;
	/** 0 a feed post, 1 a plain photo upload. */
	public int type;
	/** 1 publishes to the family. */
	public int scope;
	/** The mentioned users' ids (requestAddFeed's userids). */
	public String extra;

	/**
	 * The photos list is kept by reference, not copied, so later changes by the caller also change
	 * this pending entry.
	 */
	public PublishData(ArrayList photos, String content, int notifyId, int type, int scope, String extra) {
		this.photos = photos;
		this.content = content;
		this.notifyId = notifyId;
		this.type = type;
		this.scope = scope;
		this.extra = extra;
	}
}

/*
 * Carries share data (type, title, content, url), filled from a JSON response through BasePacket's
 * getInteger and getString helpers and passed between components as a Parcelable.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.httppacket.BasePacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *分享数据
 * 
 */
public class ShareInfo extends BasePacket implements Parcelable{

	/** 分享类型 */
	public int type;
	/** 分享的标题 */
	public String title;
	/** 分享的内容 */
	public String content;
	/** 分享的链接 */
	public String url;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void parser(JSONObject json) throws JSONException {
		type = getInteger(json, "type");
		title = getString(json, "title");
		content = getString(json, "content");
		url = getString(json, "url");
	}

	/**
	 * The order is type, title, content, url, which ShareInfoCreator must read in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeInt(type);
	    dest.writeString(title);
	    dest.writeString(content);
	    dest.writeString(url);
	}

	/* Parcelable的实现类中必须包含的字段 */
	public static final Parcelable.Creator CREATOR = new ShareInfoCreator();
}

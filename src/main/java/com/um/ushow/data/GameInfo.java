/*
 * Describes one game or effect entry parsed from JSON through the BasePacket helpers. isGameType
 * uses mType to separate the two kinds of game button from effect images.
 */
package com.um.ushow.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.httppacket.BasePacket;

public class GameInfo extends BasePacket implements Serializable {

	private static final long serialVersionUID = 1L;
	//0 弹幕奖励图片;1游戏按钮;2可点击游戏按钮
	public static int TYPE_EFFECT = 0;
	public static int TYPE_GAME = 1;
	public static int TYPE_GAME_CLICKABLE = 2;
	public long mId; // 游戏Id
	public String mPicUrl; // 图标url
	public int mWidth; // 宽度
	public int mHeight; // 高度
	public int mAlign; // 位置
	public String mTitle; // 标题
	public String mFixUrl; // 修复的地址
	public String mH5Url; // 链接地址
	public int mType; // 0 弹幕奖励图片;1游戏按钮;2可点击游戏按钮
	public boolean mIsFromGameList = false;

	/**
	 * 是否游戏类
	 */
	public boolean isGameType() {
		// Type 0 (TYPE_EFFECT) returns false, and types 1 and 2 return true.
		return mType == TYPE_GAME || mType == TYPE_GAME_CLICKABLE;
	}

	@Override
	public void parser(JSONObject json) throws JSONException {
		// The "url" key fills mFixUrl. parser does not touch mIsFromGameList, so it keeps its
		// default of false.
		mId = getLong(json, "gid");
		mPicUrl = getString(json, "pic");
		mTitle = getString(json, "title");
		mFixUrl = getString(json, "url");
		mH5Url = getString(json, "h5url");
		mWidth = getInteger(json, "width");
		mHeight = getInteger(json, "height");
		mAlign = getInteger(json, "align");
		mType = getInteger(json, "type");

	}

}

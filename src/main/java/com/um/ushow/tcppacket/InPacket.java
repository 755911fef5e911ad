/*
 * Base for packets received from the TCP server. parse runs parseHeader first, which reads the
 * fixed 32-byte header, cuts out the body, optionally decrypts and decompresses it, and stores it
 * as the JSON object. The subclass's parseBody then reads its fields from that object through the
 * getString, getLong, getInt and getJsonArray helpers. Static helpers turn member JSON into
 * RoomMember objects.
 */
package com.um.ushow.tcppacket;

import android.content.Context;

import com.um.ushow.data.RoomMember;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从tcp服务器接收的数据包
 * 
 */
public abstract class InPacket extends BasePacket {

	/**
	 * jsonArray转为RoomMember对象列表
	 * @param s jsonArray string
	 * @return 返回RoomMember对象列表
	 */
	public static List<RoomMember> parseRoomMemberList(String s) {
		// A null input gives null, and so does malformed JSON; an empty array gives an empty list.
		if (s == null) {
			return null;
		}
		try {
			JSONArray jsArr = new JSONArray(s);
			List<RoomMember> l = new ArrayList<RoomMember>();
			int len = jsArr.length();
			for (int j = 0; j < len; ++j) {
				// A member whose fields fail to convert comes back as null and is still added, so
				// the list can hold null entries.
				RoomMember m = parseRoomMember((JSONObject) jsArr.get(j));
				l.add(m);
			}
			return l;

		} catch (JSONException e) {
		}
		return null;
	}
	public static RoomMember parseRoomMember(JSONObject obj) {
		RoomMember member = null;
		try {
			member = new RoomMember();
			if (obj.has("uid")) {
				member.mUserId = obj.getLong("uid");
			}
			if (obj.has("nickname")) {
				member.mNickName = obj.getString("nickname");
			}
			if (obj.has("headlogo")) {
				member.mAvatarUrl = obj.getString("headlogo");
			}
			if (obj.has("sex")) {
				member.mSex = obj.getInt("sex");
			}
			if (obj.has("clienttype")) {
				member.mPlatform = obj.getInt("clienttype");
			}
			if (obj.has("livestat")) {
				member.mLiveStat = obj.getInt("livestat");
			}
			if (obj.has("anchorlv")) {
				member.mAnchorLv = obj.getInt("anchorlv");
			}
			// newrich wins over richlv when both keys are present; richlv is only a fallback.
			if (obj.has("newrich")) {
				member.mRichLv = obj.getInt("newrich");
			} else if (obj.has("richlv")) {
				member.mRichLv = obj.getInt("richlv");
			}
			if (obj.has("adminid")) {
				member.mAdminID = obj.getInt("adminid");
			}
			if (obj.has("globaltid")) {
				member.mGlobeTID = obj.getInt("globaltid");
			}
			if (obj.has("vipid")) {
				member.mVipId = obj.getInt("vipid");
			}

			if (obj.has("usertype")) {
				member.mUserType = obj
						.getInt("usertype");
			}

			if (obj.has("titleid")) {
				member.mTitleId = obj
						.getInt("titleid");
			}

			if (obj.has("familyid")) {
				member.mFamilyId = obj
						.getInt("familyid");
			}

			if (obj.has("familyicon")) {
				member.mFamilyIcon = obj
						.getString("familyicon");
			}
			if (obj.has("familyiconm")) {
				member.mFamilyIconm = obj
						.getString("familyiconm");
			}
			if (obj.has("viptype")) {
				member.vipType = obj
						.getInt("viptype");
			}

		} catch (JSONException e) {
			// Any conversion failure discards the partly filled member and returns null.
			e.printStackTrace();
			member = null;
		}
		return member;
	}

	/**
	 * json is set only by parseHeader, so these helpers must run after it. A key whose value
	 * cannot be converted yields the same null or 0 as a missing key, so a sent 0 cannot be told
	 * apart from an absent one.
	 */
	protected String getString(final String key) {
		if (json.has(key)) {
			try {
				return json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected long getLong(final String key) {
		if (json.has(key)) {
			try {
				return json.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0L;
	}

	protected int getInt(final String key) {
		if (json.has(key)) {
			try {
				return json.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	protected JSONArray getJsonArray(final String key) {
		if (json.has(key)) {
			try {
				return json.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 从接收到的完整的字节包构造出相应的packet
	 * @param buf 包括包头在内的完整的字节包
	 */
	public void parse(Context ctx, ByteBuffer buf) {
		// Every exception is printed and swallowed, so the caller gets no failure signal and
		// fields keep whatever was set before the error.
		try {
			parseHeader(ctx, buf);
			parseBody(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void parseHeader(Context ctx, ByteBuffer buf)
			throws JSONException {
		// The header is read in the buffer's byte order, 32 bytes in all: magic 4, length 4, flags
		// 2, command 2, source id 8, destination id 8, sequence 4.
		magic = buf.getInt();
		packetLength = buf.getInt();
		flags = buf.getChar();
		command = buf.getChar();
		srcId = buf.getLong();
		destId = buf.getLong();
		sequence = buf.getInt();
        LogUtil.log("vion", "mSrcId=" + srcId + " mDesId=" + destId);
		// packetLength counts header plus body, so 132 gives a 100-byte body; a length below 32,
		// or one beyond the bytes left, is rejected.
		int bodyLength = packetLength - 32;
		if (bodyLength < 0 || bodyLength > buf.remaining()) {
			throw new JSONException("invalid packet length " + packetLength);
		}
		byte[] data_buf = new byte[bodyLength];
		buf.get(data_buf);
		if (compressEnabled == 1) {
			data_buf = decryptAndDecompress(ctx, data_buf);
		}
		// The body is decoded with the platform default charset, and the buffer stays positioned
		// after the body when parseBody receives it.
		String jsonStr = new String(data_buf);

		LogUtil.log("vion", "parseBody " + jsonStr);

		json = new JSONObject(jsonStr);
	}

	protected abstract void parseBody(ByteBuffer buf) throws JSONException;
}

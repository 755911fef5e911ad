package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.tcppacket.InPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User message node (objtype 2): the room member a message names, e.g. its sender or receiver.
 */
public class UserNode extends MsgNode {

	public RoomMember member;

	@Override
	public void parse(JSONObject obj) throws JSONException {
		// Replaces any member parsed before.
		member = InPacket.parseRoomMember(obj);
	}

	@Override
	public void toJson(JSONObject obj) throws JSONException {
		// objtype 2 marks a user node, as the class says.
		obj.put("objtype", 2);
		JSONObject data = new JSONObject();
		// With no member, "data" is written as an empty object.
		if (member != null) {
			// Only uid and nickname go out, so other member fields are not in the JSON.
			data.put("uid", member.mUserId);
			data.put("nickname", member.mNickName);
		}
		obj.put("data", data);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the member, as UserNodeCreator reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(member, flags);
	}

	public static final Parcelable.Creator CREATOR = new UserNodeCreator();
}

/*
 * Parses a room push for a switch between two mic users. It reads the room user total, then one
 * set of fields for the user leaving the mic ("from", keys mostly prefixed "f"), then a mirrored
 * set for the user taking it ("to", keys mostly prefixed "t"). Each side holds a user id, a mic
 * slot, a mute flag, an fms type, three encrypted fms strings and member info. parseBody and
 * writeToParcel both handle the two sides in the same order.
 */
package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPlayListSwitchPacket extends StandardPacket implements Parcelable {

	//房间通知-切歌
	public int userTotal; // usertotal	     	     	当前房间用户总数	否
	
	/**
	 * The from-side JSON keys carry an "f" prefix, except "fromuid" and "frommicid".
	 */
	public long fromUid; // fromuid	     	     	源下麦用户id	否
	public int fromMicId; // frommicid	     	     	源下麦麦位号id	否
	public int fromMuteFlag; // fmuteflag	     	     	源下麦禁麦标志	否
	public int fromDffmsFlag; // fdffmsflag	     	     	源下麦fms类型0-主1-备	否
	public String fromEncFms1; //  fencfms1	     	     	源下麦加密fmsinfo1	否
	public String fromEncFms2; //  fencfms2	     	     	源下麦加密fmsinfo2	否
	public String fromEncFms3; //  fencfms3	     	     	源下麦加密fmsinfo3	否
	public RoomMember fromRoomMember; //  fuserinfo	     	     	源下麦用户信息	否
	
	/**
	 * Mirrors the from-side fields, using "t"-prefixed keys except "touid" and "tomicid".
	 */
	public long toUid; //  touid	     	     	目标上麦用户id	否
	public int toMicId; //  tomicid	     	     	目标上麦麦位号id	否
	public int toMuteFlag; //  tmuteflag	     	     	目标上麦禁麦标志	否
	public int toDffmsFlag; //  tdffmsflag	     	     	目标上麦fms类型0-主1-备	否
	public String toEncFms1; //  tencfms1	     	     	目标上麦加密fmsinfo1	否
	public String toEncFms2; //  tencfms2	     	     	目标上麦加密fmsinfo2	否
	public String toEncFms3; //  tencfms3	     	     	目标上麦加密fmsinfo3	否
	public RoomMember toRoomMember; //  tuserinfo	     	     	目标上麦用户信息	否

	
	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		super.parseBody(body);
			
		this.userTotal = getInt("usertotal");
		this.fromUid = getLong("fromuid");
		this.fromMicId = getInt("frommicid");
		this.fromMuteFlag = getInt("fmuteflag");
		this.fromDffmsFlag = getInt("fdffmsflag");
		this.fromEncFms1 = getString("fencfms1");
		this.fromEncFms2 = getString("fencfms2");
		this.fromEncFms3 = getString("fencfms3");
		// Each side's member info is a JSON string that is turned into a JSONObject before
		// parseRoomMember, both for "fuserinfo" and for "tuserinfo".
		this.fromRoomMember = parseRoomMember(new JSONObject(getString("fuserinfo")));
		this.toUid = getLong("touid");
		this.toMicId = getInt("tomicid");
		this.toMuteFlag = getInt("tmuteflag");
		this.toDffmsFlag = getInt("tdffmsflag");
		this.toEncFms1 = getString("tencfms1");
		this.toEncFms2 = getString("tencfms2");
		this.toEncFms3 = getString("tencfms3");
		this.toRoomMember = parseRoomMember(new JSONObject(getString("tuserinfo")));
	}
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new RoomPlayListSwitchPacketCreator();
	/**
	 * The Parcel holds 17 values: userTotal, then the 8 from-side values, then the 8 to-side
	 * values. The Creator must read them in that order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.userTotal);
		
		dest.writeLong(this.fromUid);
		dest.writeInt(this.fromMicId);
		dest.writeInt(this.fromMuteFlag);
		dest.writeInt(this.fromDffmsFlag);
		dest.writeString(this.fromEncFms1);
		dest.writeString(this.fromEncFms2);
		dest.writeString(this.fromEncFms3);
		dest.writeParcelable(this.fromRoomMember, flags);
		
		dest.writeLong(this.toUid);
		dest.writeInt(this.toMicId);
		dest.writeInt(this.toMuteFlag);
		dest.writeInt(this.toDffmsFlag);
		dest.writeString(this.toEncFms1);
		dest.writeString(this.toEncFms2);
		dest.writeString(this.toEncFms3);
		dest.writeParcelable(this.toRoomMember, flags);
	}

}

package com.um.ushow.tcppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.RoomMember;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录房间响应
 */
public class RoomLoginAckPacket extends InPacket implements Parcelable 
{
	/**
	 * 结果码(0成功，其他失败)
	 */
	public int rcode;
	/**
	 * 结果描述
	 */
	public String other;
	/**
	 * 直播状态(0准备、1表演开始、2表演结束、3麦序已满、4麦序释放时)
	 */
	public int liveStat;
	
	/**
	 * fms标志(默认0,1-则需要slmini当前info)
	 */
	public int fmsFlag;
	
	
	/**
	 * Parsed from the "userinfo" string.
	 */
	public RoomMember roomMember;
	/**
	 * The user's up-mic power in this room: bits 1, 2 and 4 for the three kinds of mic.
	 */
	public int userType;
	/**
	 * 1 when the login was sent by an automatic relogin; set by TcpSocketManager, not parsed.
	 */
	public int retryFlag;
	
	public int getRcode() {
		return rcode;
	}
	
	public String getOther() {
		return other;
	}
	
	public long getSrcId() {
		return srcId;
	}
	
	public int getLiveStat() {
		return liveStat;
	}
	
	public int describeContents() {
		return 0;
	}

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException
	{
		// Not a StandardPacket, so it reads "rcode" and "other" itself instead of calling
		// StandardPacket.parseBody.
		this.rcode = getInt("rcode");
		this.other = getString("other");
		this.liveStat = getInt("livestat");
		this.fmsFlag = getInt("fmsflag");
		this.userType = getInt("usertype");
		this.roomMember = parseRoomMember(new JSONObject(getString("userinfo")));
	}
	
	public static final Parcelable.Creator CREATOR = new RoomLoginAckPacketCreator();

	/**
	 * The Creator must read in this order, with userType last.
	 */
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.rcode);
		dest.writeString(this.other);
		dest.writeLong(this.srcId);
		dest.writeLong(this.destId);
		dest.writeInt(this.liveStat);
		dest.writeInt(this.fmsFlag);
		dest.writeParcelable(this.roomMember, flags);
		dest.writeInt(this.userType);
	}

}

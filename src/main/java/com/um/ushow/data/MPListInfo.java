/*
 * Describes one queue entry (flags, three stream URLs and the member), filled from JSON by parse
 * and passed around as a Parcelable. getDownloadUrl picks one URL based on dffmsFlag.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.um.ushow.tcppacket.InPacket;

/**
 * 麦序对象类
 */
public class MPListInfo implements Parcelable {
	public int sortFlag; //插麦标识
	public int muteFlag; //判断是否禁麦
	public int dffmsFlag;// 下载FM信息
	public String downFms1; //第一品质
	public String downFms2; //第二品质
	public String downFms3; //第三品质
	public RoomMember userInfo; //用户信息
	public int level ;
	public int position; //用户在麦序中的当前排位
	public boolean enabled;
	

	public MPListInfo(){
		
	}
	
	/**
	 * 获得麦的地址
	 */
	public String getDownloadUrl(){
		// Flag 2 gives downFms2 and flag 1 gives downFms1. Any other value, including 0 from a
		// missing key, falls back to downFms3.
		if(2 == this.dffmsFlag){
			return this.downFms2;
		}else if (1 ==this.dffmsFlag){
			return this.downFms1;
		}else {
			return this.downFms3;
		}
	}
	/**
	 * 初始化数据
	 */
	public void parse(JSONObject json){
		this.sortFlag = json.optInt("sortflag");
		this.muteFlag = json.optInt("muteflag");
		this.dffmsFlag = json.optInt("dffmsflag");
		this.downFms1 = json.optString("downfms1");
		this.downFms2 = json.optString("downfms2");
		this.downFms3 = json.optString("downfms3");
		try {
			// optString returns the userinfo text whether it is a nested object or a string. If
			// the key is missing, the empty text fails to parse, the trace is printed, and
			// userInfo keeps its prior value.
			this.userInfo = InPacket.parseRoomMember(new JSONObject(json.optString("userinfo")));
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}

	public static final Parcelable.Creator CREATOR = new MPListInfoCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sortFlag);
		dest.writeInt(muteFlag);
		dest.writeInt(dffmsFlag);
		dest.writeString(downFms1);
		dest.writeString(downFms2);
		dest.writeString(downFms3);
		// writeParcelable accepts a null member; level and enabled are not written.
		dest.writeParcelable(userInfo, flags);
		dest.writeInt(position);
		
	}
}

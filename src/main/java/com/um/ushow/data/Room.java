/*
 * Describes a live room: room and host ids, name, poster and icon urls, level, viewer count, play
 * time, a living flag and extras such as sign number and enter type. It travels either as a
 * Parcelable or by Java serialization, and the two carry different field sets: writeToParcel sends
 * ten fields, while serialization covers every non-static, non-transient field.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Room implements Parcelable, Serializable{

	/**
	 * Fixed at 1, so streams written earlier stay readable as long as field changes remain
	 * serialization-compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Android finds this static field by name when it recreates a Room from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new RoomCreator();
	
	public String mSignUrl;
	public long mFamilyId;
	public int mRichGrade;
	public int rtype;

	public long getRoomId() {
		return mRoomId;
	}
	public long getHostId() {
		return mHostId;
	}
	public String getName() {
		return mName;
	}

	public String getPosterPicUrl() {
		return mPosterPicUrl;
	}

	public int getLv() {
		return mLv;
	}

	public int getUserCount() {
		return mUserCount;
	}

	long mRoomId;
	long mHostId;
	String mName;
	int mTag;
	String mPosterPicUrl;
	int mLv;
	int mAleadyPlayTime;
	int mUserCount;
	boolean isLiving;
	String mIconUrl;
	private String mSignNum;
	private int mEnterType = 1; //进入房间的类型，默认为1
	
	private int clawNum;

	public void setRoomId(long mRoomId) {
		this.mRoomId = mRoomId;
	}
	public void setHostId(long mHostId) {
		this.mHostId = mHostId;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public void setTag(int mTag) {
		this.mTag = mTag;
	}
	public void setPosterPicUrl(String mPosterPicUrl) {
		this.mPosterPicUrl = mPosterPicUrl;
	}
	public void setLv(int mLv) {
		this.mLv = mLv;
	}
	public void setUserCount(int mUserCount) {
		this.mUserCount = mUserCount;
	}
	public boolean isLiving() {
		return isLiving;
	}
	public void setLiving(boolean isLiving) {
		this.isLiving = isLiving;
	}
	public String GetIconUrl(){
		return mIconUrl;
	}
	public void SetIconUrl(String mIconUrl){
		this.mIconUrl = mIconUrl;
	}
	public String getSignNum() {
		return mSignNum;
	}
	public void setSignNum(String mSignNum) {
		this.mSignNum = mSignNum;
	}
	public int getEnterType() {
		return mEnterType;
	}
	public void setEnterType(int enterType) {
		this.mEnterType = enterType;
	}
	public void setClawNum(int num)
	{
		clawNum = num;
	}
	@Override
	public String toString() {
		return "Room [mUserCount=" + mUserCount + ", mRoomId=" + mRoomId
				+ ", mHostId=" + mHostId + ", mName=" + mName + ", mTag="
				+ mTag + ", mPosterPicUrl=" + mPosterPicUrl + ", mLv=" + mLv
				+ ", mAleadyPlayTime=" + mAleadyPlayTime + ", announcement=" + "" + ", isLiving="
				+ isLiving + ", mIconUrl=" + mIconUrl +"]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes mRoomId, mHostId, mName, mPosterPicUrl, mTag, mLv, mAleadyPlayTime, mUserCount, the
	 * living flag as 1 or 0, then mIconUrl; RoomCreator has to read them back in that order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.mRoomId);
		dest.writeLong(this.mHostId);
		dest.writeString(this.mName);
		dest.writeString(this.mPosterPicUrl);
		dest.writeInt(this.mTag);
		dest.writeInt(this.mLv);
		dest.writeInt(this.mAleadyPlayTime);
		dest.writeInt(this.mUserCount);
		dest.writeInt(this.isLiving ? 1 : 0);
		dest.writeString(this.mIconUrl);
	}
}

/*
 * Describes a user in a room: id, nickname, avatar, levels, VIP and family data, and two bit-flag
 * fields. Each is... method tests one bit of mAdminID or mGlobeTID, and writeToParcel copies the
 * fields into a Parcel in a fixed order.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RoomMember implements Parcelable, Serializable {
	
	private static final long serialVersionUID = -6919461967497580387L;
	
	public long mUserId;
	public String mNickName;
	public String mAvatarUrl;
	public int mSex;
	public int mPlatform;
	public int mLiveStat;
	public int mAnchorLv;
	public int mRichLv;
	public int mVipId;
	public int mUserType;
	/**
	 * Bit flags: 1 is tested by isRoomManager, 2 by isFamilyOwner, 4 by isFamilyAssiter and 8 by
	 * isRoomControler; several can be set together, e.g. 9 makes isRoomManager and isRoomControler
	 * true.
	 */
	public int mAdminID;
	/**
	 * Bit flags: 2 is tested by isSignAnchor and 4 by isSignOfficial, e.g. 6 sets both; bit 1 is
	 * not tested here.
	 */
	public int mGlobeTID;
	
	public int vipType;//计费类型
	public boolean isfollowed;
	/** 徽章id */
	public int mTitleId;
	public int mFamilyId;
	/** 家族图标 */
	public String mFamilyIcon;
	public String mFamilyIconm;
	
	public boolean isRoomManager() {
		return (mAdminID & 1) == 1;
	}
	
	public boolean isFamilyOwner() {
		return (mAdminID & 2) == 2;
	}
	
	public boolean isFamilyAssiter() {
		return (mAdminID & 4) == 4;
	}
	
	public boolean isRoomControler() {
		return (mAdminID & 8) == 8;
	}
	
	public boolean isSignOfficial() {
		return (mGlobeTID & 4) == 4;
	}
	
	public boolean isSignAnchor() {
		return (mGlobeTID & 2) == 2;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "RoomMember [mUserId=" + mUserId + ", mNickName=" + mNickName
				+ ", mAvatarUrl=" + mAvatarUrl + ", mSex=" + mSex
				+ ", mPlatform=" + mPlatform + ", mLiveStat=" + mLiveStat
				+ ", mAnchorLv=" + mAnchorLv + ", mRichLv=" + mRichLv
				+ ", mVipId=" + mVipId + ", mUserType=" + mUserType
				+ "mTitleId" + this.mTitleId + ", mFamilyId=" + mFamilyId
				+ ", mFamilyIcon=" + mFamilyIcon
				+ "]";
	}

	/**
	 * vipType is written last even though it is declared earlier, so RoomMemberCreator must follow
	 * this exact order rather than the field order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mUserId);
		dest.writeString(mNickName);
		dest.writeString(mAvatarUrl);
		dest.writeInt(mSex);
		dest.writeInt(mPlatform);
		dest.writeInt(mLiveStat);
		dest.writeInt(mAnchorLv);
		dest.writeInt(mRichLv);
		dest.writeInt(mVipId);
		dest.writeInt(mUserType);
		dest.writeInt(mAdminID);
		dest.writeInt(mGlobeTID);
		dest.writeInt(mTitleId);
		dest.writeInt(mFamilyId);
		dest.writeString(mFamilyIcon);
		dest.writeString(mFamilyIconm);
		dest.writeInt(vipType);
	}
	public static final Parcelable.Creator CREATOR = new RoomMemberCreator();
}

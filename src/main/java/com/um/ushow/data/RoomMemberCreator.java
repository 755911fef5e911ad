/*
 * Rebuilds RoomMember objects from a Parcel for the Parcelable mechanism; createFromParcel
 * delegates to parseRoomMember, and newArray returns a typed RoomMember array.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class RoomMemberCreator implements Parcelable.Creator {

    public RoomMember parseRoomMember(Parcel parcel) {
        RoomMember member = new RoomMember();
        // Seventeen values are read in a fixed order: a long, two strings, eleven ints, two
        // strings, then vipType. Inserting or moving one shifts every later field, so the writer
        // must keep this order.
        member.mUserId = parcel.readLong();
        member.mNickName = parcel.readString();
        member.mAvatarUrl = parcel.readString();
        member.mSex = parcel.readInt();
        member.mPlatform = parcel.readInt();
        member.mLiveStat = parcel.readInt();
        member.mAnchorLv = parcel.readInt();
        member.mRichLv = parcel.readInt();
        member.mVipId = parcel.readInt();
        member.mUserType = parcel.readInt();
        member.mAdminID = parcel.readInt();
        member.mGlobeTID = parcel.readInt();
        member.mTitleId = parcel.readInt();
        member.mFamilyId = parcel.readInt();
        member.mFamilyIcon = parcel.readString();
        member.mFamilyIconm = parcel.readString();
        member.vipType = parcel.readInt();
        return member;
    }

    public RoomMember[] newRoomMemberArray(int size) {
        return new RoomMember[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseRoomMember(source);
    }

    public Object[] newArray(int size) {
        return newRoomMemberArray(size);
    }

}

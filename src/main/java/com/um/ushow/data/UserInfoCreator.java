/*
 * Rebuilds UserInfo objects from a Parcel for the Parcelable mechanism, reading nineteen values in
 * a fixed order and then a nested family object; newArray returns a typed UserInfo array.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator {
    public UserInfo parseUserInfo(Parcel parcel) {
        UserInfo info = new UserInfo();
        // The field order must exactly match UserInfo.writeToParcel. The default flag is sent as an
        // int where 1 means true, and family is a nested Parcelable read with Family's class loader.
        info.uid = parcel.readLong();
        info.sex = parcel.readInt();
        info.age = parcel.readInt();
        // uid, balance and birthday are longs, and reading any of them as an int would misalign
        // every field after it.
        info.balance = parcel.readLong();
        info.fansNum = parcel.readInt();
        info.followNum = parcel.readInt();
        info.address = parcel.readString();
        info.anchorGrade = parcel.readInt();
        info.richGrade = parcel.readInt();
        info.username = parcel.readString();
        info.nickname = parcel.readString();
        info.phone = parcel.readString();
        info.headUrl = parcel.readString();
        info.birthday = parcel.readLong();
        info.picCount = parcel.readInt();
        // timestamp travels as a string, not a number.
        info.timestamp = parcel.readString();
        info.status = parcel.readInt();
        info.defaultFlag = parcel.readInt() == 1;
        info.attentionState = parcel.readInt();
        info.family = parcel.readParcelable(Family.class.getClassLoader());
        return info;
    }

    public UserInfo[] newUserInfoArray(int size) {
        return new UserInfo[size];
    }

    /**
     * The Object returned is always the UserInfo built by parseUserInfo.
     */
    public Object createFromParcel(Parcel source) {
        return parseUserInfo(source);
    }

    public Object[] newArray(int size) {
        return newUserInfoArray(size);
    }
}

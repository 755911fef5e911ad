package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator {
    public UserInfo parseUserInfo(Parcel parcel) {
        UserInfo info = new UserInfo();
        // The field order must exactly match the writer. The followed flag is sent as an int where
        // 1 means true, and family is a nested Parcelable read with Family's class loader.
        info.userId = parcel.readLong();
        info.richLevel = parcel.readInt();
        info.anchorLevel = parcel.readInt();
        info.roomId = parcel.readLong();
        info.sex = parcel.readInt();
        info.vipLevel = parcel.readInt();
        info.nickname = parcel.readString();
        info.followCount = parcel.readInt();
        info.fansCount = parcel.readInt();
        info.signature = parcel.readString();
        info.description = parcel.readString();
        info.avatarUrl = parcel.readString();
        info.city = parcel.readString();
        info.balance = parcel.readLong();
		info.platform = parcel.readInt();

        info.birthday = parcel.readString();
        info.liveStatus = parcel.readInt();
        info.followed = parcel.readInt() == 1;
        info.userType = parcel.readInt();
        info.family = parcel.readParcelable(Family.class.getClassLoader());
        return info;
    }

    public UserInfo[] newUserInfoArray(int size) {
        return new UserInfo[size];
    }

    public Object createFromParcel(Parcel source) {
        return parseUserInfo(source);
    }

    public Object[] newArray(int size) {
        return newUserInfoArray(size);
    }
}

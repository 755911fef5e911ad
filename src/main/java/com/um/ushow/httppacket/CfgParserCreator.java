/*
 * Rebuilds a SecSingCfgParser from a Parcel. createFromParcel delegates to readFromParcel, which
 * reads six values in a fixed sequence, and newArray delegates to newParserArray.
 */
package com.um.ushow.httppacket;

import android.os.Parcel;
import android.os.Parcelable;

import com.um.ushow.data.ShareInfo;

class CfgParserCreator implements Parcelable.Creator<SecSingCfgParser> {
    public SecSingCfgParser createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public SecSingCfgParser[] newArray(int size) {
        return newParserArray(size);
    }

    public SecSingCfgParser readFromParcel(Parcel in) {
        SecSingCfgParser parser = new SecSingCfgParser();

        // Each read takes the next value in the parcel, so reordering or inserting a line shifts
        // every later field onto the wrong data.
        parser.shareList = in.readArrayList(ShareInfo.class.getClassLoader());
        parser.bindPhone = in.readInt();
        parser.limitTime = in.readInt();
        parser.params = in.readParcelable(UppmsInfo.class.getClassLoader());
        parser.searchResult = in.readString();
        parser.searchDefault = in.readString();

        return parser;
    }

    public SecSingCfgParser[] newParserArray(int size) {
        return new SecSingCfgParser[size];
    }
}

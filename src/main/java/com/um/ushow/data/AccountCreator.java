/*
 * Rebuilds an Account from a Parcel for Android's Parcelable machinery: createFromParcel hands the
 * parcel to readAccount, and newArray returns an empty typed array of the requested size.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

//parcelable
class AccountCreator implements Parcelable.Creator{
    /**
     * Reads the id as a long and then the name, in the same order they were written.
     */
    public Account readAccount(Parcel srcParcel){
        Account rltAccount = new Account();
        rltAccount.id = srcParcel.readLong();
        rltAccount.name = srcParcel.readString();
        return rltAccount;
    }

    public Account[] createAccountArray(int length){
        return new Account[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readAccount(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createAccountArray(size);
    }
}

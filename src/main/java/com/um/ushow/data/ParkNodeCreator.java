/*
 * Rebuilds a ParkNode from a Parcel. readParkNode reads, in a fixed order, the parking id, price
 * and car id, then the car URL, car price, log and name. createFromParcel delegates to it, and
 * newArray gives a typed array of the requested size.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

//parcelable
class ParkNodeCreator implements Parcelable.Creator{
    public ParkNode readParkNode(Parcel srcParcel){
        ParkNode rltNd = new ParkNode();
        rltNd.parkingId = srcParcel.readInt();
        rltNd.price = srcParcel.readInt();
        rltNd.carId = srcParcel.readInt();
        rltNd.carUrl = srcParcel.readString();
        // The ints and strings here alternate, so the writer must keep exactly this interleaving.
        rltNd.carPrice = srcParcel.readInt();
        rltNd.carLog = srcParcel.readString();
        rltNd.carName = srcParcel.readString();
        return rltNd;
    }

    public ParkNode[] createParkNodeArray(int length){
        return new ParkNode[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readParkNode(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createParkNodeArray(size);
    }
}

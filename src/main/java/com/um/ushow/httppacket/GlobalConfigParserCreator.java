/*
 * Rebuilds a GlobalConfigParser from a Parcel for Android's Parcelable mechanism. Parcel values
 * carry no field names, so readConfig must read them in exactly the order and with the types the
 * writing side used. One change in order or type shifts every later value. newArray and
 * createArray supply typed arrays.
 */
package com.um.ushow.httppacket;

import android.os.Parcel;
import android.os.Parcelable;

class GlobalConfigParserCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		// Delegates to readConfig, which returns the typed GlobalConfigParser.
		return readConfig(source);
	}

	public GlobalConfigParser readConfig(Parcel parcel) {
		GlobalConfigParser parser = new GlobalConfigParser();
		parser.serverTime = parcel.readLong();
		parser.csIp = parcel.readString();
		parser.csPort = parcel.readString();
		parser.imIp = parcel.readString();
		parser.importAddr = parcel.readString();
		parser.fdfsHost = parcel.readString();
		parser.apiHost = parcel.readString();

		parser.adStatus = parcel.readInt();
		parser.islandPhone = parcel.readInt();
		parser.island = parcel.readInt();
		parser.presentTime = parcel.readLong();
		parser.chargeTime = parcel.readLong();
		parser.logoTime = parcel.readLong();
		parser.expressionTime = parcel.readLong();
		// A class loader is passed so the list's elements can be unmarshalled. The elements are
		// read as a plain ArrayList.
		parser.preventNames = parcel
				.readArrayList(String.class.getClassLoader());

		parser.installUrl = parcel.readString();
		parser.feedUrl = parcel.readString();
		parser.picUrl = parcel.readString();
		parser.searchType = parcel.readInt();
		parser.searchUrl1 = parcel.readString();
		parser.searchUrl2 = parcel.readString();
		
		parser.mdoumMall = parcel.readString();
		parser.coinMall = parcel.readString();
		
		return parser;
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public GlobalConfigParser[] createArray(int size) {
		return new GlobalConfigParser[size];
	}

}

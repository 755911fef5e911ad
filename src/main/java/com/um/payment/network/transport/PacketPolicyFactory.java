/*
 * Looks up APN settings in the telephony content provider and turns the first matching row into a
 * PacketPolicy. findApn uses the preferred APN for index 0 and the row whose _id equals index for
 * other values. When that row is missing, it falls back to the preferred APN. It returns null for
 * index -1 or network type 3. Every exception is swallowed, which also yields null.
 */
package com.um.payment.network.transport;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.um.network.params.UMCommonNetworkParams;

public class PacketPolicyFactory {
	private static String carriersUri = "content://telephony/carriers";
	private static String preferApnUri = "content://telephony/carriers/preferapn";

	private static PacketPolicy queryPreferredApn(Context context) {
		PacketPolicy packetPolicy = null;
		try {
			Uri uri = Uri.parse(preferApnUri);
			Cursor cursor = context.getContentResolver().query(uri, new String[] { PacketPolicy.idColumn, PacketPolicy.nameColumn, PacketPolicy.apnColumn, PacketPolicy.proxyColumn, PacketPolicy.portColumn, PacketPolicy.userColumn, PacketPolicy.serverColumn, PacketPolicy.passwordColumn, PacketPolicy.mmscColumn, PacketPolicy.mmsProxyColumn, PacketPolicy.mmsPortColumn, PacketPolicy.mccColumn, PacketPolicy.mncColumn, PacketPolicy.numericColumn, PacketPolicy.typeColumn }, null, null, null);
			// Only the first row of the cursor is read.
			if (cursor != null && cursor.moveToNext()) {
				packetPolicy = readApn(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {

		}
		return packetPolicy;
	}

	public static PacketPolicy findApn(Context context, int index) {
		PacketPolicy packetPolicy = null;
		try {
			// network type 3: no APN lookup
			if(UMCommonNetworkParams.getNetworkType(context) == 3){
				return null ;
			}
			// For example, index 0 gives the preferred APN, and 5 looks up the row with _id 5,
			// falling back to the preferred APN if none exists.
			if (index == 0) {
				packetPolicy = queryPreferredApn(context);
			} else {
				if (index == -1) {
					return null;
				}
				Uri uri = Uri.parse(carriersUri);
				// The selection is built by concatenating the integer index, e.g. "_id=5".
				Cursor cursor = context.getContentResolver().query(uri, new String[] { PacketPolicy.idColumn, PacketPolicy.nameColumn, PacketPolicy.apnColumn, PacketPolicy.proxyColumn, PacketPolicy.portColumn, PacketPolicy.userColumn, PacketPolicy.serverColumn, PacketPolicy.passwordColumn, PacketPolicy.mmscColumn, PacketPolicy.mmsProxyColumn, PacketPolicy.mmsPortColumn, PacketPolicy.mccColumn, PacketPolicy.mncColumn, PacketPolicy.numericColumn, PacketPolicy.typeColumn }, PacketPolicy.idColumn + "=" + index, null, null);
				if (cursor != null && cursor.moveToNext()) {
					packetPolicy = readApn(cursor);
				}

				if (packetPolicy == null) {
					packetPolicy = queryPreferredApn(context);
				}
			}
		} catch (Exception ex) {

		}
		return packetPolicy;
	}

	private static PacketPolicy readApn(Cursor cursor) {
		// Indexes follow the projection order above; only columns 0 to 4 reach the PacketPolicy.
		long apnId = cursor.getLong(0);
		String apnName = cursor.getString(1);
		String apn = cursor.getString(2);
		String proxy = cursor.getString(3);
		int port = cursor.getInt(4);
		String user = cursor.getString(5);
		String server = cursor.getString(6);
		String password = cursor.getString(7);
		String mmsc = cursor.getString(8);
		String mmsProxy = cursor.getString(9);
		String mmsPort = cursor.getString(10);
		String mcc = cursor.getString(11);
		String mnc = cursor.getString(12);
		String numeric = cursor.getString(13);
		String type = cursor.getString(14);

		PacketPolicy packetPolicy = new PacketPolicy();
		packetPolicy.setId(apnId);
		packetPolicy.setName(apnName);
		packetPolicy.setApn(apn);
		packetPolicy.setProxy(proxy);
		packetPolicy.setPort(port);

		return packetPolicy;
	}
}

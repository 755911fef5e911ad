/*
 * Keeps share records in a static list and persists them per user in a SharedPreferences file
 * named from the current uid plus "sing_share_db". loadShares replaces the list from storage,
 * removeShare deletes one record, saves and broadcasts, and saveShares rewrites storage from the
 * list. Only headUrl, tips, nickname and shareId survive a round trip.
 */
package com.um.ushow.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.um.ushow.UShowApp;

import java.util.ArrayList;

/**
 * 分享记录的缓存类
 */
public class ShareStore {
	public static ArrayList shareRecords = new ArrayList(); // ShareRecord array

	public static ArrayList loadShares(Context context) {
        try {
            // The list is cleared first, so it is already empty when null comes back for an empty
            // store.
            shareRecords.clear();
            SharedPreferences pref = context.getSharedPreferences(String.valueOf(UShowApp.getInstance().getUid())
                    + "sing_share_db", 0);
            int count = pref.getInt("sharecount", 0);
            if (count > 0) {
                for (int ii = 0; ii < count; ii++) {
                    ShareRecord record = new ShareRecord();
                    record.headUrl = pref.getString("headurl" + ii, "");
                    record.tips = pref.getString("tips" + ii, "");
                    record.nickname = pref.getString("nickname" + ii, "");
                    record.shareId = pref.getLong("ssid" + ii, 0);
                    shareRecords.add(record);
                }
            } else {
                return null; // null if there's had no share.
            }
        } catch (Exception er) {
        }

		// An exception while reading is swallowed, so the list returned may hold only the records
		// read before it.
		return shareRecords;
	}

	public static void removeShare(long id) {
        int count = shareRecords.size();
        for (int ii = 0; ii < count; ii++) {
            ShareRecord record = (ShareRecord) shareRecords.get(ii);
            // Only the first record with this id is removed; returning right after keeps the
            // removal from disturbing the loop's index.
            if (record.shareId == id) {
                shareRecords.remove(ii);
                ShareStore.saveShares(UShowApp.getInstance());

                Intent intent = new Intent();
                // Receivers registered for "ACTION_UPDATE_SHARE" learn here that the stored list
                // changed.
                intent.setAction("ACTION_UPDATE_SHARE");
                UShowApp.getInstance().sendBroadcast(intent);

                return;
            }
        }
	}

	public static void saveShares(Context context) {
        // Builds the same uid-prefixed file name as loadShares, then clears it so that indexes
        // left over from a longer list disappear.
        SharedPreferences pref = context.getSharedPreferences(UShowApp.getInstance().getUid()+"sing_share_db", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear(); // clear all and rewrite.
        if ((shareRecords != null) && (shareRecords.size() > 0)) {
            int count = shareRecords.size();
            edit.putInt("sharecount", count);
            for (int ii = 0; ii < count; ii++) {
                ShareRecord record = (ShareRecord) shareRecords.get(ii);
                if (record != null) {
                    edit.putString("headurl" + ii, record.headUrl);
                    edit.putString("tips" + ii, record.tips);
                    edit.putString("nickname" + ii, record.nickname);
                    edit.putLong("ssid" + ii, record.shareId);
                }
            }
            edit.commit();
        } else {
            edit.commit();
        }
	}
}

/*
 * Saves a list of EnjoyRecord entries, each with its own nested OnceRecord list, into a
 * SharedPreferences file named "vpenjoy" plus the IMEI from UMCommonNetworkParams. saveRecords
 * rewrites the whole file: it clears it, writes a count, then writes one set of index-suffixed
 * keys per record. The raw records list is cast to EnjoyRecord when read, and history is not
 * written by saveRecords.
 */
package com.um.ushow.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.network.params.UMCommonNetworkParams;

import java.util.ArrayList;
import java.util.List;

public class EnjoyStore {

	public int count;
	/**
	 * Raw list expected to hold EnjoyRecord objects; null means there is nothing to save.
	 */
	public List records = null;
	public List history = new ArrayList();

	/**
	 * Returns the commit result when the list is non-empty. With a null context it does nothing
	 * and returns false. With a null or empty list it still commits the cleared file, but returns
	 * false.
	 */
	public boolean saveRecords(Context context) {

		boolean result = false;
		if (context != null) {
			UMCommonNetworkParams.init(context);
			SharedPreferences.Editor editor = context.getSharedPreferences("vpenjoy" + UMCommonNetworkParams.getImei(), Context.MODE_PRIVATE).edit();
			// Clearing first drops keys left by an earlier, longer save; otherwise a record at an
			// index past the new count would stay in the file.
			editor.clear();

			if (records != null && records.size() > 0) {
				
				// The count is the list size including null entries. Null entries are skipped
				// below, so the keys for their index are absent.
				editor.putInt("enjoycount", records.size());
				
				for (int i = 0; i < records.size(); i++) {
					EnjoyRecord record = (EnjoyRecord) records.get(i);
					if (record != null) {
						// Each record key is a field prefix plus the record index; for example,
						// the pid of record 2 goes under snpid2.
						editor.putInt("snfirstime" + i, record.firstTime);
						editor.putString("snpid" + i, record.pid);
						editor.putString("snrid" + i, record.rid);
						editor.putString("snodinfo" + i, record.orderInfo);
						editor.putInt("snuerealprice" + i, record.realPrice);
						editor.putInt("snuepriceenjoyed" + i, record.priceEnjoyed);
						editor.putInt("snuereporttype" + i, record.reportType);
						editor.putInt("snuereceiverid" + i, record.receiverId);
						editor.putInt("snueroomid" + i, record.roomId);
						editor.putInt("snuegiftid" + i, record.giftId);
						editor.putString("businessid" + i, record.businessId);
						int oncecount = (record.onceRecords != null) ? record.onceRecords.size()
								: 0;
						// Written even when zero, and a null once-list counts as 0, so every saved
						// record has its once-list length stored.
						editor.putInt("snoncecount" + i, oncecount);
						if (oncecount > 0 && record.onceRecords != null) {
							for (int o = 0; o < record.onceRecords.size(); o++) {
								OnceRecord once = (OnceRecord) record.onceRecords.get(o);
								if (once != null) {
									// Once-record keys carry the record index i and the once
									// index o, so each record keeps its own once-records.
									editor.putInt("oncetype" + i + "_" + o, once.type);
									editor.putInt("oncession" + i + "_" + o, once.session);
									editor.putInt("onceprice" + i + "_" + o, once.price);
									editor.putInt("onceok" + i + "_" + o, once.ok);
									editor.putString("oncsinfo" + i + "_" + o, once.info);
								}
							}
						}
					}
				}
				return editor.commit();
			}
			
			editor.commit();
		}
		return result;
	}

	public EnjoyStore() {
	}

}

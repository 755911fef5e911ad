/*
 * Stores one analytics record per call and, when debug is on, logs every stored row. Each call
 * opens a fresh RecordStore, writes the record, reads all rows back and closes the store.
 */
package com.um.analytics;

import android.content.Context;
import android.util.Log;

import com.um.analytics.model.Record;
import com.um.analytics.storage.RecordStore;
import com.um.analytics.util.Config;

import java.util.List;

public class AnalyticsManager {
	
	private static long lastTime = 0;
	private static Integer count = 0;
	private static AnalyticsManager instance = new AnalyticsManager();

	public static void record(Context context, Record record){
		if(context != null){
			RecordStore store = new RecordStore(context);
			
			// A positive control time always adds a new row. Zero or less instead raises the count
			// of the row with the same control type, or inserts one if there is none.
			if(record.getControlTime() > 0){
				store.insert(record);
			}else{
				store.saveRecord(record);
			}
			
			List list = store.loadRecords();
			if(Config.debug)
			for(int i=0; i<list.size(); i++){
				Record theRecord = (Record) list.get(i);
				Log.d("AnalyticsManager", "index="+i+" data= type=" + theRecord.getControlType() + ", count=" + theRecord.getCount());
			}
			store.close();
		}
	}
	
}

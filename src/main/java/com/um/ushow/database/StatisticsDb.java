/*
 * Stores StatisticsRecord objects in the ubstatistics_list table of the database returned by
 * VideoChatDatabaseHelper. A record's elapsed time, event id, three arguments and extra text map
 * to the columns time, type_id, number, duration, location and Resource. Each new row takes _id
 * from nextId. getAll reads the rows back through readRecord, and clearAll empties the table.
 * getInstance builds a new object on every call, using the application context.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.ushow.UShowApp;
import com.um.ushow.statistics.StatisticsRecord;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDb {

	private SQLiteDatabase db = null;
	private static StatisticsDb instance = null;
	
	private StatisticsDb(){
		db = VideoChatDatabaseHelper.getDatabase(UShowApp.getInstance().getApplicationContext());
	}
	
	public static StatisticsDb getInstance(){
		instance = new StatisticsDb();
		return instance;
	}
	
	/**
	 * Columns are looked up by name, so the column order in the table does not matter; only
	 * Resource is read as text.
	 */
	private StatisticsRecord readRecord(Cursor c){
		StatisticsRecord record = new StatisticsRecord();
		
		record.setElapsed(c.getInt(c.getColumnIndex("time")));
		record.setEventId(c.getInt(c.getColumnIndex("type_id")));
		record.setFirstArg(c.getInt(c.getColumnIndex("number")));
		record.setSecondArg(c.getInt(c.getColumnIndex("duration")));
		record.setThirdArg(c.getInt(c.getColumnIndex("location")));
		record.setExtra(c.getString(c.getColumnIndex("Resource")));
		
		return record;
	}
	
	/**
	 * A null list is ignored. Each record is inserted on its own without a transaction, so one
	 * failed insert does not undo earlier ones.
	 */
	public void saveAll(List<StatisticsRecord> records){
		if(null != records){
			for(int i=0; i<records.size(); i++){
				saveRecord(records.get(i));
			}
		}
	}
	
	public boolean saveRecord(StatisticsRecord record){
		boolean status = false;
		// A null record is not inserted, and the method returns false for it.
		if(null != record){
			int nextId = nextId();
			ContentValues cv = new ContentValues();
			cv.put("_id", nextId);
			cv.put("time", record.getElapsed());
			cv.put("type_id", record.getEventId());
			cv.put("number", record.getFirstArg());
			cv.put("duration", record.getSecondArg());
			cv.put("location", record.getThirdArg());
			cv.put("Resource", record.getExtra());
			// SQLiteDatabase.insert returns -1 on failure, and only a positive row id counts as
			// success.
			if(db.insert("ubstatistics_list", null, cv) > 0){
				status = true;
			}
		}
		return status;
	}
	
	public boolean clearAll(){
		return db.delete("ubstatistics_list", null, null) > 0;
	}
	
	/**
	 * Records come back in the order a plain select returns them, with no sorting.
	 */
	public List<StatisticsRecord> getAll(){
		List<StatisticsRecord> records = new ArrayList<StatisticsRecord>();
		String sql = String.format("select * from %s", "ubstatistics_list");
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			records.add(readRecord(cursor));
		}
		cursor.close();
		return records;
	}
	
	public int nextId(){
		int nextId = 0;
		String sql = String.format("select max(%s) from %s", "_id", "ubstatistics_list");
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			nextId = cursor.getInt(0);
		}
		cursor.close();
		// The result is one more than the largest stored _id; for example, with ids up to 41 it
		// returns 42.
		return ++nextId;
	}
}

/*
 * Reads and writes analytics rows in the user table through one writable database opened in the
 * constructor. Callers must call close when finished, and AnalyticsManager creates one store per
 * record. saveRecord scans all rows for a matching control type and either raises that count
 * through updateCount or falls back to insert.
 */
package com.um.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.analytics.model.Record;
import com.um.analytics.util.CrashHandler2;
import com.um.analytics.util.Config;

import java.util.ArrayList;
import java.util.List;

public class RecordStore {

	private SQLiteDatabase database;
	private DatabaseHelper helper;
	
	public RecordStore(Context context) {
		
		helper = new DatabaseHelper(context);
		// Opening here creates the database file and table on first use, so construction can touch
		// disk.
		database = helper.getWritableDatabase();
	}
	
	private Cursor queryAll(){
		Cursor cursor = database.rawQuery("SELECT * FROM user", null);		
		return cursor;
	}
	
	/**
	 * Maps every row to a Record in query order and returns an empty list for an empty table. The
	 * cursor is closed before returning.
	 */
	public List loadRecords() {
	    List list = new ArrayList();
	    Cursor cursor = queryAll();
	    while (cursor.moveToNext()) {
	    	Record record = new Record();
	    	Integer int1 = (Integer)cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnControlTime));
	    	record.setControlTime(int1.intValue());
	    	int1 = (Integer)cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnControlType));
	    	record.setControlType(int1.intValue());
	    	int1 = (Integer)cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnCount));
	    	record.setCount(int1.intValue());
	    	int1 = (Integer)cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnAllTime));
	    	record.setAllTime(int1.intValue());
	    	int1 = (Integer)cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnPosition));
	    	record.setPosition(int1.intValue());
	    	String str = (String)cursor.getString(cursor.getColumnIndex(DatabaseHelper.columnResource));
	    	record.setResource(str);
	    	list.add(record);
	    }
	    cursor.close();
	    return list;
	}
	
	/**
	 * Sets the count on every row whose control type matches, not only one row. The type is bound
	 * as a string argument.
	 */
	public void updateCount(int controlType, int count) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.columnCount, count);
        database.update("user", cv, DatabaseHelper.columnControlType + " = ?", new String[] { Integer.toString(controlType) });
    }
	
	public void insert(Record record) {
		// Values are bound by position, so their order must follow the column order in
		// createTableSql. Null for the key lets SQLite assign the id.
		database.execSQL("INSERT INTO user VALUES(null, ?, ?, ?, ?, ?, ?)", new Object[] { 
			Integer.valueOf(record.getControlTime()), Integer.valueOf(record.getControlType()), Integer.valueOf(record.getCount()), Integer.valueOf(record.getAllTime()), Integer.valueOf(record.getPosition()), record.getResource() });
		
		if(Config.debug){
			CrashHandler2.writeRecordLog("Record", record);
		}
	}
	
	public void close(){
		database.close();
	}
	
	public void saveRecord(Record record) {
		boolean flag = false;
		int j = 0;
		Cursor cursor = queryAll();
	    while (cursor.moveToNext()) {
		      int i = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnControlType));
		      int k = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.columnCount));
		      // Example: a stored row with type 3 and count 4 is written back with count 5, and j
		      // becomes 5 for the debug log. Only the first matching row's count is read, but
		      // updateCount writes to every row of that type.
		      if (i == record.getControlType()) {
		        updateCount(record.getControlType(), ++k);
		        flag = true;
		        j = k;
		        break;
		      }
	    }
	    if(flag){
	    	if(Config.debug){
	    		CrashHandler2.writeRecordLog("record", record.getControlType(), j);
	    	}
	    } else {
	    	insert(record);
	    }
	}
}

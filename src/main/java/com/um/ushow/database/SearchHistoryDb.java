/*
 * Keeps recent search texts in the search_message table of the database returned by
 * VideoChatDatabaseHelper. saveSearchText skips a text that equals the last stored row after
 * trimming. Otherwise it deletes the rows holding exactly that text, inserts the text with
 * max(_id)+1, and then deletes the first row returned for as long as more than 10 rows remain.
 * "First" and "last" mean the order in which a plain select returns rows. getInstance builds a new
 * object on every call.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SearchHistoryDb {

	private SQLiteDatabase db = null;
	private static SearchHistoryDb instance = null;
	
	SearchHistoryDb(Context context){
		db = VideoChatDatabaseHelper.getDatabase(context);
	}
	
	public static SearchHistoryDb getInstance(Context context){
		instance = new SearchHistoryDb(context);
		return instance;
	}
	/**
	 * Inserts the text with the next free id.
	 */
	private boolean insertText(String text) {
		// The id is one more than the current maximum; for example, with ids 3 and 7 present the
		// new row gets 8.
		int nextId = maxId() + 1;
		ContentValues cv = new ContentValues();
		cv.put("_id", nextId);
		cv.put("search_text", text);
		return db.insert("search_message", null, cv) > 0;
	}

	/**
	 * Removes the first stored text.
	 */
	private boolean removeOldest(){
		// This moves to the first row with no check, so it relies on the caller running it only
		// while count() is above 10.
		String sql = String.format("select * from %s", "search_message");
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String text = c.getString(1);
		c.close();
		String where = "search_text=?";
		String[] whereArgs = {text};
		// The delete matches by text, so every row holding that text is removed, not just the
		// first row.
		return db.delete("search_message", where, whereArgs) > 0;
	}
	
	private boolean removeText(String text) {
		String where = "search_text=?";
		String[] whereArgs = {text};
		return db.delete("search_message", where, whereArgs) > 0;
	}
	
	/**
	 * Counts by stepping through every row; it returns 0 if the query throws.
	 */
	private int count() {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = String.format("select * from %s", "search_message");
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				count++;
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return count;// 超过10，就清掉最老的
	}

	private int maxId() {
		Cursor cursor = null;
		int maxid=0;
		try {
			String sql = String.format("select max(%s) from %s", "_id", "search_message");
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				maxid = cursor.getInt(0);
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			if (cursor != null)
				cursor.close();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return maxid;
	}
	
	private String lastText() {
		Cursor cursor = null;
		String last = "";
		
		try {
			String sql = String.format("select * from %s", "search_message");
			cursor = db.rawQuery(sql, null);
			// With no rows, or if the query fails, the result stays "" and that is what
			// saveSearchText compares against.
			if(cursor.moveToLast()){
				last = cursor.getString(1);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return last;
	}

	public ArrayList getAllTexts() {
		Cursor cursor = null;
		ArrayList list = new ArrayList();
		try {
    			String sql = String.format("select * from %s", "search_message");
    			cursor = db.rawQuery(sql, null);
    			while (cursor.moveToNext()) {
    				// Column 1 is search_text, as in the table definition below, and each value is
    				// trimmed before it is returned.
    				list.add(cursor.getString(1).toString().trim());
    			}
    			cursor.close();
    			cursor = null;
		} catch (Exception e) {
		    // recreate the table when it cannot be read
		    db.execSQL("DROP TABLE IF EXISTS search_message");
		    String CREATE_TABLE = "CREATE TABLE  IF NOT EXISTS search_message(_id Integer,search_text TEXT);";
            db.execSQL(CREATE_TABLE);
            if (cursor != null)
				cursor.close();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
	
	public void saveSearchText(String text) {
		// Only trimmed texts are compared; removeText and insertText receive the text untrimmed.
		// For example, saving "abc", "def", "abc" deletes the first "abc" row and inserts a new
		// one with a higher id.
		if(!lastText().trim().equals(text.trim())){
			removeText(text);
			insertText(text);
			// After each insert the table is cut back until it holds at most 10 rows.
			while(count()>10){
				removeOldest();
			}
		}
		
	}
	
	public boolean clearAll(){
		// Returns false when the table was already empty, because no rows were deleted.
		return db.delete("search_message", null, null) > 0;
	}
}

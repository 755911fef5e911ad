/*
 * Holds one shared handle to videochat.db at schema version 5, which stores statistics, push
 * messages, search text, a music list and downloaded-music records. getDatabase lazily creates the
 * helper and then the handle, and closeAll releases both so the next call reopens the file. Any
 * version upgrade drops all five tables and recreates them empty.
 */
package com.um.ushow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * videochat.db 数据库操作
 */
public class VideoChatDatabaseHelper extends SQLiteOpenHelper {

	public static SQLiteDatabase database = null;

	public static VideoChatDatabaseHelper instance = null;

	private VideoChatDatabaseHelper(Context context) {
		super(context, "videochat.db", null, 5);
	}

	/**
	 * If opening throws an SQLiteException it is only printed, and null is returned while the
	 * handle is still unset.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		try {
			if (instance == null) {

				instance = new VideoChatDatabaseHelper(context);
			}
			if (database == null) {
				database = instance.getReadableDatabase();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * Nulls both fields so the next getDatabase builds a fresh helper and handle.
	 */
	public static void closeAll() {
		try {
			if (instance != null) {
				instance.close();
				instance = null;
			}
			if (database != null) {
				database.close();
				database = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These three tables have no primary key, so _id is whatever the writer supplies.
		db.execSQL("CREATE TABLE  IF NOT EXISTS ubstatistics_list(_id Integer,time Integer,type_id Integer,number Integer,duration Integer,location Integer,Resource TEXT);");
		db.execSQL("CREATE TABLE  IF NOT EXISTS push_message(_id Integer,push_id Integer,push_date TEXT,disp_num Integer);");
		db.execSQL("CREATE TABLE  IF NOT EXISTS search_message(_id Integer,search_text TEXT);");
        // AUTOINCREMENT lets SQLite assign _id, so inserts such as saveMusic omit it.
        db.execSQL("CREATE TABLE  IF NOT EXISTS music_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT," +
        		   "source TEXT,path TEXT,singer TEXT,has_lyric INTEGER,lyric_path TEXT,sort_letter TEXT);");
        db.execSQL("CREATE TABLE  IF NOT EXISTS download_music_db(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT," +
     		   "singer TEXT,sid LONG,md5key TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored row is lost on upgrade, whatever the old version was; onCreate then
		// rebuilds the current schema.
		db.execSQL("DROP TABLE IF EXISTS ubstatistics_list");
		db.execSQL("DROP TABLE IF EXISTS push_message");
		db.execSQL("DROP TABLE IF EXISTS search_message");
		db.execSQL("DROP TABLE IF EXISTS music_list");
		db.execSQL("DROP TABLE IF EXISTS download_music_db");
		onCreate(db);
	}

}

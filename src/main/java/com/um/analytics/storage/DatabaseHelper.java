/*
 * Creates and versions the SQLite file that holds analytics rows in one table named user. Column
 * names live in shared static fields, so RecordStore builds its queries and reads its cursors with
 * the same names.
 */
package com.um.analytics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Autoincrement key: RecordStore's positional INSERT passes null here so SQLite assigns the
	 * row id.
	 */
	protected static String columnRowId = "_id";
	protected static String columnControlTime = "_control_time";
	protected static String columnControlType = "_control_type";
	protected static String columnCount = "_count";
	protected static String columnAllTime = "_alltime";
	protected static String columnPosition = "_position";
	protected static String columnResource = "_resource";
	
	/**
	 * 建表的sql
	 */
	public static String createTableSql =
			"CREATE TABLE IF NOT EXISTS user("
					+ columnRowId + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ columnControlTime + " INTEGER,"
					+ columnControlType + " INTEGER,"
					+ columnCount + " INTEGER,"
					+ columnAllTime + " INTEGER,"
					+ columnPosition + " INTEGER,"
					+ columnResource + " TEXT);";
			

	public DatabaseHelper(Context context) {
		// Schema version 1, and raising it makes the framework call onUpgrade on the next open.
		super(context, "UMAnalytics.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		// An upgrade drops the table with all stored rows, then recreates it empty.
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS user");
		this.onCreate(sqliteDatabase);
	}

}

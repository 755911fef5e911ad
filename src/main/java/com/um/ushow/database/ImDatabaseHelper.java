/*
 * Opens a SQLite file named after the logged-in user's uid that holds the chat table, and keeps
 * one static helper and handle. Each getDatabase call recomputes the file name, and when the uid
 * differs from the cached userId it closes both and reopens on the new file. The schema is at
 * version 3: upgrading adds a has_att column to chat at version 2 and to every other table at
 * version 3.
 */
package com.um.ushow.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomState;

/**
 * 聊天 数据库操作
 */
public class ImDatabaseHelper extends SQLiteOpenHelper {

	private static String dbName = "im.db";

	public static SQLiteDatabase database = null;

	public static ImDatabaseHelper instance = null;

	/**
	 * Starts at 0, so the first getDatabase call with a non-zero uid opens the file, sees the
	 * mismatch, then closes and reopens it.
	 */
	private static long userId;

	private ImDatabaseHelper(Context context) {
		super(context, dbName, null, 3);
	}

	/**
	 * dbName must be set before any helper is constructed, since the constructor reads it; after a
	 * user switch, the new "<uid>.db" is opened. An SQLiteException is only printed, and the
	 * handle returned may then be null.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		long localId = UShowApp.getInstance().getUserInfo().getUid();
		dbName = String.valueOf(localId) + ".db";
		try {
			if (instance == null) {
				instance = new ImDatabaseHelper(context);
			}
			if (database == null) {
				database = instance.getReadableDatabase();
			}
			if (userId != localId) {
				userId = localId;
				// Closes the handle other holders share, such as ChatDao's static field, until
				// they fetch a new one.
				closeAll();
				instance = new ImDatabaseHelper(context);
				database = instance.getReadableDatabase();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return database;
	}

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

	/**
	 * The default STATE_ENDED gives rows that existed before the column the ended status.
	 */
	private void addHasAttColumn(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer(100);
		buffer.append("ALTER TABLE ").append("chat").append(" ADD ")
				.append("has_att").append(" Integer").append(" DEFAULT ")
				.append(RoomState.STATE_ENDED).append(";");
		db.execSQL(buffer.toString());
	}

	/**
	 * Covers every table sqlite_master lists except chat; each ALTER has its own catch, so one
	 * failing table does not stop the rest.
	 */
	private void addHasAttToAllTables(SQLiteDatabase db) {
		Cursor cursor;
		StringBuffer buffer = new StringBuffer(100);
		try {
			cursor = db
					.rawQuery(
							"select name from sqlite_master where type='table' order by name",
							null);
			String tableName;
			while (cursor.moveToNext()) {
				tableName = cursor.getString(0);
				if (!tableName.equals("chat")) {
					buffer.setLength(0);
					buffer.append("ALTER TABLE ").append(tableName)
							.append(" ADD ").append("has_att")
							.append(" Integer").append(" DEFAULT ")
							.append(RoomState.STATE_ENDED).append(";");
					try {
						db.execSQL(buffer.toString());
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// has_att is part of the fresh schema, so new files never need the upgrade steps.
		db.execSQL("CREATE TABLE  IF NOT EXISTS chat(_id LONG,chat_id LONG,type Integer,name TEXT,head_url TEXT,signet_url TEXT,last_time LONG,msg_count Integer,has_att Integer);");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion >= 2 && oldVersion < 2) {
			db.execSQL("ALTER TABLE chat DROP has_att;");
		}
		Cursor cursor;
		try {
			if (newVersion >= 3 && oldVersion < 3) {
				cursor = db.rawQuery(
						"select name from sqlite_master where type='table' order by name",
						null);
				String tableName;
				while (cursor.moveToNext()) {
					tableName = cursor.getString(0);
					if (!tableName.equals("chat")) {
						db.execSQL("ALTER TABLE " + tableName + " DROP has_att;");
					}
				}
				cursor.close();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are cumulative: going from 1 to 3 runs the version 2 step, then the version 3
		// step.
		if (newVersion != oldVersion) {
			if (oldVersion < 2 && newVersion >= 2) {
				addHasAttColumn(db);
			}
			if (oldVersion < 3 && newVersion >= 3) {
				addHasAttToAllTables(db);
			}
		}
	}

}

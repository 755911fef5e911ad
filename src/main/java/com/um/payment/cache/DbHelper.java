/*
 * Opens fastcharge.db through SQLiteOpenHelper and creates the tbl_bak table when the database is
 * first created.
 */
package com.um.payment.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper
{
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version)
	{
		super(context, name, cursorFactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(ChannelCache.buildCreateTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// An upgrade discards all backup rows, whatever the old and new versions are: the table is
		// dropped and then recreated empty.
		database.execSQL(ChannelCache.buildDropTableSql());

		onCreate(database);
	}
}

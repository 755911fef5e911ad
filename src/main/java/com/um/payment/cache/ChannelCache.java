/*
 * Stores and reads backup text records in the SQLite table tbl_bak, which has an autoincrement _id
 * column and a bakinfo text column. DbHelper runs the create and drop statements built here. The
 * insert and query methods use the shared database that PaymentInit.open sets, so they return
 * false or null until open has succeeded. queryAll walks a cursor over the whole table and turns
 * each row into a ChannelEntry through fromCursor.
 */
package com.um.payment.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.payment.network.util.Logger;

import java.util.ArrayList;

public class ChannelCache
{
	// 从游标当前行构建记录
	public static ChannelEntry fromCursor(Cursor cursor)
	{
		// 如果数据为空，则返回空对象，即表示没有查到有效数据
		if ((cursor == null) || (cursor.getCount() <= 0) || (cursor.isAfterLast()) || (cursor.isBeforeFirst()))
		{
			return null;
		}

		ChannelEntry entry = new ChannelEntry();

		entry.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));

		entry.setBakInfo(cursor.getString(cursor.getColumnIndex("bakinfo")));

		return entry;
	}

	/**
	 * 创建表的Sql
	 */
	public static String buildCreateTableSql()
	{
		StringBuffer strBuffer = new StringBuffer();

		// The table and column names here must match the ones fromCursor reads and insertBakInfo
		// writes.
		strBuffer.append("CREATE TABLE  IF NOT EXISTS ").append("tbl_bak").append("( ").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("bakinfo").append(" TEXT").append(");");

		return strBuffer.toString();
	}

	// 删除表的Sql
	public static String buildDropTableSql()
	{
		return "DROP TABLE IF EXISTS tbl_bak";
	}

	/**
	 * 插入备份内容
	 * 
	 * @param bakInfo 备份内容
	 * @return 是否插入成功
	 */
	public static boolean insertBakInfo(String bakInfo)
	{
		boolean result = false;

		SQLiteDatabase database = PaymentInit.database;
		try
		{
			if (database == null)
			{
				return false;
			}

			ContentValues values = new ContentValues();

			values.put("bakinfo", bakInfo);

			// insert reports failure by returning -1 rather than throwing, so any other row id
			// counts as success.
			long dbStatus = database.insert("tbl_bak", null, values);

			if (dbStatus != -1L)
			{
				Logger.d("UMFastCharge", "[BakTable]-->insertBakInfo-->LogInfo:you hava inserted a bakinfo!");
				result = true;
			}
		}
		catch (Exception e)
		{
			Logger.d("UMFastCharge", "[BakTable]-->insertBakInfo-->LogInfo:the exception is " + e.getMessage());
		}

		return result;
	}

	/**
	 * 查询全部数据
	 * 
	 * @return 全部记录，数据库未打开时为null
	 */
	public static ArrayList queryAll()
	{

		SQLiteDatabase database = PaymentInit.database;

		if (database == null)
		{
			return null;
		}

		Cursor cursor = null;

		// An empty table or a failed query gives an empty list, not null; null only means the
		// database was never opened.
		ArrayList list = new ArrayList();

		try
		{
			// 查询
			cursor = database.query("tbl_bak", null, null, null, null, null, null);

			if ((cursor != null) && (cursor.getCount() > 0))
			{
				Logger.d("UMFastCharge", "[BakTable]-->queryAll-->LogInfo:the count is " + String.valueOf(cursor.getCount()));

				// The cursor must move to the first row before reading, because fromCursor returns
				// null while the cursor is before the first row.
				cursor.moveToFirst();

				while (!cursor.isAfterLast())
				{
					list.add(fromCursor(cursor));

					cursor.moveToNext();
				}
			}
		}
		catch (Exception e)
		{
			Logger.d("UMFastCharge", "[BakTable]-->queryAll-->LogInfo:the exception is " + e.getMessage());
		}
		finally
		{
			// Closing in finally releases the cursor even when reading a row throws.
			if (cursor != null)
				cursor.close();
		}

		return list;
	}

}

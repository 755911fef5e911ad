/*
 * Keeps the process-wide database handle that ChannelCache uses. open builds the helper and
 * database only once, so later calls keep the first context. close releases the helper and clears
 * it, so the next open builds a new one.
 */
package com.um.payment.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class PaymentInit
{
	public static SQLiteDatabase database = null;
	public static DbHelper helper = null;
	public static Context appContext = null;

	public static void close()
	{
		if (helper != null)
		{
			helper.close();
			helper = null;
		}

	}

	public static boolean open(Context context)
	{
		boolean b = true;
		try
		{
			if (helper == null)
			{
				appContext = context;
				// A stored database with a version below 3 goes through DbHelper.onUpgrade, which
				// recreates the table.
				helper = new DbHelper(context, "fastcharge.db", null, 3);
				// 驱动SQLite引擎初始化
				database = helper.getReadableDatabase();
			}
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
			// Only a SQLiteException makes the result false; when a helper already exists, the
			// call returns true without reopening.
			b = false;
		}
		return b;
	}
}

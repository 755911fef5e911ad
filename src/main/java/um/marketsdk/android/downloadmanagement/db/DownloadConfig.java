/*
 * Stores download tasks as rows of one SQLite table, "download", and offers static helpers that
 * insert rows, read them by package name, element flag or status, and update their status and byte
 * counts. All methods share the one static DatabaseHelper. Until a DownloadConfig has been
 * constructed, every method does nothing and returns 0, null or nothing. Updates, deletes and
 * single-row lookups find rows by down_elementflag. The list queries pick rows by down_status,
 * such as 4 for downing, 2 for paused and 5 for complete. Methods that return a Cursor leave it
 * open for the caller to close, while the methods that return a status, count or path close their
 * own cursor.
 */
package um.marketsdk.android.downloadmanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import um.marketsdk.android.downloadmanagement.downloader.DownloadInfo;

/**
 * AppList 对DB的操作
 * 
 * 
 */
public class DownloadConfig {
    /**
     * Set once by the first constructor and never replaced afterwards, so later constructors do
     * not use the Context they are given.
     */
    public static DatabaseHelper helper;
    public static final Uri contentUri = Uri.parse("content://" + "um.marketsdk.android.downlaodmanagement.db.DownLoadDB" + "/download");
    /**
     * Only controls the Log calls; it never changes what a query or update does.
     */
    public static boolean debug = false;

    /**
     * 构造函数
     */
    public DownloadConfig(Context context) {
	// The check makes construction idempotent, so any screen can create a DownloadConfig before
	// calling the static methods without building a second helper.
	if (helper == null) {
	    helper = new DatabaseHelper(context);
	}
    }

    /**
     * 查询下载状态
     */
    public static int queryDownloadStatus(String packageName, int down_elementflag) {
	// Only the first matching row's down_status is returned when several rows share the package
	// and flag. No match, or a null helper, gives 0, which callers cannot tell apart from a stored
	// status of 0.
	int downingCount = 0;
	int downStatus = 0;
	if (helper == null)
	    return downStatus;

	SQLiteDatabase db = helper.getWritableDatabase();
	// The package name is bound as a query argument, but the flag is joined into the SQL text. For
	// example, package "a.b" with flag 7 becomes "down_package_name=? AND down_elementflag=7" with
	// the argument "a.b".
	String condition = "down_package_name=? AND down_elementflag=" + down_elementflag;
	Cursor cursor = db.query("download", null, condition, new String[] { String.valueOf(packageName) }, null, null, null);
	if (cursor != null) {
	    downingCount = cursor.getCount();
	    if (downingCount > 0) {
		if (debug) {
		    Log.i("======DownLoadDB======", "queryDownCollectList " + String.valueOf(downingCount));
		}
		cursor.moveToFirst();
		downStatus = cursor.getInt(cursor.getColumnIndex("down_status"));
	    }
	}
	// The cursor is closed on every path that opened it, including when it matched no rows.
	if (cursor != null) {
	    cursor.close();
	    cursor = null;
	}

	return downStatus;
    }

    /**
     * 查询数据
     */
    public static Cursor queryByPackage(String packageName) {
	// Returns every row for the package as an open cursor, possibly empty. It returns null only
	// when the helper is missing, and the caller owns the cursor and must close it.
	Cursor cursor = null;
	if (helper == null)
	    return cursor;

	SQLiteDatabase db = helper.getWritableDatabase();
	String condition = "down_package_name=?";
	cursor = db.query("download", null, condition, new String[] { String.valueOf(packageName) }, null, null, null);
	return cursor;
    }

    /**
     * 读取下载信息
     */
    public static DownloadInfo readDownloadInfo(Cursor cursor, int index) {
	DownloadInfo info = null;
	// An index of -1 reads the row at the cursor's current position without moving it. Any other
	// index first moves to that row. An index at or past getCount, or a null cursor, yields null
	// instead of a DownloadInfo.
	if (cursor != null && index < cursor.getCount()) {
	    if (index != -1) {
		cursor.moveToPosition(index);
	    }
	    // Each field is looked up by column name, so the column order of the table does not
	    // matter, but every named column must exist.
	    info = new DownloadInfo();
	    info.setDownName(cursor.getString(cursor.getColumnIndex("down_name")));
	    info.setDownApkUrl(cursor.getString(cursor.getColumnIndex("down_apk_url")));
	    info.setDownApkPath(cursor.getString(cursor.getColumnIndex("down_apk_path")));
	    info.setDownIconUrl(cursor.getString(cursor.getColumnIndex("down_icon_url")));
	    info.setDownIconPath(cursor.getString(cursor.getColumnIndex("down_icon_path")));
	    info.setDownStatus(cursor.getInt(cursor.getColumnIndex("down_status")));
	    info.setDownsize(cursor.getInt(cursor.getColumnIndex("down_size")));
	    info.setDownTotalBytes(cursor.getInt(cursor.getColumnIndex("down_total_bytes")));
	    info.setDownCurrentBytes(cursor.getInt(cursor.getColumnIndex("down_current_bytes")));
	    info.setDownPackageName(cursor.getString(cursor.getColumnIndex("down_package_name")));
	    info.setDownRate(cursor.getInt(cursor.getColumnIndex("down_rate")));
	    info.setDownHint(cursor.getString(cursor.getColumnIndex("down_hint")));
	    info.setDownCount(cursor.getInt(cursor.getColumnIndex("down_count")));
	    info.setDownVersion(cursor.getString(cursor.getColumnIndex("down_version")));
	    info.setDown_elementflag(cursor.getInt(cursor.getColumnIndex("down_elementflag")));
	    info.setDown_developer(cursor.getString(cursor.getColumnIndex("down_developer")));
	    info.setDown_comment_count(cursor.getInt(cursor.getColumnIndex("down_comment_count")));
	    info.setAdddownListStyle(cursor.getInt(cursor.getColumnIndex("down_adddownlist_style")));
	    info.setDown_extend1(cursor.getString(cursor.getColumnIndex("down_extend1")));
	    info.setDown_extend2(cursor.getString(cursor.getColumnIndex("down_extend2")));
	    info.setDown_extend3(cursor.getInt(cursor.getColumnIndex("down_extend3")));
	    info.setDown_extend4(cursor.getInt(cursor.getColumnIndex("down_extend4")));

	}
	if (debug) {
	    Log.i("======DownLoadDB======", "getARecord Success");
	}

	return info;
    }

    /**
     * 将所有正在下载的任务状态修改为暂停
     */
    public static void pauseAllDownloading() {
	if (helper == null)
	    return;
	SQLiteDatabase db = helper.getWritableDatabase();
	ContentValues values = new ContentValues();
	// A single UPDATE changes every row with status 4 to status 2, so all downloads in the downing
	// list end up in the paused list together.
	values.put("down_status", 2);
	String condition = "down_status=\"4\"";
	int count = db.update("download", values, condition, null);
	if (debug) {
	    Log.e("======DownLoadDB======", "modifyDowningToPause" + String.valueOf(count));
	}
	return;

    }

    /**
     * 根据id删除一条下载任务中的数据
     */
    public static void deleteDownload(int id) {
	if (helper == null)
	    return;
	SQLiteDatabase db = helper.getWritableDatabase();
	// The id is matched against down_elementflag, not _id, so every row that carries this flag is
	// removed.
	String whereClause = "down_elementflag=" + id;
	int count = db.delete("download", whereClause, null);
	if (debug) {
	    Log.e("======DownLoadDB======", "deleteADownLoad" + String.valueOf(count) + " " + id);
	}
    }

    /**
     * 更新下载状态
     */
    public static void updateDownloadStatus(int id, int status) {
	if (helper == null)
	    return;
	SQLiteDatabase db = helper.getWritableDatabase();
	// Only down_status changes, on every row whose down_elementflag equals id. The byte counts and
	// paths stay as they were.
	String strWhere = "down_elementflag=" + id;
	ContentValues values = new ContentValues();
	values.put("down_status", status);
	int count = db.update("download", values, strWhere, null);
	if (debug) {
	    Log.e("======DownLoadDB======", "modifyDownLoadStatus" + String.valueOf(count) + " " + id);
	}
    }

    /**
     * 增加一条下载任务中的数据
     */
    public static void insertDownload(DownloadInfo info) {
	// Every field of info is copied into its own column. This method does not check for an
	// existing row with the same element flag, so two inserts of the same task leave two rows, and
	// later flag-based updates and deletes touch both.
	if (info == null)
	    return;
	if (helper == null)
	    return;
	SQLiteDatabase db = helper.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put("down_name", info.getDownName());
	values.put("down_apk_url", info.getDownApkUrl());
	values.put("down_apk_path", info.getDownApkPath());
	values.put("down_icon_url", info.getDownIconUrl());
	values.put("down_icon_path", info.getDownIconPath());
	values.put("down_status", info.getDownStatus());
	values.put("down_size", info.getDownsize());
	values.put("down_total_bytes", info.getDownTotalBytes());
	values.put("down_current_bytes", info.getDownCurrentBytes());
	values.put("down_package_name", info.getDownPackageName());
	values.put("down_rate", info.getDownRate());
	values.put("down_hint", info.getDownHint());
	values.put("down_count", info.getDownCount());
	values.put("down_version", info.getDownVersion());
	values.put("down_elementflag", info.getDown_elementflag());
	values.put("down_developer", info.getDown_developer());
	values.put("down_comment_count", info.getDown_comment_count());
	values.put("down_adddownlist_style", info.getAdddownListStyle());
	values.put("down_extend1", info.getDown_extend1());
	values.put("down_extend2", info.getDown_extend2());
	values.put("down_extend3", info.getDown_extend3());
	values.put("down_extend4", info.getDown_extend4());
	db.insert("download", null, values);
    }

    /**
     * 根据elementFlag查询状态
     */
    public static int queryStatus(int down_elementflag) {
	// Works like queryDownloadStatus but filters on the flag alone. It returns the first row's
	// status, or 0 when no row matches or the helper is null.
	int downingCount = 0;
	int downStatus = 0;
	if (helper == null)
	    return downStatus;

	SQLiteDatabase db = helper.getWritableDatabase();
	String condition = "down_elementflag=" + down_elementflag;
	Cursor cursor = db.query("download", null, condition, null, null, null, null);
	if (cursor != null) {
	    downingCount = cursor.getCount();
	    if (downingCount > 0) {
		if (debug) {
		    Log.i("======DownLoadDB======", "queryDownCollectList " + String.valueOf(downingCount));
		}
		cursor.moveToFirst();
		downStatus = cursor.getInt(cursor.getColumnIndex("down_status"));
	    }
	}
	if (cursor != null) {
	    cursor.close();
	    cursor = null;
	}

	return downStatus;
    }

    /**
     * 下载中列表
     */
    public static Cursor queryDowningList() {
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	Cursor cursor = null;
	if (helper == null)
	    return cursor;
	SQLiteDatabase db = helper.getReadableDatabase();
	List<String> segments = DownloadConfig.contentUri.getPathSegments();
	qb.setTables(segments.get(0));
	// Returns the open cursor of all rows with status 4, which the caller must close. It returns
	// null only when the helper is null.
	String selection = "down_status=4";
	// 通过query进行查询，返回一个Cursor
	cursor = db.query("download", null, selection, null, null, null, null);
	if (cursor != null) {
	    int downingCount = cursor.getCount();
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDowningList " + String.valueOf(downingCount));
	    }
	} else {
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDowningList 0");
	    }
	}
	return cursor;
    }

    /**
     * 更新当前下载量
     */
    public static void updateCurrentBytes(int id, int currentBytes) {
	if (helper == null)
	    return;
	SQLiteDatabase db = helper.getWritableDatabase();
	// Writes only down_current_bytes, for every row with this element flag. down_total_bytes is
	// updated on its own by updateTotalBytes.
	String strWhere = "down_elementflag=" + id;
	ContentValues values = new ContentValues();
	values.put("down_current_bytes", currentBytes);
	int count = db.update("download", values, strWhere, null);
	if (debug) {
	    Log.i("======DownLoadDB======", "modifyDownLoadProgress" + String.valueOf(count) + " " + id);
	}
    }

    /**
     * 下载中列表个数
     */
    public static int countDowningList() {
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	Cursor cursor = null;
	if (helper == null)
	    return 0;
	SQLiteDatabase db = helper.getReadableDatabase();
	List<String> segments = DownloadConfig.contentUri.getPathSegments();
	qb.setTables(segments.get(0));
	// Uses the same status-4 filter as queryDowningList but returns just the row count and closes
	// the cursor itself. It gives 0 when the helper is null.
	String selection = "down_status=4";
	// 通过query进行查询，返回一个Cursor
	cursor = db.query("download", null, selection, null, null, null, null);
	int downingCount = 0;
	if (cursor != null) {
	    downingCount = cursor.getCount();
	    cursor.close();
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDowningListCount " + String.valueOf(downingCount));
	    }
	} else {
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDowningListCount 0");
	    }
	}
	return downingCount;
    }

    /**
     * 根据id查询apk地址
     */
    public static String queryApkPath(int elementFlag) {
	// Returns the down_apk_path of the first row with this flag. It is null when no row matches,
	// when the helper is null, or when the stored path itself is null.
	String path = null;
	if (helper == null)
	    return path;
	SQLiteDatabase db = helper.getWritableDatabase();
	String condition = "down_elementflag=" + elementFlag;
	Cursor handle = db.query("download", null, condition, null, null, null, null);
	if (handle != null) {
	    int count = handle.getCount();
	    if (count > 0) {
		if (debug) {
		    Log.i("======DownLoadDB======", "queryApkPath " + String.valueOf(count));
		}
		handle.moveToFirst();

		path = handle.getString(handle.getColumnIndex("down_apk_path"));
		if (debug) {
		    Log.i("======DownLoadDB======", "queryApkPath===" + path);
		}
	    }
	}
	if (handle != null)
	    handle.close();
	return path;
    }

    /**
     * 更新总下载量大小
     */
    public static void updateTotalBytes(int id, int totalBytes) {
	if (helper == null)
	    return;
	SQLiteDatabase db = helper.getWritableDatabase();
	// Writes only down_total_bytes for every row with this element flag.
	String strWhere = "down_elementflag=" + id;
	ContentValues values = new ContentValues();
	values.put("down_total_bytes", totalBytes);
	int count = db.update("download", values, strWhere, null);
	if (debug) {
	    Log.i("======DownLoadDB======", "modifyDownLoadProgress" + String.valueOf(count) + " " + id);
	}
    }

    /**
     * 查询所有下载完成的apk
     */
    public static Cursor queryCompleteList() {
	Cursor cursor = null;
	if (helper == null)
	    return cursor;
	SQLiteDatabase db = helper.getWritableDatabase();
	String condition = "down_status=5";
	// Status-5 rows come back sorted by _id, highest first. The final null means no row limit.
	cursor = db.query("download", null, condition, null, null, null, "_id DESC", null);
	if (cursor != null) {
	    int downingCount = cursor.getCount();
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDownCompleteList " + String.valueOf(downingCount));
	    }
	} else {
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDownCompleteList 0");
	    }
	}
	return cursor;
    }

    /**
     * 查询所有待下载的apk
     */
    public static Cursor queryPendingList() {
	Cursor cursor = null;
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	if (helper == null)
	    return cursor;
	SQLiteDatabase db = helper.getReadableDatabase();
	List<String> segments = DownloadConfig.contentUri.getPathSegments();
	qb.setTables(segments.get(0));
	// The pending list is the union of two statuses, 7 and 3. A row with either value appears
	// once.
	String selection = "down_status=7 OR down_status=3";
	// 通过query进行查询，返回一个Cursor
	cursor = db.query("download", null, selection, null, null, null, null);
	if (cursor != null) {
	    int downingCount = cursor.getCount();
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDowningList " + String.valueOf(downingCount));
	    }
	} else {
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDowningList 0");
	    }
	}
	return cursor;
    }

    /**
     * 查询所有暂停下载的apk
     */
    public static Cursor queryPausedList() {
	Cursor cursor = null;
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	if (helper == null)
	    return cursor;
	SQLiteDatabase db = helper.getReadableDatabase();
	List<String> segments = DownloadConfig.contentUri.getPathSegments();
	qb.setTables(segments.get(0));
	// Status 2 is the value that pauseAllDownloading writes, so rows paused that way show up here.
	String selection = "down_status=2";
	// 通过query进行查询，返回一个Cursor
	cursor = db.query("download", null, selection, null, null, null, null);
	if (cursor != null) {
	    int downingCount = cursor.getCount();
	    if (debug) {
		Log.i("======DownLoadDB======", "queryPauseList " + String.valueOf(downingCount));
	    }
	} else {
	    if (debug) {
		Log.i("======DownLoadDB======", "queryPauseList 0");
	    }
	}
	return cursor;
    }

    /**
     * 下载中列表
     */
    public static Cursor queryActiveList() {
	Cursor cursor = null;
	if (helper == null)
	    return cursor;
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	SQLiteDatabase db = helper.getReadableDatabase();
	List<String> segments = DownloadConfig.contentUri.getPathSegments();
	qb.setTables(segments.get(0));
	// Selects rows with statuses 2 through 8. A row with any other status, such as 0 or 1, is left
	// out of this list.
	String selection = "down_status=4 OR down_status=2 OR down_status=7 OR down_status=5 OR down_status=8 OR down_status=6 OR down_status=3";
	// 通过query进行查询，返回一个Cursor
	cursor = db.query("download", null, selection, null, null, null, null);
	if (cursor != null) {
	    int downingCount = cursor.getCount();
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDownLoadStart " + String.valueOf(downingCount));
	    }
	} else {
	    if (debug) {
		Log.i("======DownLoadDB======", "queryDownLoadStart 0");
	    }
	}
	return cursor;
    }

    /**
     * Closes the database; the next query opens it again.
     */
    public static void close() {
	// The helper field keeps its value, so a later static call opens the database again through it
	// instead of returning the helper-null default.
	if (helper != null)
	    helper.close();
    }
}

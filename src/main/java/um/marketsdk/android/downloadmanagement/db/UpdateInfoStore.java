/*
 * Stores one record per app update in the "updatetable" table through static methods that share
 * the helper set by init. Until init provides a helper, each read or write method returns its
 * empty default (nothing, 0, null or false) and does not fail. saveInfo writes a
 * SingleAppUpdateInfo with the ignore flag at 0. countUpdatable and queryUpdatable select only
 * rows whose flag is 0. readRecord and getByPackage map a row back to a SingleAppUpdateInfo.
 * DatabaseHelper calls createTable and dropTable while it builds or upgrades the schema.
 */
package um.marketsdk.android.downloadmanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import um.marketsdk.android.network.datapacket.SingleAppUpdateInfo;

public class UpdateInfoStore {

    /**
     * Shared by every static method; stays null until init runs, and passing null to init switches
     * the methods back to their empty defaults.
     */
    public static DatabaseHelper helper = null;
    public static Context appContext = null;
    public static boolean ready = false;
    public static final Uri updateTableUri = Uri.parse("content://um.marketsdk.android.downlaodmanagement.db.DownLoadDB/updatetable");

    /**
     * Only stores the two references, with no checks; a later call replaces both.
     */
    public static void init(DatabaseHelper helper, Context context) {
        UpdateInfoStore.helper = helper;
        appContext = context;
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS updatetable");
    }

    /**
     * The down_apk_code column receives the apk download URL (see saveInfo), not a code. A row
     * whose ignore_update_flag is 0 is the only kind the updatable queries return.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuffer buff = new StringBuffer();
        buff.append("CREATE TABLE  IF NOT EXISTS ")
                .append("updatetable").append("( ")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("package_name").append(" TEXT,")
                .append("version_name").append(" TEXT,")
                .append("version_code").append(" Integer,")
                .append("down_apk_code").append(" TEXT,")
                .append("down_apk_id").append(" Integer,")
                .append("down_apk_name").append(" TEXT,")
                .append("icon_url").append(" TEXT,")
                .append("apk_star").append(" Integer,")
                .append("apk_size").append(" Integer,")
                .append("apk_develop").append(" TEXT,")
                .append("apk_down_count").append(" Integer,")
                .append("ignore_update_flag").append(" Integer")//表中最后一个字段后不需要加“，”
                .append(");");
        db.execSQL(buff.toString());
    }

    /**
     * 保存一条更新记录
     * @param updateInfo
     */
    public static void saveInfo(SingleAppUpdateInfo updateInfo) {
        // A null record or an uninitialised store makes this call do nothing.
        if (null == updateInfo || null == helper)
            return;

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("package_name", updateInfo.getPackageName());
        values.put("version_name", updateInfo.getVersionName());
        values.put("version_code", updateInfo.getVersionCode());
        values.put("down_apk_code", updateInfo.getApkDownloadUrl());
        values.put("down_apk_id", updateInfo.getmAppID());
        values.put("down_apk_name", updateInfo.getmAppName());
        values.put("icon_url", updateInfo.getmPicUrl());
        values.put("apk_star", updateInfo.getmStars());
        values.put("apk_size", updateInfo.getmInstallSize());
        values.put("apk_develop", updateInfo.getmDeveloper());
        values.put("apk_down_count", updateInfo.getmDownloadTimes());
        // New rows always start with flag 0, so they count as updatable immediately.
        values.put("ignore_update_flag", Integer.valueOf(0));

        // The table has no unique constraint on package_name, so saving the same package twice
        // leaves two rows. Both are counted by countUpdatable, and getByPackage returns the first.
        db.insert("updatetable", null, values);

        return;
    }

    /**
     * 统计数据库中可更新应用的数目
     */
    public static int countUpdatable() {
        int result = 0;
        if (null == helper)
            return result;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The count comes from fetching every matching row and reading the cursor size, with no
        // COUNT query; the cursor is closed right after.
        Cursor count = db.query("updatetable", null, "ignore_update_flag=0", null, null, null, null);
        if(null != count){
            result = count.getCount();
            count.close();
        }
        return result;
    }

    /**
     * 查询可更新应用的信息
     */
    public static Cursor queryUpdatable() {
        Cursor result = null;
        if (null == helper)
            return result;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The caller owns the returned cursor and must close it; it is null only when the helper
        // is missing.
        result = db.query("updatetable", null, "ignore_update_flag=0", null, null, null, null);
        return result;
    }

    /**
     * 读取记录详细信息
     * @param c       记录游标
     * @param offset  游标偏移，为-1时不移动游标
     */
    public static SingleAppUpdateInfo readRecord(Cursor c, int offset) {
        SingleAppUpdateInfo result = null;
        // Returns null for a null cursor or an offset at or past the row count. For example, with
        // 3 rows, offset 3 gives null and offset 2 reads the last row.
        if (null == c || offset >= c.getCount())
            return result;
        // With -1 the row under the cursor's current position is read, so the caller must already
        // have moved it, for example inside a moveToNext loop.
        if (-1 != offset) {
            c.moveToPosition(offset);
        }
        result = new SingleAppUpdateInfo();
        // Columns are looked up by name, so the cursor must include all of these columns;
        // queryUpdatable selects every column.
        result.setPackageName(c.getString(c.getColumnIndex("package_name")));
        result.setVersionName(c.getString(c.getColumnIndex("version_name")));
        result.setVersionCode(c.getInt(c.getColumnIndex("version_code")));
        result.setApkDownloadUrl(c.getString(c.getColumnIndex("down_apk_code")));
        result.setmAppID(c.getInt(c.getColumnIndex("down_apk_id")));
        result.setmAppName(c.getString(c.getColumnIndex("down_apk_name")));
        result.setmPicUrl(c.getString(c.getColumnIndex("icon_url")));
        result.setmStars(c.getInt(c.getColumnIndex("apk_star")));
        result.setmInstallSize(c.getInt(c.getColumnIndex("apk_size")));
        result.setmDeveloper(c.getString(c.getColumnIndex("apk_develop")));
        result.setmDownloadTimes(c.getInt(c.getColumnIndex("apk_down_count")));
        return result;
    }
    /**
     * 删除指定包名的应用的记录
     */
    public static void deleteByPackage(String packagename) {
        if (null == helper)
            return;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes every row for that package, whatever its ignore flag. String.valueOf turns a
        // null name into the text "null", which matches only rows holding that literal.
        db.delete("updatetable", "package_name=?", new String[] { String.valueOf(packagename) });
    }

    /**
     * 判断是否包含此指定包名的数据
     */
    public static boolean hasPackage(String packagename){
        boolean result = false;
        if (null == helper)
            return result;
        SQLiteDatabase db = helper.getWritableDatabase();
        // Looks for a match whether or not the ignore flag is set, unlike the updatable queries.
        Cursor cursor = db.query("updatetable", null, "package_name=?", new String[] { String.valueOf(packagename) }, null, null, null);
        if(cursor!=null){
            result = cursor.getCount()>0?true:false;
        }

        if(cursor != null)
            cursor.close();

        return result;

    }

    /**
     * 查询指定包名的应用的详细信息
     */
    public static SingleAppUpdateInfo getByPackage(String packagename) {
        SingleAppUpdateInfo result = null;
        if (null == helper)
            return result;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("updatetable", null, "package_name=?", new String[] { String.valueOf(packagename) }, null, null, null);
        if(cursor != null && cursor.getCount()>0){
            // When duplicates exist, only the first matching row is mapped.
            cursor.moveToFirst();
            result = new SingleAppUpdateInfo();
            result.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
            result.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
            result.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
            result.setApkDownloadUrl(cursor.getString(cursor.getColumnIndex("down_apk_code")));
            result.setmAppID(cursor.getInt(cursor.getColumnIndex("down_apk_id")));
            result.setmAppName(cursor.getString(cursor.getColumnIndex("down_apk_name")));
            result.setmPicUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
            result.setmStars(cursor.getInt(cursor.getColumnIndex("apk_star")));
            result.setmInstallSize(cursor.getInt(cursor.getColumnIndex("apk_size")));
            result.setmDeveloper(cursor.getString(cursor.getColumnIndex("apk_develop")));
            result.setmDownloadTimes(cursor.getInt(cursor.getColumnIndex("apk_down_count")));
        }

        if(cursor != null)
            cursor.close();

        return result;
    }
}

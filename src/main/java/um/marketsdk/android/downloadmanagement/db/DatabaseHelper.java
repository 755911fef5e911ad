/*
 * Opens the SQLite file "download.db" at schema version 3 and builds two tables in it: the
 * download table here and the update table through UpdateInfoStore. When the stored version is
 * older, both tables are dropped and rebuilt, so existing rows are not carried over.
 */
package um.marketsdk.android.downloadmanagement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述:下载相关数据库操作的辅助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Package-private, so only code in this package can open the database. Raising the version
     * number here is what makes onUpgrade run on devices holding an older file.
     */
    DatabaseHelper(Context context) {
        super(context, "download.db", null, 3);
    }

    /**
     * 创建下载表和更新表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer buff_download_table = new StringBuffer();
        // IF NOT EXISTS lets this statement run again safely, which onUpgrade depends on when it
        // calls onCreate after dropping. Columns appear in declaration order, and each one but the
        // last ends with its own comma.
        buff_download_table.append("CREATE TABLE  IF NOT EXISTS ").append("download")
                .append("( ").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("down_name").append(" TEXT,")
                .append("down_apk_url").append(" TEXT,")
                .append("down_apk_path").append(" TEXT,")
                .append("down_icon_url").append(" TEXT,")
                .append("down_icon_path").append(" TEXT,")
                .append("down_status").append(" Integer,")
                .append("down_size").append(" Integer,")
                .append("down_total_bytes").append(" Integer,")
                .append("down_current_bytes").append(" Integer,")
                .append("down_package_name").append(" TEXT,")
                .append("down_rate").append(" Integer,")
                .append("down_hint").append(" TEXT,")
                .append("down_count").append(" TEXT,")
                .append("down_version").append(" TEXT,")
                .append("down_elementflag").append(" Integer,")
                .append("down_developer").append(" TEXT,")
                .append("down_comment_count").append(" Integer,")
                .append("down_adddownlist_style").append(" Integer,")
                .append("down_extend1").append(" TEXT,")
                .append("down_extend2").append(" TEXT,")
                .append("down_extend3").append(" Integer,")
                .append("down_extend4").append(" Integer")//表中最后一个字段后不需要加“，”
                .append(");");

        db.execSQL(buff_download_table.toString());

        // The update table is built in the same onCreate pass, so both tables appear together on a
        // fresh install.
        UpdateInfoStore.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // Any version increase discards every download record, and UpdateInfoStore.dropTable
         // discards every update record, before onCreate rebuilds both tables empty.
         db.execSQL("DROP TABLE IF EXISTS download");
        UpdateInfoStore.dropTable(db);
        onCreate(db);
    }

}

/*
 * Records downloaded songs in the download_music_db table of the shared videochat.db and looks up
 * a song's id by key. getSidByMd5 passes its argument through AppUtil.fileFingerprint and queries
 * md5key with the result; saveMusic inserts name, singer, id and real path.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.ushow.data.MusicInfo;
import com.um.ushow.util.AppUtil;

/**
 * 下载歌曲DAO
 * 
 */
public class DownloadMusicDao {

	private static DownloadMusicDao instance = null;

	private SQLiteDatabase database = null;

	DownloadMusicDao(Context context) {
		database = VideoChatDatabaseHelper.getDatabase(context);
	}

	public static DownloadMusicDao getInstance(Context context) {
		instance = new DownloadMusicDao(context);
		return instance;
	}

	/**
	 * Returns 0 when fingerprinting throws or no row matches; when several rows match, the last
	 * one read wins.
	 */
	public long getSidByMd5(String md5) {
		long sid = 0;
        String key = null;
		try {
			key = AppUtil.fileFingerprint(md5);
		} catch (Exception e) {
			e.printStackTrace();
			key = null;
		}
		
		if (key != null) {
			String sql = String.format("select * from %s where md5key='%s'",
					"download_music_db", key);
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				sid = cursor.getLong(cursor.getColumnIndex("sid"));
			}
			cursor.close();
		}
		
		return sid;
	}

	/**
	 * A null argument or a failed insert returns false; a positive row id returns true.
	 */
	public boolean saveMusic(MusicInfo music) {
		boolean result = false;

		if (music != null) {
			ContentValues values = new ContentValues();
			values.put("name", music.getName());
			values.put("singer", music.getSinger());
			values.put("sid", music.getId());
			values.put("md5key", music.getRealPath());
			long code = database.insert("download_music_db",
					null, values);
			if (code > 0) {
				result = true;
			}
		}
		return result;
	}
}

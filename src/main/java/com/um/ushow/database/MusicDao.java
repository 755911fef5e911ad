/*
 * Reads and writes MusicInfo rows in the music_list table of the database from
 * VideoChatDatabaseHelper. readMusic turns one cursor row into a MusicInfo for getAll, while
 * insert and saveAll write rows, and clear and count act on the whole table. The has_lyric column
 * uses an inverted flag, 0 meaning a lyric file exists and 1 meaning none, and readMusic and
 * insert must agree on it.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.ushow.data.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表的操作类
 * 
 */
public class MusicDao {
	/**
	 * Overwritten on every getInstance call, which always builds a new MusicDao.
	 */
	private static MusicDao instance = null;
	private SQLiteDatabase db = null;

	MusicDao(Context context) {
		db = VideoChatDatabaseHelper.getDatabase(context);
	}

	public static MusicDao getInstance(Context context) {
		instance = new MusicDao(context);
		return instance;
	}

	private MusicInfo readMusic(Cursor cursor) {
		MusicInfo music = new MusicInfo();
		music.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		music.setName(cursor.getString(cursor.getColumnIndex("name")));
		music.setFrom(cursor.getString(cursor.getColumnIndex("source")));
		music.setPath(cursor.getString(cursor.getColumnIndex("path")));
		music.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
		music.setSortLetters(cursor.getString(cursor.getColumnIndex("sort_letter")));
		// Inverted flag: 0 means a lyric file exists and its path is read; any other value means
		// none.
		if (cursor.getInt(cursor.getColumnIndex("has_lyric")) == 0) {
			music.setHasLyric(true);
			music.setLyricPath(cursor.getString(cursor.getColumnIndex("lyric_path")));
		} else {
			music.setHasLyric(false);
			// Without a lyric the path is set to an empty string, matching what insert stores.
			music.setLyricPath("");
		}

		return music;
	}

	/**
	 * 查询所有音乐
	 * 
	 * @return List<MusicInfo>
	 */
	public List getAll() {
		List<MusicInfo> arrays = new ArrayList<MusicInfo>();

		String sql = String.format("SELECT * FROM %s",
				"music_list");

		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			arrays.add(readMusic(cursor));
		}
		cursor.close();
		return arrays;
	}

	/**
	 * Inserts rows one at a time; a failed insert neither stops the loop nor is reported.
	 */
	public void saveAll(List<MusicInfo> musicList) {
		if(musicList  == null) return;
		for (int m = 0; m < musicList.size(); m++) {
			 insert(musicList.get(m));
		}
	}

	/**
	 * 插入一条数据
	 * 
	 * @param music
	 *            MusicInfo 音乐数据对象
	 * @return boolean
	 */
	public boolean insert(MusicInfo music) {
		if (music == null)
			return false;
		ContentValues values = new ContentValues();

		// _id is not set here, so its value is left to the table definition.
		values.put("name", music.getName());
		values.put("source", music.getFrom());
		values.put("path", music.getPath());
		values.put("singer", music.getSinger());
		values.put("sort_letter", music.getSortLetters());
		if (music.hasLyric()) {// 有歌词文件，记录歌词文件路径
			values.put("has_lyric", 0);
			values.put("lyric_path", music.getLyricPath());
		} else { // 没有歌词文件
			values.put("has_lyric", 1);
			values.put("lyric_path", "");
		}
		return db.insert("music_list", null, values) > 0;
	}

	/**
	 * 清空音乐表
	 * 
	 * @return boolean
	 */
	public boolean clear() {
		// Returns false when the table was already empty, since no rows were deleted.
		return db.delete("music_list", null, null) > 0;
	}

	/**
	 * 查询列表的数据个数
	 * 
	 * @return int 数据数量
	 */
	public int count() {
		int count = 0;

		String sql = String.format("SELECT COUNT(%s) FROM %s",
				"_id", "music_list");
		// COUNT always returns one row; the loop reads it, giving 0 for an empty table.
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
}

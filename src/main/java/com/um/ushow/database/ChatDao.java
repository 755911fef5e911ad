/*
 * Maps rows of the chat table in the per-user database to RoomState objects and back, using one
 * fixed column mapping: chat_id to timeStamp, type to mode, name to title, head_url to subtitle,
 * signet_url to label, last_time to lastTime, msg_count to level and has_att to status. Every
 * constructor takes the handle from ImDatabaseHelper.getDatabase and stores it in a static field,
 * so all instances share the most recently obtained handle. The readers build lists or a grouped
 * SparseArray ordered by last_time, while saveChat writes by updating on chat_id and falls back to
 * insertChat, which numbers _id through getNextId.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.um.ushow.data.RoomState;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天DAO
 * 
 * 
 */
public class ChatDao {

	/**
	 * Overwritten by each getInstance call, so every call returns a newly constructed object.
	 */
	private static ChatDao instance = null;

	/**
	 * Static, so constructing any ChatDao repoints every instance at the handle for the user
	 * currently logged in.
	 */
	private static SQLiteDatabase database = null;

	ChatDao(Context context) {
		database = ImDatabaseHelper.getDatabase(context);
	}

	public static ChatDao getInstance(Context context) {
		instance = new ChatDao(context);
		return instance;
	}

	/**
	 * Returns the first row matching both chat_id and type, or null when none matches; both
	 * numbers are formatted into the SQL as decimal literals.
	 */
	public RoomState getChat(long chatId, int type) {
		RoomState state = null;
		String sql = String.format(
				"select * from %s where chat_id=%d AND type=%d", "chat",
				chatId, type);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			state = new RoomState();
			state.setTimeStamp(cursor
					.getLong(cursor.getColumnIndex("chat_id")));
			state.setMode(cursor.getInt(cursor.getColumnIndex("type")));
			state.setTitle(cursor.getString(cursor.getColumnIndex("name")));
			state.setSubtitle(cursor.getString(cursor
					.getColumnIndex("head_url")));
			state.setLabel(cursor
					.getString(cursor.getColumnIndex("signet_url")));
			state.setLastTime(cursor.getLong(cursor
					.getColumnIndex("last_time")));
			state.setLevel(cursor.getInt(cursor.getColumnIndex("msg_count")));
			state.setStatus(cursor.getInt(cursor.getColumnIndex("has_att")));
		}
		cursor.close();
		return state;
	}

	/**
	 * Every row, most recent last_time first; an empty table gives an empty list, not null.
	 */
	public List getAllChats() {
		List temp = new ArrayList();
		String sql = String.format("select * from %s ORDER BY %s DESC",
				"chat", "last_time");
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			RoomState state = new RoomState();
			state.setTimeStamp(cursor.getLong(cursor
					.getColumnIndex("chat_id")));
			state.setMode(cursor.getInt(cursor.getColumnIndex("type")));
			state.setTitle(cursor.getString(cursor.getColumnIndex("name")));
			state.setSubtitle(cursor.getString(cursor
					.getColumnIndex("head_url")));
			state.setLabel(cursor
					.getString(cursor.getColumnIndex("signet_url")));
			state.setLastTime(cursor.getLong(cursor
					.getColumnIndex("last_time")));
			state.setLevel(cursor.getInt(cursor.getColumnIndex("msg_count")));
			state.setStatus(cursor.getInt(cursor.getColumnIndex("has_att")));
			temp.add(state);
		}
		cursor.close();
		return temp;
	}
	
	/**
	 * 按 has_att 筛选聊天
	 * @param hasAtt true 取 has_att 不为 1 的, false 取 has_att 为 1 的
	 * @return
	 */
	public List getChatsSorted(boolean hasAtt ) {
		List temp = new ArrayList();
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select * from ").append( "chat" )
		     .append(" where ").append( "has_att" );
		// In SQL a NULL has_att satisfies neither "not in (1)" nor "in (1)", so rows with a NULL
		// has_att appear in neither result.
		if( hasAtt ){
			sbSql.append(" not in (1) ORDER BY ");
		}else {
			sbSql.append(" in (1) ORDER BY ");
		}
		
		sbSql.append( "last_time" ).append(" DESC");
		
		Cursor cursor = database.rawQuery(sbSql.toString(), null);
		while (cursor.moveToNext()) {
			RoomState state = new RoomState();
			state.setTimeStamp(cursor.getLong(cursor
					.getColumnIndex("chat_id")));
			state.setMode(cursor.getInt(cursor.getColumnIndex("type")));
			state.setTitle(cursor.getString(cursor.getColumnIndex("name")));
			state.setSubtitle(cursor.getString(cursor
					.getColumnIndex("head_url")));
			state.setLabel(cursor
					.getString(cursor.getColumnIndex("signet_url")));
			state.setLastTime(cursor.getLong(cursor
					.getColumnIndex("last_time")));
			state.setLevel(cursor.getInt(cursor.getColumnIndex("msg_count")));
			state.setStatus(cursor.getInt(cursor.getColumnIndex("has_att")));
			temp.add(state);
		}
		cursor.close();
		return temp;
	}	

	/**
	 * Matches on chat_id only, so rows of every type sharing that id are removed; true when at
	 * least one row was deleted.
	 */
	public boolean deleteChat(long timeStamp) {
		String[] params = { timeStamp + "" };
		long code = database.delete("chat", "chat_id" + "=?", params);
		return !(code <= 0);
	}

	/**
	 * The new row's _id is one past the current maximum; insert returns -1 on failure, so any
	 * positive row id counts as success.
	 */
	public boolean insertChat(RoomState state) {
		long nextId = getNextId();
		ContentValues values = new ContentValues();
		values.put("_id", nextId);
		values.put("chat_id", state.getTimeStamp());
		values.put("type", state.getMode());
		values.put("name", state.getTitle());
		values.put("head_url", state.getSubtitle());
		values.put("signet_url", state.getLabel());
		values.put("last_time", state.getLastTime());
		values.put("msg_count", state.getLevel());
		values.put("has_att", state.getStatus());
		return !(database.insert("chat", null, values) <= 0);
	}

	/**
	 * Key 1 holds rows with mode 2 or a status other than STATE_ACTIVE; key 2 holds the rest. The
	 * newest row sent to key 2 also adds a mode-3 copy to key 1 at that scan position. Example in
	 * last_time order: A(mode 1, active), B(mode 2), C(mode 1, active) gives key 2 [A, C] and key
	 * 1 [A as mode 3, B].
	 */
	public SparseArray getGroupedChats() {
		SparseArray grouped = new SparseArray();
		List chats = new ArrayList();
		List ucs = new ArrayList();
		grouped.put(1, chats);
		grouped.put(2, ucs);
		// Set once the first key-2 row has been copied, so at most one mode-3 entry is added.
		boolean first = false;
		String sql = String.format("select * from %s ORDER BY %s DESC",
				"chat", "last_time");
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			RoomState state = new RoomState();
			state.setTimeStamp(cursor.getLong(cursor
					.getColumnIndex("chat_id")));
			state.setMode(cursor.getInt(cursor.getColumnIndex("type")));
			state.setTitle(cursor.getString(cursor.getColumnIndex("name")));
			state.setSubtitle(cursor.getString(cursor
					.getColumnIndex("head_url")));
			state.setLabel(cursor
					.getString(cursor.getColumnIndex("signet_url")));
			state.setLastTime(cursor.getLong(cursor
					.getColumnIndex("last_time")));
			state.setLevel(cursor.getInt(cursor.getColumnIndex("msg_count")));
			state.setStatus(cursor.getInt(cursor.getColumnIndex("has_att")));
			if (state.getMode() == 2
					|| state.getStatus() != RoomState.STATE_ACTIVE) {
				chats.add(state);
				continue;
			}
			ucs.add(state);
			// 第一条放入第二组的记录同时以类型 3 加入第一组
			if (!first) {
				// A separate copy goes into the first group, so the second group's first entry
				// keeps its own mode.
				RoomState header = new RoomState();
				header.setTimeStamp(state.getTimeStamp());
				header.setTitle(state.getTitle());
				header.setSubtitle(state.getSubtitle());
				header.setLabel(state.getLabel());
				header.setLastTime(state.getLastTime());
				header.setLevel(state.getLevel());
				header.setStatus(state.getStatus());
				header.setMode(3);
				chats.add(header);
				first = true;
			}
		}
		cursor.close();
		return grouped;
	}

	/**
	 * The update matches chat_id only, so the stored type is overwritten; when no row matched, the
	 * state is inserted as a new row instead.
	 */
	public boolean saveChat(RoomState state) {
		boolean result = true;
		ContentValues values = new ContentValues();
		values.put("chat_id", state.getTimeStamp());
		values.put("type", state.getMode());
		values.put("name", state.getTitle());
		values.put("head_url", state.getSubtitle());
		values.put("signet_url", state.getLabel());
		values.put("last_time", state.getLastTime());
		values.put("msg_count", state.getLevel());
		values.put("has_att", state.getStatus());
		String[] onset = { state.getTimeStamp() + "" };
		long code = database.update("chat", values, "chat_id" + "=?", onset);
		if (code <= 0) {
			result = false;
		}
		if (!result) {
			result = insertChat(state);
		}
		return result;
	}

	/**
	 * max(_id) on an empty table yields one NULL row, which getLong reads as 0, giving 1; a
	 * maximum of 7 gives 8.
	 */
	public long getNextId() {
		long maxId = 0;
		String sql = String
				.format("select max(%s) from %s", "_id", "chat");
		// 执行sql
		Cursor cursor = database.rawQuery(sql, null);
		// 处理查询结果
		while (cursor.moveToNext()) {
			maxId = cursor.getLong(0);
		}
		cursor.close();
		return maxId + 1;
	}

}

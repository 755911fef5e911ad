/*
 * Stores RoomInfo records in one SQLite table per user and talk type, named
 * msg_<user_id>_<talkType>, inside the database returned by ImDatabaseHelper. open() builds an
 * instance, folds talk type 3 into 1 and creates the table if it is missing; every other method
 * then works on the tableName chosen there. Rows are written and read through a fixed mapping from
 * RoomInfo fields to columns whose names do not match the field meanings, such as the room picture
 * going into user_remark, so insert, update and every reader must keep the same mapping. _id is
 * assigned by insert as the current maximum plus one, and list methods return rows in ascending
 * _id order.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.ushow.data.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageTable {

	/**
	 * Static, so every new MessageTable replaces the handle for all instances; tableName, by
	 * contrast, is per instance.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Stays "msg" until createTable runs, so instances should come from open().
	 */
	private String tableName = "msg";
	private String createSql = "";

	/**
	 * Package-private; outside code goes through open(), which also sets tableName and creates the
	 * table.
	 */
	MessageTable(Context context) {
		db = ImDatabaseHelper.getDatabase(context);
	}

	public static MessageTable open(Context context, long user_id, int talkType) {
		MessageTable messageTable = new MessageTable(context);
		// Example: user 42 with talk type 3 uses table msg_42_1, the same table as talk type 1.
		if (talkType == 3) {
			//类型3与类型1共用一张表
			talkType = 1;
		}
		messageTable.createTable(user_id, talkType);
		return messageTable;
	}

	private void createTable(long user_id, int talkType) {
		tableName = "msg" + "_" + user_id + "_" + talkType;

		// IF NOT EXISTS lets open() be called repeatedly for the same user and type; the table has
		// no primary key or autoincrement, so _id values come only from insert.
		this.createSql = "CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ "(_id LONG,"
				+ "user_id LONG,"
				+ "user_name TEXT,"
				+ "user_remark TEXT,"
				+ "msg_id LONG,"
				+ "type Integer,"
				+ "time LONG,"
				+ "state Integer,"
				+ "msg TEXT,"
				+ "head_url TEXT,"
				+ "big_url TEXT,"
				+ "small_url TEXT,"
				+ "path TEXT,"
				+ "web_link TEXT,"
				+ "error_code Integer,"
				+ "error_msg TEXT,"
				+ "encode_type Integer,"
				+ "msg_extend1 TEXT,"
				+ "msg_extend2 TEXT,"
				+ "msg_extend3 TEXT,"
				+ "msg_extend4 TEXT,"
				+ "has_att Integer" + ");";

		db.execSQL(createSql);

	}

	/**
	 * 插入一条消息记录
	 * 
	 * @param MessageInfo
	 * @return long 新记录的_id，失败返回0
	 */
	public long insert(RoomInfo MessageInfo) {
		// Returns 0 both for a null argument and for a failed insert; otherwise the _id just
		// assigned.
		long msg_id = 0;
		if (MessageInfo != null) {
			// On an empty table getMaxId() gives 0, so the first row gets _id 1; after rows 1 to 5
			// the next gets 6.
			msg_id = getMaxId() + 1;
			ContentValues values = new ContentValues();
			// The RoomInfo field-to-column mapping below is mirrored in update and in every
			// reader.
			values.put("_id", msg_id);
			values.put("user_id",MessageInfo.getOwnerId());
			values.put("user_name", MessageInfo.getRoomName());
			values.put("user_remark", MessageInfo.getRoomPic());
			values.put("msg_id", MessageInfo.getViewerCount());
			values.put("type", MessageInfo.getLevel());
			values.put("time",MessageInfo.getStartTime());
			values.put("state", MessageInfo.getType());
			values.put("msg",MessageInfo.getCover());

			values.put("head_url", MessageInfo.getNotice());
			values.put("big_url",MessageInfo.getTag());
			values.put("small_url",MessageInfo.getTitle());
			values.put("path",MessageInfo.getAvatar());

			values.put("web_link", MessageInfo.getLabelUrl());
			values.put("error_code", MessageInfo.getVipLevel());
			values.put("error_msg",MessageInfo.getLabelText());
			// encode_type is written as 0 on insert; update leaves it unchanged.
			values.put("encode_type",0);

			values.put("msg_extend1",MessageInfo.getCategory());
			values.put("msg_extend2",MessageInfo.getSubCategory());
			values.put("msg_extend3", MessageInfo.getProvince());
			values.put("msg_extend4",MessageInfo.getCity());
			values.put("has_att", MessageInfo.getGender());
			// SQLiteDatabase.insert returns -1 on failure, which is mapped to the 0 failure value.
			if (db.insert(tableName, null, values) <= 0) {
				msg_id = 0;
			}
		}
		return msg_id;
	}

	/**
	 * Returns the row with the highest _id, or null when the table is empty.
	 */
	public RoomInfo getLatest() {
		String sql = String.format("select * from %s ORDER BY _id DESC",
				tableName);
		Cursor cursor = db.rawQuery(sql, null);
		RoomInfo info = null;
		// The query has no LIMIT; only the first row of the descending order is read.
		if (cursor.moveToNext()) {
			info=new RoomInfo();
			// The row _id goes back into roomId, which update and deleteById later use to find the
			// row.
			info.setRoomId(cursor.getLong(cursor.getColumnIndex("_id")));
			info.setOwnerId(cursor.getLong(cursor.getColumnIndex("user_id")));
			info.setRoomName(cursor.getString(cursor.getColumnIndex("user_name")));
			info.setRoomPic(cursor.getString(cursor.getColumnIndex("user_remark")));
			info.setViewerCount(cursor.getLong(cursor.getColumnIndex("msg_id")));
			info.setLevel(cursor.getInt(cursor.getColumnIndex("type")));
			info.setStartTime(cursor.getLong(cursor.getColumnIndex("time")));
			info.setType(cursor.getInt(cursor.getColumnIndex("state")));
			info.setCover(cursor.getString(cursor.getColumnIndex("msg")));

			info.setNotice(cursor.getString(cursor.getColumnIndex("head_url")));
			info.setTag(cursor.getString(cursor.getColumnIndex("big_url")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("small_url")));
			info.setAvatar(cursor.getString(cursor.getColumnIndex("path")));

			info.setLabelUrl(cursor.getString(cursor.getColumnIndex("web_link")));
			info.setVipLevel(cursor.getInt(cursor.getColumnIndex("error_code")));
			info.setLabelText(cursor.getString(cursor.getColumnIndex("error_msg")));

			info.setCategory(cursor.getString(cursor.getColumnIndex("msg_extend1")));
			info.setSubCategory(cursor.getString(cursor.getColumnIndex("msg_extend2")));
			info.setProvince(cursor.getString(cursor.getColumnIndex("msg_extend3")));
			info.setCity(cursor.getString(cursor.getColumnIndex("msg_extend4")));
			info.setGender(cursor.getInt(cursor.getColumnIndex("has_att")));
		}
		cursor.close();
		return info;
	}

	/**
	 * 查询指定id前的maxNum条消息 如果maxNum>0，最多查maxNum条数据，否则返回null
	 * 
	 * @param Message_id
	 * @param maxNum
	 * @return List<RoomInfo>
	 */
	public List listRecent(long Message_id, int maxNum) {
		// A maxNum of 0 or less returns null rather than an empty list.
		if (maxNum > 0) {
			String sql;
			List<RoomInfo> arrays = new ArrayList<RoomInfo>();
			RoomInfo info;
			// A positive Message_id pages backwards to rows strictly older than it; otherwise
			// reading starts from the newest row.
			if (Message_id > 0)
				sql = String.format(
						"select * from %s where _id<%d ORDER BY _id DESC",
						tableName, Message_id);
			else
				sql = String
						.format("select * from %s ORDER BY _id DESC", tableName);
			Cursor cursor = db.rawQuery(sql, null);
			int rightCount = 0;
			while (cursor.moveToNext()) {
				info=new RoomInfo();
				info.setRoomId(cursor.getLong(cursor.getColumnIndex("_id")));
				info.setOwnerId(cursor.getLong(cursor.getColumnIndex("user_id")));
				info.setRoomName(cursor.getString(cursor.getColumnIndex("user_name")));
				info.setRoomPic(cursor.getString(cursor.getColumnIndex("user_remark")));
				info.setViewerCount(cursor.getLong(cursor.getColumnIndex("msg_id")));
				info.setLevel(cursor.getInt(cursor.getColumnIndex("type")));
				info.setStartTime(cursor.getLong(cursor.getColumnIndex("time")));
				info.setType(cursor.getInt(cursor.getColumnIndex("state")));
				info.setCover(cursor.getString(cursor.getColumnIndex("msg")));

				info.setNotice(cursor.getString(cursor.getColumnIndex("head_url")));
				info.setTag(cursor.getString(cursor.getColumnIndex("big_url")));
				info.setTitle(cursor.getString(cursor.getColumnIndex("small_url")));
				info.setAvatar(cursor.getString(cursor.getColumnIndex("path")));

				info.setLabelUrl(cursor.getString(cursor.getColumnIndex("web_link")));
				info.setVipLevel(cursor.getInt(cursor.getColumnIndex("error_code")));
				info.setLabelText(cursor.getString(cursor.getColumnIndex("error_msg")));

				info.setCategory(cursor.getString(cursor.getColumnIndex("msg_extend1")));
				info.setSubCategory(cursor.getString(cursor.getColumnIndex("msg_extend2")));
				info.setProvince(cursor.getString(cursor.getColumnIndex("msg_extend3")));
				info.setCity(cursor.getString(cursor.getColumnIndex("msg_extend4")));
				info.setGender(cursor.getInt(cursor.getColumnIndex("has_att")));
				// Rows arrive newest first and each is put at index 0, so the list ends oldest
				// first. Example: ids 1 to 10, Message_id 8, maxNum 3 reads 7, 6, 5 and returns
				// [5, 6, 7].
				arrays.add(0, info);
				rightCount++;
				// rightCount > maxNum - 1 is the same as rightCount >= maxNum, so reading stops
				// after exactly maxNum rows or at the end.
				if (rightCount > maxNum - 1)
					break;
			}
			cursor.close();
			return arrays;
		}
		return null;
	}

	/**
	 * 按消息id删除消息
	 * 
	 * @param Message_id
	 * @return boolean
	 */
	public boolean deleteById(long Message_id) {
		String[] str = { Message_id + "" };
		// True only when at least one row with that _id was deleted.
		return db.delete(tableName, "_id=?", str) > 0;
	}

	/**
	 * 按消息id查询指定消息
	 * 
	 * @param Message_id
	 * @return RoomInfo
	 */
	public RoomInfo findById(long Message_id) {
		// A missing _id does not return null; it returns an empty RoomInfo with default fields, so
		// callers must check getRoomId or similar to detect absence.
		String sql = String.format("select * from %s where _id=%d", tableName,
				Message_id);
		Cursor cursor = db.rawQuery(sql, null);
		RoomInfo info= new RoomInfo();
		// With no unique constraint on _id, if several rows share it, the last one read overwrites
		// the fields from earlier ones.
		while (cursor.moveToNext()) {
			info.setRoomId(cursor.getLong(cursor.getColumnIndex("_id")));
			info.setOwnerId(cursor.getLong(cursor.getColumnIndex("user_id")));
			info.setRoomName(cursor.getString(cursor.getColumnIndex("user_name")));
			info.setRoomPic(cursor.getString(cursor.getColumnIndex("user_remark")));
			info.setViewerCount(cursor.getLong(cursor.getColumnIndex("msg_id")));
			info.setLevel(cursor.getInt(cursor.getColumnIndex("type")));
			info.setStartTime(cursor.getLong(cursor.getColumnIndex("time")));
			info.setType(cursor.getInt(cursor.getColumnIndex("state")));
			info.setCover(cursor.getString(cursor.getColumnIndex("msg")));

			info.setNotice(cursor.getString(cursor.getColumnIndex("head_url")));
			info.setTag(cursor.getString(cursor.getColumnIndex("big_url")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("small_url")));
			info.setAvatar(cursor.getString(cursor.getColumnIndex("path")));

			info.setLabelUrl(cursor.getString(cursor.getColumnIndex("web_link")));
			info.setVipLevel(cursor.getInt(cursor.getColumnIndex("error_code")));
			info.setLabelText(cursor.getString(cursor.getColumnIndex("error_msg")));

			info.setCategory(cursor.getString(cursor.getColumnIndex("msg_extend1")));
			info.setSubCategory(cursor.getString(cursor.getColumnIndex("msg_extend2")));
			info.setProvince(cursor.getString(cursor.getColumnIndex("msg_extend3")));
			info.setCity(cursor.getString(cursor.getColumnIndex("msg_extend4")));
			info.setGender(cursor.getInt(cursor.getColumnIndex("has_att")));
		}
		cursor.close();
		return info;
	}
	/**
	 * 查询type为2的消息
	 * @return List<RoomInfo>
	 */
	public List listSpecialMessages(){
		List<RoomInfo> arrays=new ArrayList<RoomInfo>();
		RoomInfo info;
		// The filter is on column type, which holds RoomInfo.getLevel(), so this selects records
		// whose level is 2.
		String sql=String.format("select * from %s where type=2 ORDER BY _id DESC", tableName);
		Cursor cursor=db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			info=new RoomInfo();
			info.setRoomId(cursor.getLong(cursor.getColumnIndex("_id")));
			info.setOwnerId(cursor.getLong(cursor.getColumnIndex("user_id")));
			info.setRoomName(cursor.getString(cursor.getColumnIndex("user_name")));
			info.setRoomPic(cursor.getString(cursor.getColumnIndex("user_remark")));
			info.setViewerCount(cursor.getLong(cursor.getColumnIndex("msg_id")));
			info.setLevel(cursor.getInt(cursor.getColumnIndex("type")));
			info.setStartTime(cursor.getLong(cursor.getColumnIndex("time")));
			info.setType(cursor.getInt(cursor.getColumnIndex("state")));
			info.setCover(cursor.getString(cursor.getColumnIndex("msg")));

			info.setNotice(cursor.getString(cursor.getColumnIndex("head_url")));
			info.setTag(cursor.getString(cursor.getColumnIndex("big_url")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("small_url")));
			info.setAvatar(cursor.getString(cursor.getColumnIndex("path")));

			info.setLabelUrl(cursor.getString(cursor.getColumnIndex("web_link")));
			info.setVipLevel(cursor.getInt(cursor.getColumnIndex("error_code")));
			info.setLabelText(cursor.getString(cursor.getColumnIndex("error_msg")));

			info.setCategory(cursor.getString(cursor.getColumnIndex("msg_extend1")));
			info.setSubCategory(cursor.getString(cursor.getColumnIndex("msg_extend2")));
			info.setProvince(cursor.getString(cursor.getColumnIndex("msg_extend3")));
			info.setCity(cursor.getString(cursor.getColumnIndex("msg_extend4")));
			info.setGender(cursor.getInt(cursor.getColumnIndex("has_att")));
			// Same front insertion as listRecent, so the result is oldest first.
			arrays.add(0, info);
		}
		cursor.close();
		return arrays;
	}
	/**
	 * 按消息id更新消息，需指定消息的id
	 * 
	 * @param MessageInfo
	 * @return boolean
	 */
	public boolean update(RoomInfo MessageInfo) {
		
		// The row is matched by getRoomId, so a RoomInfo not read from this table, with no id set,
		// updates nothing and returns false. _id and encode_type are not changed.
		if (MessageInfo != null) {
			// Mirrors the column mapping in insert, minus _id and encode_type; the two must be
			// changed together.
			ContentValues values = new ContentValues();
			values.put("user_id",MessageInfo.getOwnerId());
			values.put("user_name", MessageInfo.getRoomName());
			values.put("user_remark", MessageInfo.getRoomPic());
			values.put("msg_id", MessageInfo.getViewerCount());
			values.put("type", MessageInfo.getLevel());
			values.put("time",MessageInfo.getStartTime());
			values.put("state", MessageInfo.getType());
			values.put("msg",MessageInfo.getCover());

			values.put("head_url", MessageInfo.getNotice());
			values.put("big_url",MessageInfo.getTag());
			values.put("small_url",MessageInfo.getTitle());
			values.put("path",MessageInfo.getAvatar());

			values.put("web_link", MessageInfo.getLabelUrl());
			values.put("error_code", MessageInfo.getVipLevel());
			values.put("error_msg", MessageInfo.getLabelText());

			values.put("msg_extend1",MessageInfo.getCategory());
			values.put("msg_extend2",MessageInfo.getSubCategory());
			values.put("msg_extend3",MessageInfo.getProvince());
			values.put("msg_extend4", MessageInfo.getCity());
			values.put("has_att", MessageInfo.getGender());
			String[] str = { MessageInfo.getRoomId() + "" };
			// True when at least one row matched the id and was changed.
			return db.update(tableName, values, "_id=?", str) > 0;
		}
		return false;
	}

	/**
	 * Returns every row oldest first, or an empty list when the table has no rows.
	 */
	public List listAll() {
		String sql = String.format("select * from %s ORDER BY _id DESC",
				tableName);
		Cursor cursor = db.rawQuery(sql, null);
		List<RoomInfo> arrays = new ArrayList<RoomInfo>();
		RoomInfo info;
		while (cursor.moveToNext()) {
			info=new RoomInfo();
			info.setRoomId(cursor.getLong(cursor.getColumnIndex("_id")));
			info.setOwnerId(cursor.getLong(cursor.getColumnIndex("user_id")));
			info.setRoomName(cursor.getString(cursor.getColumnIndex("user_name")));
			info.setRoomPic(cursor.getString(cursor.getColumnIndex("user_remark")));
			info.setViewerCount(cursor.getLong(cursor.getColumnIndex("msg_id")));
			info.setLevel(cursor.getInt(cursor.getColumnIndex("type")));
			info.setStartTime(cursor.getLong(cursor.getColumnIndex("time")));
			info.setType(cursor.getInt(cursor.getColumnIndex("state")));
			info.setCover(cursor.getString(cursor.getColumnIndex("msg")));

			info.setNotice(cursor.getString(cursor.getColumnIndex("head_url")));
			info.setTag(cursor.getString(cursor.getColumnIndex("big_url")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("small_url")));
			info.setAvatar(cursor.getString(cursor.getColumnIndex("path")));

			info.setLabelUrl(cursor.getString(cursor.getColumnIndex("web_link")));
			info.setVipLevel(cursor.getInt(cursor.getColumnIndex("error_code")));
			info.setLabelText(cursor.getString(cursor.getColumnIndex("error_msg")));

			info.setCategory(cursor.getString(cursor.getColumnIndex("msg_extend1")));
			info.setSubCategory(cursor.getString(cursor.getColumnIndex("msg_extend2")));
			info.setProvince(cursor.getString(cursor.getColumnIndex("msg_extend3")));
			info.setCity(cursor.getString(cursor.getColumnIndex("msg_extend4")));
			info.setGender(cursor.getInt(cursor.getColumnIndex("has_att")));
			arrays.add(0, info);
		}
		cursor.close();
		return arrays;
	}

	/**
	 * 删除当前操作的聊天表，慎用
	 */
	public void dropTable() {
		// Removes the table and all its rows; calling open() again with the same user and type
		// recreates it empty.
		String sql = "DROP TABLE IF EXISTS " + tableName;
		db.execSQL(sql);
	}

	/**
	 * 获取当前消息表的最大id
	 * 
	 * @return long
	 */
	public long getMaxId() {
		long Message_id = 0;

		// MAX over an empty table yields NULL, which getInt reads as 0, so the caller's first _id
		// becomes 1.
		String sql = String.format("select max(%s) from %s", "_id", tableName);
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// The maximum is read as an int, although the column and return value are long.
			Message_id = cursor.getInt(0);
		}
		cursor.close();
		return Message_id;
	}
	
	
}

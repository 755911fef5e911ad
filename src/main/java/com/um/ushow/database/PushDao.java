/*
 * Keeps per-day display counts for push messages in the push_message table, each row holding _id,
 * push_id, a yyyy-MM-dd push_date and disp_num. insert(int) finds the newest row for today: when
 * it has the same push id its disp_num goes up by one, otherwise a new row starts at 1. _id values
 * come from nextId(), the current maximum plus one, and getLatest relies on that to fetch the
 * newest row. countDispNum adds up disp_num across all rows of one date.
 */
package com.um.ushow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.um.ushow.util.DateUtil;

/**
 * 推送消息记录列表的操作类
 * 
 */
public class PushDao {
    private static PushDao instance = null;
    private SQLiteDatabase db = null;    
    
    PushDao(Context context){
        db=VideoChatDatabaseHelper.getDatabase(context);
    }
    public static PushDao getInstance(Context context) {
        instance=new PushDao(context);
        return instance;
    }
    
  
    /**
     * Copies the four columns of the current row into a RecordHolder built with this PushDao.
     */
    private RecordHolder readPushRecord(Cursor cursor){
        RecordHolder record=new RecordHolder(PushDao.this);
        record.id = cursor.getInt(cursor.getColumnIndex("_id"));
        record.pushId = cursor.getInt(cursor.getColumnIndex("push_id"));
        record.pushDate = cursor.getString(cursor.getColumnIndex("push_date"));
        record.dispNum = cursor.getInt(cursor.getColumnIndex("disp_num"));
        return record;
    }
    
    /**
     * Adds the first column over all result rows; no rows gives 0.
     */
    private int sumQuery(String sql, String[] args){
        int d = 0;
        Cursor cursor = db.rawQuery(sql, args);
        while(cursor.moveToNext()){
            d += cursor.getInt(0);
        }
        cursor.close();
        return d;
    }
    
    /**
     * 取得最新的一条记录
     * 
     * @return RecordHolder 返回一条简单记录
     */
    public RecordHolder getLatest() {
        // The newest row is taken to be nextId() - 1; on an empty table that is 0, so null is
        // returned.
        int id = nextId()- 1;
        RecordHolder record=null;
        if (id > 0) {
            String tempSql = String.format("select * from %s where %s='%d'", "push_message","_id", id);
            Cursor cursor = db.rawQuery(tempSql, null);
            if (cursor.moveToNext()) {
                record=readPushRecord(cursor);
            }
            cursor.close();
        }
        return record;
    }
    
    /**
     * 根据日期来查找记录
     * 
     * @param date 记录日期 格式为：yyyy-MM-dd
     * @return RecordHolder 返回一个简单记录
     */
    public RecordHolder getByDate(String date) {
        
        // LIMIT 0, 1 with descending _id picks only the newest row for that date.
        String sql = String.format("select * from %s where %s=? order by _id desc limit 0, 1",
                "push_message","push_date");
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(date) });
        RecordHolder record=null;
        while (cursor.moveToNext()) {
            record = readPushRecord(cursor);
            break;
        }
        cursor.close();
        return record;
    }
    
    /**
     * 根据当天日期来插入记录
     * 
     * @param id 推送消息的ID
     */
    public void insert(int id) {
       String date=DateUtil.formatNow("yyyy-MM-dd");
       RecordHolder record=getByDate(date);
       // Example: today's newest row has push 5 with disp_num 2; insert(5) sets it to 3, insert(7)
       // adds a row with 1, and a later insert(5) adds another new row because the newest is now
       // push 7.
       if(record != null && record.pushId==id){
           updateDispNum(record.id,record.dispNum+1);
       }else{
           insert(id, date);
       }
    }
    
    /**
     * The first argument is matched against _id; returns true when that row was updated.
     */
    public boolean updateDispNum(int type,int count){
        ContentValues values = new ContentValues();
        values.put("disp_num", count);
        String[] str = {type+""};
        return db.update("push_message", values,
                "_id=?", str) > 0;
    }
    
    public boolean insert(int id, String date) {
        // _id is max plus one, so after a row with _id 4 the next gets 5.
        int _id=nextId();
        ContentValues values = new ContentValues();
        values.put("_id", _id);
        values.put("push_id", id);
        values.put("push_date", date);
        values.put("disp_num", 1);
        return db.insert("push_message", null, values) > 0;
    }

    /**
     * 取得push_message表中_id字段的最大值加1
     * @return int 返回下一个可用的_id
     */
    public int nextId(){
        String sql = String.format("select max(%s) from %s","_id","push_message");
        Cursor cursor = db.rawQuery(sql, null);
        int id=0;
        while (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        // An empty table yields 0 from MAX, so the first _id is 1.
        return (id+1);
    }
    
    /**
     * Sums disp_num over every row of the date, including several rows for different push ids.
     */
    public int countDispNum(String date){
        String sql = String.format(
                "select disp_num from %s where %s=?",
                "push_message","push_date");
        return sumQuery(sql, new String[] { String.valueOf(date) });
    }

}

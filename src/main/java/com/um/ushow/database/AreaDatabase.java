/*
 * Copies a bundled SQLite database of countries, provinces and cities from the app assets into the
 * app's databases directory, then reads it as AreaInfo name and code pairs. Calls must run in
 * order: prepare() copies the file when it cannot be opened, open2() opens it read-only into db,
 * the query methods read through db, and close() releases it. The query methods use db, which
 * stays null until open2() has run. Each query filters the child table by the parent's code, so a
 * country code from getCountries feeds getProvinces, whose province codes feed getCities.
 */
package com.um.ushow.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 地区信息的操作类
 * 
 */
public class AreaDatabase {
    /**
     * One name serves both as the asset to copy and as the file name under dbPath.
     */
    private final String DB_NAME = "country_province_city.db";
    private final String dbPath;
    private SQLiteDatabase db;
    private final Context context;

    public AreaDatabase(Context context) {
        this.context = context;

        // The parent of the files directory is the app's data directory; the trailing slash lets
        // DB_NAME be appended directly.
        dbPath = this.context.getFilesDir().getParent() + "/databases/";
    }

    /**
     * 判断数据库是否存在
     * 
     * @return boolean
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            String databasePath = dbPath + DB_NAME;
            // The read-only open doubles as the existence test: a missing or unreadable file
            // throws SQLiteException and leaves checkDB null.
            checkDB = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // The probe handle is only needed for the test, so it is closed at once; open2() opens the
        // file again for real use.
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB == null ? false : true;
    }

    /**
     * Creates the directory if needed and streams the asset into dbPath + DB_NAME, replacing any
     * file there; if the directory neither exists nor can be made, nothing is copied and no error
     * is raised.
     */
    private void copyFromAssets() throws IOException {
        File file = new File(dbPath);
        if (file.exists() || file.mkdir()) {

            InputStream myInput = context.getAssets().open(DB_NAME);
            String outFileName = dbPath + DB_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length = 0;
            while (true) {
                length = myInput.read(buffer);
                // read returns -1 at end of stream, so any length of 0 or less ends the copy.
                if (length > 0) {
                    myOutput.write(buffer, 0, length);
                } else {
                    break;
                }
            }

            // Flushing before close makes sure the last partial buffer reaches the file.
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }
    }
    
    /**
     * 查询国家列表
     * 
     * @return ArrayList
     */
    public ArrayList getCountries() {
        ArrayList listCountries = null;
        String strSql = "SELECT * FROM country";
        // Needs open2() to have run first, since db is assigned only there.
        Cursor cursor = db.rawQuery(strSql, null);
        // Whenever a cursor comes back the result is a list, empty for an empty table.
        if (cursor != null) {
            listCountries = new ArrayList();
            // Column positions are looked up once by name and reused for every row.
            int columnNameIndex = cursor.getColumnIndex("countryName");
            int columnCodeIndex = cursor.getColumnIndex("countryCode");
            if(cursor.moveToFirst()) {
                do {
                    AreaInfo areaInfo = new AreaInfo();
                    areaInfo.setName(cursor.getString(columnNameIndex));
                    areaInfo.setCode(cursor.getInt(columnCodeIndex));

                    listCountries.add(areaInfo);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return listCountries;
    }
    
    /**
     * 查询某个国家的省列表
     * 
     * @param nCountryCode
     *            国家的国家码
     * @return ArrayList
     */
    public ArrayList getProvinces(int nCountryCode) {
        ArrayList listProvinces = null;
        String strSql = "SELECT * FROM province WHERE countryCode = ? ";
        // The country code is bound as a string argument rather than pasted into the SQL.
        String[] arrArgs = {String.valueOf(nCountryCode)};
        Cursor cursor = db.rawQuery(strSql, arrArgs);
        if (cursor != null) {
            listProvinces = new ArrayList();
            int columnNameIndex = cursor.getColumnIndex("provinceName");
            int columnCodeIndex = cursor.getColumnIndex("provinceCode");
            if(cursor.moveToFirst()) {
                do {
                    AreaInfo areaInfo = new AreaInfo();
                    areaInfo.setName(cursor.getString(columnNameIndex));
                    areaInfo.setCode(cursor.getInt(columnCodeIndex));

                    listProvinces.add(areaInfo);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return listProvinces;
    }
    
    /**
     * 查询某个省的市列表
     * 
     * @param nProvinceCode
     *            省的省份码
     * @return ArrayList
     */
    public ArrayList getCities(int nProvinceCode) {
        ArrayList listCities = null;
        String strSql = "SELECT * FROM city WHERE provinceCode = ? ";
        // Same pattern as getProvinces: the province code is bound as the only argument.
        String[] arrArgs = {String.valueOf(nProvinceCode)};
        Cursor cursor = db.rawQuery(strSql, arrArgs);
        if (cursor != null) {
            listCities = new ArrayList();
            int columnNameIndex = cursor.getColumnIndex("cityName");
            int columnCodeIndex = cursor.getColumnIndex("cityCode");
            if(cursor.moveToFirst()) {
                do {
                    AreaInfo areaInfo = new AreaInfo();
                    areaInfo.setName(cursor.getString(columnNameIndex));
                    areaInfo.setCode(cursor.getInt(columnCodeIndex));

                    listCities.add(areaInfo);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return listCities;
    }

    /**
     * Copies only when the probe fails; a failed copy surfaces as java.lang.Error with a fixed
     * message rather than as IOException.
     */
    public void prepare() throws IOException {
        if (!databaseExists()) {
            try {
                copyFromAssets();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }
    
    /**
     * Opens the copied file read-only and keeps the handle in db for the query methods; prepare()
     * must have placed the file first.
     */
    public void open2() {
        db = SQLiteDatabase.openDatabase(dbPath + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
    }
    
    /**
     * Does nothing when open2() was never called, because db is still null.
     */
    public synchronized void close() {
        if (db != null)
            db.close();
        
    }
}

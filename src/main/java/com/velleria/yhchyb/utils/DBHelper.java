/*
 * Creates and opens the SQLite database that stores usage durations per day. The constructor
 * passes the database name and VERSION to SQLiteOpenHelper, which calls onCreate the first time
 * the file is opened. onCreate builds the one usage table from the public column-name constants,
 * which other code can also use to read and write rows.
 */
package com.velleria.yhchyb.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    /**
     * Schema version given to SQLiteOpenHelper; a stored database whose version differs triggers
     * onUpgrade or onDowngrade when it is opened.
     */
    private static int VERSION = 1;

    public static String DATABASE_NAME = "user_use_time_db";

     public static final String BASE_TABLE_NAME = "user_useTime_Info";// 用户使用时间表

     /**
      * These column names are also used in createUseTimeTable, so queries that use them match the
      * schema it builds.
      */
     public static final String cluDate = "create_date";

     public static final String cluDawnHour = "dawnHour";

     public static final String cluDayHour = "dayHour";

     public static final String cluNightHour = "nightHour";

     public static final String cluTotalHour = "totalHour";


    /**
     * 初始化数据库配置文件. <br>
     *
     * @param context 上下文
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, "create a database");
        // Runs only when the database file is first created, so changes to the table layout here
        // reach only a newly created database.
        createUseTimeTable(db);
    }

    /**
     * 创建用户使用时间表
     *
     * @param db 数据库操作对象
     */
    private void createUseTimeTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // The builder produces CREATE TABLE user_useTime_Info (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, create_date TEXT, dawnHour INTEGER, dayHour INTEGER, nightHour INTEGER,
        // totalHour INTEGER); the date column is text and the three period columns and the total
        // are integers.
        sb.append("CREATE TABLE ");
        sb.append(BASE_TABLE_NAME);
        sb.append(" (");
        sb.append("_id");
        sb.append(" INTEGER  PRIMARY KEY AUTOINCREMENT,");
        sb.append(cluDate);
        sb.append(" TEXT ");
        sb.append(",");
        sb.append(cluDawnHour);
        sb.append(" INTEGER ");
        sb.append(",");
        sb.append(cluDayHour);
        sb.append(" INTEGER ");
        sb.append(",");
        sb.append(cluNightHour);
        sb.append(" INTEGER ");
        sb.append(",");
        sb.append(cluTotalHour);
        sb.append(" INTEGER ");
        sb.append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void saveUserUseTime(String date,int millis){

    }
}

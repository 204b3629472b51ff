/*
 * Creates and upgrades the local SQLite database that holds live channel data, watch and favorite
 * records, video history, app shortcuts and live reservations. One helper is shared through
 * getInstance. onCreate builds the tables first, then three views that read live_recode and
 * channel_info. onUpgrade either rebuilds single tables or, for versions below 10, drops
 * everything and runs onCreate again. Other code must use the public table and view name constants
 * when it queries.
 */
package com.brivelia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class VstDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "vst.db"; // 数据库名字
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade with
     * both numbers when this is higher, so raising it needs a matching branch in onUpgrade.
     */
    private static final int DB_VERSION = 13; // 数据库版本
    /**
     * Created lazily under the class lock in getInstance and kept for the whole process.
     */
    private static VstDbHelper instance;

    // Live Table
    public static final String TABLE_LIVE_INFO = "channel_info";
    public static final String TABLE_LIVE_TYPE = "channel_type";
    public static final String TABLE_LIVE_RECODE = "live_recode";
    // Video Table
    public static final String TABLE_VOD_RECODE = "vod_recode";
    // short cut Table
    public static final String TABLE_APP_SHORT = "app_short";
    //live reserve table
    public static final String TABLE_LIVE_RESERVE = "live_reserve";
    // Live View
    public static final String VIEW_LIVE_FAV_INFO = "live_favorite_view";
    public static final String VIEW_LIVE_REC_INFO = "live_recode_view";
    public static final String VIEW_LIVE_TOTAL = "channel_info_view";


    private VstDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The Context from the first call builds the helper; later calls get the same object, and
     * their Context is not used.
     */
    public static synchronized VstDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VstDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements share one try, so a failing statement skips every statement after it and
        // the error is only printed. onCreate still returns normally, so the version is recorded
        // over a partial schema.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LIVE_INFO
                    + "(" + "  _id  INTEGER PRIMARY KEY, vid integer NOT NULL, "
                    + " num text ,vname text ,area text ,tid text , sourcetext text , epgid text , huibo text , quality text , pinyin text ) ");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LIVE_TYPE
                    + " ( _id  INTEGER PRIMARY KEY," + " tid text NOT NULL , tname text );");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LIVE_RECODE + "( _id  INTEGER PRIMARY KEY," +
                    " vid integer NOT NULL, modify_time long default 0 ," +
                    "lastsource  integer default 0 ,favorite integer DEFAULT 0 , dataType integer NOT NULL ); ");
            // Favorites are live_recode rows with dataType 0, grouped to one row per vid; favorite
            // is taken from one row of each group.
            db.execSQL(" CREATE VIEW IF NOT EXISTS " + VIEW_LIVE_FAV_INFO + " AS " +
                    "select vid , favorite from " + TABLE_LIVE_RECODE + " where dataType = 0 group by vid ; ");
            // History is live_recode rows with dataType 1, and count is how many such rows a
            // channel has. lastsource and modify_time are not aggregated, so SQLite takes them
            // from one row of the group rather than a chosen latest one.
            db.execSQL(" CREATE VIEW IF NOT EXISTS " + VIEW_LIVE_REC_INFO + " AS " +
                    "select vid , lastsource , Count(vid) as count , modify_time from " + TABLE_LIVE_RECODE + " where " +
                    " dataType = 1 group by vid ;");
            // LEFT JOINs keep every channel even without records. For example, vid 5 with two
            // dataType 1 rows and no dataType 0 row gives count 2 and favorite null. This view
            // reads the two views above, so it is created after them.
            db.execSQL("CREATE VIEW IF NOT EXISTS " + VIEW_LIVE_TOTAL + " AS " +
                    "select " + VstDbHelper.TABLE_LIVE_INFO + ".vid as vid, " + VstDbHelper.TABLE_LIVE_INFO + ".num as num, " +
                    VstDbHelper.TABLE_LIVE_INFO + ".vname as vname, " + VstDbHelper.TABLE_LIVE_INFO + ".tid as tid, " +
                    VstDbHelper.TABLE_LIVE_INFO + ".area as area, " + VstDbHelper.TABLE_LIVE_INFO + ".sourcetext as sourcetext, " +
                    VstDbHelper.TABLE_LIVE_INFO + ".epgid as epgid, " + VstDbHelper.TABLE_LIVE_INFO + ".huibo as huibo, " +
                    VstDbHelper.TABLE_LIVE_INFO + ".quality as quality, " + VstDbHelper.TABLE_LIVE_INFO + ".pinyin as pinyin, " +
                    VstDbHelper.VIEW_LIVE_REC_INFO + ".lastsource as lastsource, " + VstDbHelper.VIEW_LIVE_REC_INFO + ".count as count , " +
                    VstDbHelper.VIEW_LIVE_FAV_INFO + ".favorite as favorite  , " + VstDbHelper.VIEW_LIVE_REC_INFO + ".modify_time as modify_time " +
                    " from " + " " + VstDbHelper.TABLE_LIVE_INFO + " " +
                    " LEFT JOIN  " + " " + VstDbHelper.VIEW_LIVE_REC_INFO + " " +
                    " ON   " + " " + VstDbHelper.TABLE_LIVE_INFO + ".vid = " + VstDbHelper.VIEW_LIVE_REC_INFO + ".vid " +
                    " LEFT JOIN " + " " + VstDbHelper.VIEW_LIVE_FAV_INFO + " " +
                    " ON   " + " " + VstDbHelper.TABLE_LIVE_INFO + ".vid = " + VstDbHelper.VIEW_LIVE_FAV_INFO + ".vid;");
            // favorite and userId default to -1, and isDel to 0, when an insert leaves them out.
            db.execSQL("create table if not exists " + TABLE_VOD_RECODE + " ( _id  INTEGER PRIMARY KEY," + " uuid text  not null ," +
                    "cid text not null ,title text  not null ,image text not null ," +
                    "type Integer not null,favorite Integer default -1,platform text  " +
                    ",setNum Integer ,quality integer  ,position Integer  ," +
                    "duration Integer  ,totalSet Integer ,updateState Integer  ," +
                    "userId text default -1,isDel Integer default 0,verCode Long default 0,modifytime Long default 0 ) ");
            db.execSQL("create table if not exists " + TABLE_APP_SHORT + " ( _id  INTEGER PRIMARY KEY,"
                    + " app_positon integer NOT NULL, packageName text  not null  ) ");
            // The same statement is repeated in onUpgrade, so a column change here must be made in
            // both places.
            db.execSQL("create table if not exists " + TABLE_LIVE_RESERVE + " ( _id  INTEGER PRIMARY KEY,"
                    + " vid integer NOT NULL, start_time integer NOT NULL,channel_name text  not null," +
                    "program_name text  not null,type  text,uuid  text)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch tests exact old versions, including every older one that still needs its
        // step. Going from 11 to 13 runs the live_reserve and vod_recode rebuilds.
        try {
            // Version 12 only needs live_reserve rebuilt. The old table is dropped first because
            // create if not exists would keep an existing table with its old columns, so its rows
            // are lost.
            if (oldVersion == 12 || oldVersion == 11) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE_RESERVE);
                db.execSQL("create table if not exists " + TABLE_LIVE_RESERVE + " ( _id  INTEGER PRIMARY KEY,"
                        + " vid integer NOT NULL, start_time integer NOT NULL,channel_name text  not null," +
                        "program_name text  not null,type  text,uuid  text)");
            }
            // From 10 or 11, vod_recode is dropped and recreated with the current columns, which
            // discards saved video history.
            if (oldVersion == 11 || oldVersion == 10) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOD_RECODE);
                db.execSQL("create table if not exists " + TABLE_VOD_RECODE + " ( _id  INTEGER PRIMARY KEY," + " uuid text  not null ," +
                        "cid text not null ,title text  not null ,image text not null ," +
                        "type Integer not null,favorite Integer default -1,platform text  " +
                        ",setNum Integer ,quality integer  ,position Integer  ," +
                        "duration Integer  ,totalSet Integer ,updateState Integer  ," +
                        "userId text default -1,isDel Integer default 0,verCode Long default 0,modifytime Long default 0 ) ");
            }

            // Version 10 lacked live_reserve, so it is only added here.
            if (oldVersion == 10) {
                db.execSQL("create table if not exists " + TABLE_LIVE_RESERVE + " ( _id  INTEGER PRIMARY KEY,"
                        + " vid integer NOT NULL, start_time integer NOT NULL,channel_name text  not null," +
                        "program_name text  not null,type  text,uuid  text)");
            }
            // Anything older than 10 gets a full reset: views and then tables are dropped, and
            // onCreate rebuilds the whole schema, so all stored data is cleared.
            if (oldVersion < 10) {
                db.execSQL("DROP VIEW IF EXISTS " + VIEW_LIVE_FAV_INFO);
                db.execSQL("DROP VIEW IF EXISTS " + VIEW_LIVE_REC_INFO);
                db.execSQL("DROP VIEW IF EXISTS " + VIEW_LIVE_TOTAL);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE_INFO);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE_TYPE);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE_RECODE);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOD_RECODE);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_SHORT);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE_RESERVE);
                onCreate(db);
            }
        } catch (Exception e) {
            // An exception is only printed and onUpgrade still returns normally. SQLiteOpenHelper
            // then records the new version, so a failed step is not tried again on the next open.
            e.printStackTrace();
        }

    }


}

/*
 * Defines and maintains the app's local SQLite schema. It has tables for channels, channel types,
 * per-channel live records, vod records, app shortcuts and live reservations. It also has two
 * views that split live_recode rows by dataType, and a channel view that left-joins both of those
 * views onto channel_info. The DDL lives in string constants; onCreate runs them in dependency
 * order and onUpgrade reuses them to rebuild single tables or the whole schema. Callers get one
 * shared helper from getInstance, so every part of the app opens the same database through the
 * same SQLiteOpenHelper.
 */
package com.brivelia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class VstDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Built lazily on the first getInstance call and kept for the rest of the process.
     */
    private static VstDatabaseHelper instance = null;

    /**
     * Synchronized so two threads calling at once cannot each build a helper. Only the Context
     * from the first call is kept; contexts passed later are ignored.
     */
    public static synchronized  VstDatabaseHelper getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new VstDatabaseHelper(context);
        }
        return instance;
    }

    private VstDatabaseHelper(Context context)
    {
        // The database file is vst.db at schema version 13. When the stored version is lower,
        // SQLiteOpenHelper calls onUpgrade with that stored value, and the branches there key off
        // it.
        super(context, "vst.db", null, 13);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing statement skips the rest and is only printed, so onCreate still returns
        // normally and the caller never sees the error.
        try
        {
            db.execSQL(CREATE_TABLE_CHANNEL_INFO);
            db.execSQL(CREATE_TABLE_CHANNEL_TYPE);
            db.execSQL(CREATE_TABLE_LIVE_RECODE);

            // The views come after live_recode because they select from it, and the channel view
            // comes after both live views because it joins them.
            db.execSQL(CREATE_VIEW_LIVE_FAVORITE);
            db.execSQL(CREATE_VIEW_LIVE_RECODE);

            db.execSQL(CREATE_VIEW_CHANNEL_LIST);

            db.execSQL(CREATE_TABLE_VOD_RECODE);

            db.execSQL(CREATE_TABLE_APP_SHORT);
            db.execSQL(CREATE_TABLE_LIVE_RESERVE);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The branches are independent tests on oldVersion, not an else chain. For example, 11
        // rebuilds live_reserve and then vod_recode and keeps the channel data, while 12 rebuilds
        // only live_reserve. Anything below 10 wipes everything and reruns onCreate.
        try
        {
            if(oldVersion >= 10 && oldVersion <= 12)
            {
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_LIVE_RESERVE);
                db.execSQL(CREATE_TABLE_LIVE_RESERVE);
            }
            if(oldVersion == 10 || oldVersion == 11)
            {
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_VOD_RECODE);
                db.execSQL(CREATE_TABLE_VOD_RECODE);
            }
            if(oldVersion == 10)
            {
                db.execSQL(CREATE_TABLE_LIVE_RESERVE);
            }
            if(oldVersion < 10)
            {
                // Views are dropped before the tables they read from. IF EXISTS lets a database
                // that lacks some objects still take this path.
                db.execSQL("DROP VIEW IF EXISTS "+VIEW_LIVE_FAVORITE);
                db.execSQL("DROP VIEW IF EXISTS "+VIEW_LIVE_RECODE);
                db.execSQL("DROP VIEW IF EXISTS "+VIEW_CHANNEL_LIST);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_CHANNEL_INFO);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_CHANNEL_TYPE);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_LIVE_RECODE);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_VOD_RECODE);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_APP_SHORT);
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_LIVE_RESERVE);
                // Recreates the full current schema, so all rows in every table are lost on this
                // path.
                onCreate(db);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *   create table if not exists live_reserve (
     *                       _id  INTEGER PRIMARY KEY,
     *                       vid integer NOT NULL,
     *                       start_time integer NOT NULL,
     *                       channel_name text  not null,
     *                       program_name text  not null,
     *                       type  text,
     *                       uuid  text)
     *
     */
    public final static String TABLE_LIVE_RESERVE = "live_reserve";
    /**
     * These names are used both by the DDL below and by callers building queries. Changing one
     * alters only newly created tables; existing databases keep their columns until an upgrade
     * rebuilds the table.
     */
    public final static String LIVE_RESERVE_COL_VID = "vid";
    public final static String LIVE_RESERVE_COL_START_TIME = "start_time";
    public final static String LIVE_RESERVE_COL_CHANNEL_NAME = "channel_name";
    public final static String LIVE_RESERVE_COL_PROGRAM_NAME = "program_name";
    public final static String LIVE_RESERVE_COL_TYPE = "type";
    public final static String LIVE_RESERVE_COL_UUID = "uuid";

    /**
     * INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so an insert without _id gets one
     * assigned. type and uuid are the only nullable columns.
     */
    public final static String CREATE_TABLE_LIVE_RESERVE = "create table if not exists "+TABLE_LIVE_RESERVE+" ( "+
            android.provider.BaseColumns._ID+"  INTEGER PRIMARY KEY, "+
            LIVE_RESERVE_COL_VID+" integer NOT NULL, "+
            LIVE_RESERVE_COL_START_TIME+" integer NOT NULL,"+
            LIVE_RESERVE_COL_CHANNEL_NAME+" text  not null,"+
            LIVE_RESERVE_COL_PROGRAM_NAME+" text  not null,"+
            LIVE_RESERVE_COL_TYPE+"  text,"+
            LIVE_RESERVE_COL_UUID+"  text"+
            ")";

    /**
     *   create table if not exists app_short (
     *                               _id  INTEGER PRIMARY KEY,
     *                               app_positon integer NOT NULL,
     *                               packageName text  not null
     *                               )
     */
    public final static String TABLE_APP_SHORT = "app_short";

    public final static String APP_SHORT_COL_PACKAGE_NAME = "packageName";
    /**
     * The stored column name is the string here, not the constant's name, so queries must go
     * through this constant to match the table.
     */
    public final static String APP_SHORT_COL_APP_POSITION = "app_positon";

    /**
     * Both data columns are NOT NULL, so an insert missing the position or the package name fails.
     */
    public final static String CREATE_TABLE_APP_SHORT = "create table if not exists "+TABLE_APP_SHORT+" ( " +
                BaseColumns._ID+"  INTEGER PRIMARY KEY, "+
                APP_SHORT_COL_APP_POSITION+" integer NOT NULL, "+
                APP_SHORT_COL_PACKAGE_NAME+" text  not null "+
            " ) ";

    /**
     *   create table if not exists vod_recode (
     *                       _id  INTEGER PRIMARY KEY,
     *                       uuid text  not null ,
     *                       cid text not null ,
     *                       title text  not null ,
     *                       image text not null ,
     *                       type Integer not null,
     *                       favorite Integer default -1,
     *                       platform text  ,
     *                       setNum Integer ,
     *                       quality integer  ,
     *                       position Integer  ,
     *                       duration Integer  ,
     *                       totalSet Integer ,
     *                       updateState Integer  ,
     *                       userId text default -1,
     *                       isDel Integer default 0,
     *                       verCode Long default 0,
     *                       modifytime Long default 0 )
     */
    public final static String TABLE_VOD_RECODE = "vod_recode";

    public final static String VOD_COL_UUID = "uuid";
    public final static String VOD_COL_CID = "cid";
    public final static String VOD_COL_TITLE = "title";
    public final static String VOD_COL_IMAGE = "image";
    public final static String VOD_COL_TYPE = "type";
    public final static String VOD_COL_PLATFORM = "platform";
    public final static String VOD_COL_QUALITY = "quality";
    public final static String VOD_COL_POSITION = "position";
    public final static String VOD_COL_SET_NUM = "setNum";
    public final static String VOD_COL_DURATION = "duration";
    public final static String VOD_COL_TOTAL_SET = "totalSet";
    public final static String VOD_COL_UPDATE_STATE = "updateState";
    public final static String VOD_COL_FAVORITE = "favorite";
    /**
     * The column is declared text with a numeric default of -1. Under TEXT affinity, SQLite stores
     * that default as the text '-1'.
     */
    public final static String VOD_COL_USER_ID = "userId";
    public final static String VOD_COL_IS_DEL = "isDel";
    public final static String VOD_COL_VERIFICATION_CODE = "verCode";
    public final static String VOD_COL_MODIFY_TIME  = "modifytime";

    /**
     * Only uuid, cid, title, image and type are required. verCode and modifytime are typed Long,
     * which matches none of SQLite's affinity keywords, so they get NUMERIC affinity.
     */
    public final static String CREATE_TABLE_VOD_RECODE = "create table if not exists "+TABLE_VOD_RECODE+" ( "+
                BaseColumns._ID+"  INTEGER PRIMARY KEY, "+
                VOD_COL_UUID+" text  not null ,"+
                VOD_COL_CID+" text not null ,"+
                VOD_COL_TITLE+" text  not null ,"+
                VOD_COL_IMAGE+" text not null ,"+
                VOD_COL_TYPE+" Integer not null,"+
                VOD_COL_FAVORITE+" Integer default -1,"+
                VOD_COL_PLATFORM+" text  ,"+
                VOD_COL_SET_NUM+" Integer ,"+
                VOD_COL_QUALITY+" integer  ,"+
                VOD_COL_POSITION+" Integer  ,"+
                VOD_COL_DURATION+" Integer  ,"+
                VOD_COL_TOTAL_SET+" Integer ,"+
                VOD_COL_UPDATE_STATE+" Integer  ,"+
                VOD_COL_USER_ID+" text default -1,"+
                VOD_COL_IS_DEL+" Integer default 0,"+
                VOD_COL_VERIFICATION_CODE+" Long default 0,"+
                VOD_COL_MODIFY_TIME+" Long default 0"+
            " ) ";

    /**
     * create table if not exists live_recode
     * (
     * _id INTEGER PRIMARY KEY,
     * vid integer NOT NULL,
     * modify_time long default 0 ,
     * lastsource  integer default 0 ,
     * favorite integer DEFAULT 0 ,
     * dataType integer NOT NULL
     * );
     */
    public static final String TABLE_LIVE_RECODE = "live_recode";
    /**
     * One table holds two kinds of rows told apart by dataType. Rows with 0 feed
     * live_favorite_view and rows with 1 feed live_recode_view, so one vid can have rows of both
     * kinds.
     */
    public static final String LIVE_RECODE_COL_FAVORITE = "favorite";
    public static final String LIVE_RECODE_COL_VID = "vid";
    public static final String LIVE_RECODE_COL_LAST_SOURCE = "lastsource";
    public static final String LIVE_RECODE_COL_DATATYPE = "dataType";
    public static final String LIVE_RECODE_COL_MODIFY_TIME = "modify_time";

    /**
     * modify_time, lastsource and favorite default to 0. A row inserted with only vid and dataType
     * therefore reads back zeros for the rest.
     */
    public static final String CREATE_TABLE_LIVE_RECODE = "CREATE TABLE IF NOT EXISTS " + TABLE_LIVE_RECODE +
            "( "+ BaseColumns._ID + "  INTEGER PRIMARY KEY, "+ LIVE_RECODE_COL_VID + " integer NOT NULL, "+
            LIVE_RECODE_COL_MODIFY_TIME+" long default 0 ,"+LIVE_RECODE_COL_LAST_SOURCE + "  integer default 0 ,"+
            LIVE_RECODE_COL_FAVORITE +" integer DEFAULT 0 , "+LIVE_RECODE_COL_DATATYPE+" integer NOT NULL"+ " ); ";


    /**
     * create table if not exists channel_type
     * (
     * _id INTEGER PRIMARY KEY,
     * tid text NOT NULL ,
     * tname text
     * );
     */
    public static final String TABLE_CHANNEL_TYPE = "channel_type";

    /**
     * tid is text here and in channel_info, where it links a channel to its type. No foreign key
     * ties the two tables together.
     */
    public static final String CHANNEL_TYPE_COL_TID = "tid";
    public static final String CHANNEL_TYPE_COL_TNAME = "tname";

    public static final String CREATE_TABLE_CHANNEL_TYPE = "CREATE TABLE IF NOT EXISTS "+ TABLE_CHANNEL_TYPE +" ( " +
            BaseColumns._ID + "  INTEGER PRIMARY KEY, "+ CHANNEL_TYPE_COL_TID + " text NOT NULL , "+
             CHANNEL_TYPE_COL_TNAME + " text"+ " );";

    /**
     * create table if not exists channel_info
     * (
     * _id INTEGER PRIMARY KEY,
     * vid integer NOT NULL,
     * num text ,
     * vname text ,
     * area text ,
     * tid text ,
     * sourcetext text ,
     * epgid text ,
     * huibo text ,
     * quality text ,
     * pinyin text
     * )
     */

    public static final String TABLE_CHANNEL_INFO = "channel_info";
    /**
     * vid is neither unique nor a key. Two channel_info rows with the same vid give two rows in
     * channel_info_view.
     */
    public static final String CHANNEL_INFO_COL_VID = "vid";
    public static final String CHANNEL_INFO_COL_NUM = "num";
    public static final String CHANNEL_INFO_COL_VNAME = "vname";
    public static final String CHANNEL_INFO_COL_AREA = "area";
    public static final String CHANNEL_INFO_COL_TID = "tid";
    public static final String CHANNEL_INFO_COL_SOURCETEXT = "sourcetext";
    public static final String CHANNEL_INFO_COL_EPGID = "epgid";
    public static final String CHANNEL_INFO_COL_QUALITY = "quality";
    public static final String CHANNEL_INFO_COL_PINYIN = "pinyin";
    public static final String CHANNEL_INFO_COL_HUIBO = "huibo";

    /**
     * Every column except _id and vid is nullable text, including num and quality. Ordering by
     * them therefore compares strings: '10' sorts before '9'.
     */
    public static final String CREATE_TABLE_CHANNEL_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL_INFO + "(  "+ BaseColumns._ID +"  INTEGER PRIMARY KEY, "+
            CHANNEL_INFO_COL_VID + " integer NOT NULL,  " + CHANNEL_INFO_COL_NUM + " text ," + CHANNEL_INFO_COL_VNAME + " text ," + CHANNEL_INFO_COL_AREA + " text ," + CHANNEL_INFO_COL_TID + " text , " +
            CHANNEL_INFO_COL_SOURCETEXT + " text , " + CHANNEL_INFO_COL_EPGID + " text , " + CHANNEL_INFO_COL_HUIBO + " text , " +
            CHANNEL_INFO_COL_QUALITY + " text , " + CHANNEL_INFO_COL_PINYIN + " text ) ";

    /**
     * CREATE VIEW channel_info_view AS select channel_info.vid as vid, channel_info.num as num, channel_info.vname as vname,
     * <p>
     * channel_info.tid as tid, channel_info.area as area, channel_info.sourcetext as sourcetext, channel_info.epgid as epgid,
     * channel_info.huibo as huibo, channel_info.quality as quality, channel_info.pinyin as pinyin,
     * live_recode_view.lastsource as lastsource, live_recode_view.count as count , live_favorite_view.favorite as favorite  ,live_recode_view.modify_time as modify_time
     * from  channel_info
     * LEFT JOIN   live_recode_view  ON    channel_info.vid = live_recode_view.vid
     * LEFT JOIN  live_favorite_view  ON    channel_info.vid = live_favorite_view.vid;
     */
    public static final String VIEW_CHANNEL_LIST = "channel_info_view";

    /**
     * Both joins are LEFT JOINs, and each live view has at most one row per vid. So every
     * channel_info row appears exactly once; a channel without live records gets NULL lastsource,
     * count, favorite and modify_time rather than being dropped.
     */
    public static final String CREATE_VIEW_CHANNEL_LIST = "CREATE VIEW IF NOT EXISTS "+ VIEW_CHANNEL_LIST +" AS select "+TABLE_CHANNEL_INFO+"."
            +CHANNEL_INFO_COL_VID+" as vid, "+TABLE_CHANNEL_INFO+"."+ CHANNEL_INFO_COL_NUM+" as num, "+TABLE_CHANNEL_INFO+"."+CHANNEL_INFO_COL_VNAME+" as vname, "
            + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_TID + " as tid, "
            + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_AREA + " as area, "
            + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_SOURCETEXT + " as sourcetext, "
            + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_EPGID + " as epgid, "
            + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_HUIBO + " as huibo, "
            + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_QUALITY + " as quality, "
            + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_PINYIN + " as pinyin, "
            + VstDatabaseHelper.VIEW_LIVE_RECODE + "." + LIVE_RECODE_COL_LAST_SOURCE + " as lastsource,"
            + " " + VstDatabaseHelper.VIEW_LIVE_RECODE + "." + "count" + " as count , "
            + VstDatabaseHelper.VIEW_LIVE_FAVORITE + "." + LIVE_RECODE_COL_FAVORITE + " as favorite  , "
            + VstDatabaseHelper.VIEW_LIVE_RECODE + "." + LIVE_RECODE_COL_MODIFY_TIME + " as modify_time " +
            " from  " + TABLE_CHANNEL_INFO +
            "  LEFT JOIN   " + VstDatabaseHelper.VIEW_LIVE_RECODE + "  ON " + "   " + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_VID + " = " + VstDatabaseHelper.VIEW_LIVE_RECODE + "." + CHANNEL_INFO_COL_VID + " "
            + " LEFT JOIN " + " " + VstDatabaseHelper.VIEW_LIVE_FAVORITE + "  ON " + "   " + TABLE_CHANNEL_INFO + "." + CHANNEL_INFO_COL_VID + " = " +
            "" + VstDatabaseHelper.VIEW_LIVE_FAVORITE + "." + CHANNEL_INFO_COL_VID + ";";

    /**
     * CREATE VIEW live_recode_view AS select vid , lastsource , Count(vid) as count , modify_time from live_recode where  dataType = 1 group by vid ;
     */
    public static final String VIEW_LIVE_RECODE = "live_recode_view";

    /**
     * Counts dataType 1 rows per vid; for example, vid 5 with three such rows gives one row with
     * count 3. lastsource and modify_time are bare columns in an aggregate query, so SQLite takes
     * them from one row of the group without a defined choice.
     */
    public static final String CREATE_VIEW_LIVE_RECODE = " CREATE VIEW IF NOT EXISTS " + VIEW_LIVE_RECODE + " AS " +
            "select"
            + " " + CHANNEL_INFO_COL_VID + " , " + LIVE_RECODE_COL_LAST_SOURCE + " , Count(vid) as count "
            + ", " + LIVE_RECODE_COL_MODIFY_TIME + " "
            + "from"
            + " " + TABLE_LIVE_RECODE + " "
            + "where "
            + " " + LIVE_RECODE_COL_DATATYPE + " = 1"
            + " group by vid ;";

      /**
     * CREATE VIEW live_favorite_view AS select vid , favorite from live_recode where dataType = 0 group by vid ;
     */
    public static final String VIEW_LIVE_FAVORITE = "live_favorite_view";

    /**
     * Only dataType 0 rows are read. When a vid has several of them, grouping leaves one favorite
     * value taken from one row of the group.
     */
    public static final String CREATE_VIEW_LIVE_FAVORITE = " CREATE VIEW IF NOT EXISTS " + VIEW_LIVE_FAVORITE + " AS " +
            "select"
            + " " + CHANNEL_INFO_COL_VID + " , " + LIVE_RECODE_COL_FAVORITE + " "
            + "from"
            + " " + TABLE_LIVE_RECODE + " "
            + "where"
            + " " + LIVE_RECODE_COL_DATATYPE + " = 0"
            + " group by vid ; ";

}

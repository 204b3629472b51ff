/*
 * Keeps analytics events as rows of one SQLite table behind a single shared helper instance
 * obtained through getInstance. Records go in through convert2Value and come back through
 * convert2Record, and every query method hands its SQL to getRecord. A row is stored with endTime
 * 0 until update writes a real end time, and that value alone splits rows between getResrveData
 * (pending) and getPostData (finished). Rows whose action is "entry" hold per-page entry and topic
 * fields: updateEntry rewrites any that exist for the page and inserts one only when none do. Each
 * read or write opens the database and closes it before returning, and the instance methods are
 * synchronized on the instance.
 */
package com.brivelia.dev.common.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class VstAnalyticDb extends SQLiteOpenHelper {
    /**
     * Stored in the action column to mark entry rows; updateEntry, deleteEntry, getEntry and
     * checkEntry all match on it.
     */
    public static final String ACTION_ENTRY = "entry";
    /**
     * Placeholders are filled by position: the first is the table name and the other 26 take the
     * column names in initTable's argument order, so adding a column means changing both together.
     * analyticId is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when the
     * value is null, and endTime defaults to 0, which counts as "not finished".
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists %s (%s INTEGER PRIMARY KEY,%s text,%s text,%s text,%s text,%s Long default 0,%s Long default 0,%s text,%s text,%s INTEGER default 0,%s text,%s INTEGER default 0,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text)";
    /**
     * Used on any schema version change, so every stored row is discarded rather than migrated.
     */
    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + VstAnalyticDb.TABLE_NAME;
    private static final String DBNAME = "vstAnalytic.db";
    /**
     * Raising this makes the next open call onUpgrade, which drops and recreates the table.
     */
    private static final int VERSION = 5;
    private static final String TABLE_NAME = "analytic";
    /*表字段*/
    private static final String ANALYTICID = "analyticId";
    /**
     * Column names shared by the create statement, both converters and every where clause;
     * renaming one changes the schema and so needs a VERSION bump.
     */
    private static final String ACTION = "action";
    private static final String DATA = "data";
    private static final String CURRENT_PAGE = "currentPage";
    private static final String PRE_PAGE = "prePage";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String VERSION_NAME = "verName";
    private static final String VERSION_CODE = "verCode";
    private static final String VIP = "isVip";
    private static final String IP = "ip";
    private static final String TOUCH_MODE = "touch";
    private static final String COUNTRY = "country";
    private static final String AREA = "area";
    private static final String REGION = "region";
    private static final String CITY = "city";
    private static final String ISP = "isp";
    private static final String CUSTONM_UUID = "custom_uuid";
    private static final String ANALYTIC_VERSION = "anylst_ver";
    private static final String SESSION = "session";
    private static final String ENTRY = "entry";
    private static final String ENTRY_ID = "entryID";
    private static final String TOPIC = "topic";
    private static final String TOPIC_ID = "topicId";
    private static final String TOPIC_CID = "topicCid";
    private static final String TOPIC_TYPE = "topicType";

    /**
     * volatile so a thread reading it outside the lock sees a fully constructed helper.
     */
    private static volatile VstAnalyticDb mInstance = null;

    /**
     * Opening or creating the file is deferred by SQLiteOpenHelper until the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public VstAnalyticDb(Context context){
        super(context, DBNAME, null, VERSION);
    }

    /**
     * Only the first caller's context is used, and its application context is kept so the
     * singleton holds no Activity; later context arguments are ignored.
     */
    public static synchronized VstAnalyticDb getInstance(Context context) {
          /*
          * 这里直接采用getApplicationContext()
          */
          if (mInstance == null) {
              synchronized (VstAnalyticDb.class) {
                  if (mInstance == null) {
                      mInstance = new VstAnalyticDb(context.getApplicationContext());
                  }
              }
          }
          return mInstance;
    }


    /**
     * 添加数据
     * @param record
     */
    public synchronized void insert(AnalyticInfo record) {
        if (record!=null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = convert2Value(record);
            if (values != null) {
                db.insert(TABLE_NAME, null, values);
            }
            db.close();
        }
    }

    /**
     * 更新PAGE的结束时间
     * @param record
     */
    public synchronized void update(AnalyticInfo record) {
        if (record!=null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(END_TIME, record.getEndTime());
            if (values != null) {
                db.update(
                        TABLE_NAME,
                        values,
                        " " + ACTION + "=? and " + START_TIME + "=? and " + CURRENT_PAGE + "=?",
                        new String[]{record.getAction(), String.valueOf(record.getStartTime()), record.getCurrentPage()}
                );
            }
            db.close();
        }
    }

    /**
     * 删除数据
     * @param selection
     * @param selectionArgs
     * @return
     */
    public synchronized boolean delete(String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        boolean result=db.delete(TABLE_NAME, selection, selectionArgs)>0;
        db.close();
        return result;
    }
    /**
     * 更新entry，不存在时插入
     * @param record
     */
    public synchronized void updateEntry(AnalyticInfo record) {
        if (record!=null) {
            if (checkEntry(record).size()>0) {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(ENTRY, record.getEntry());
                values.put(ENTRY_ID, record.getEntryId());
                values.put(TOPIC, record.getTopic());
                values.put(TOPIC_ID, record.getTopicId());
                values.put(TOPIC_CID, record.getTopicCid());
                values.put(TOPIC_TYPE, record.getTopicType());
                if (values != null) {
                    db.update(
                            TABLE_NAME,
                            values,
                            " " + ACTION + "=? and " +  CURRENT_PAGE + "=?",
                            new String[]{ACTION_ENTRY, record.getCurrentPage()}
                    );
                }
                db.close();
            }else{
                // Changes the caller's record in place, so after the call its action reads "entry"
                // even when it held something else.
                record.setAction(ACTION_ENTRY);
                insert(record);
            }
        }
    }
    /**
     * 删除记录
     * @param record
     * @return
     */
    public synchronized boolean delete(AnalyticInfo record) {
        return delete(
                ANALYTICID + "=? and " + START_TIME + "=? and " + ACTION + "=?",
                new String[]{record.getAnalyticId(), String.valueOf(record.getStartTime()), record.getAction()}
        );
    }
    /**
     * 删除进入数据数据
     * @param currentPage
     * @return
     */
    public synchronized boolean deleteEntry(String currentPage) {
        return delete(
                ACTION + "=? and " + CURRENT_PAGE + "=?",
                new String[]{ACTION_ENTRY,currentPage}
        );
    }
    /**
     * 获取已结束(endTime非0)的记录
     * @return
     */
    public synchronized ArrayList<AnalyticInfo> getPostData() {
        String sql = "select * from " + TABLE_NAME + " where " + END_TIME + "<>? order by "  + START_TIME;
        return getRecord(sql,new String[]{"0"});
    }
    /**
     * 获取未结束(endTime为0)的记录
     * @return
     */
    public synchronized ArrayList<AnalyticInfo> getResrveData() {
        String sql = "select * from " + TABLE_NAME + " where " + END_TIME + "=? order by "  + START_TIME;
        return getRecord(sql,new String[]{"0"});
    }
    /**
     * 按action获取记录
     * @return
     */
    public synchronized ArrayList<AnalyticInfo> getRecordByAction(String action) {
        String sql = "select * from " + TABLE_NAME + " where " + ACTION + "=? order by "  + START_TIME;
        return getRecord(sql,new String[]{action});
    }
    /**
     * 获取指定页面的entry记录
     * @return
     */
    public synchronized ArrayList<AnalyticInfo> getEntry(String currentPage) {
        String sql = "select * from " + TABLE_NAME + " where " + ACTION + "=? and " + CURRENT_PAGE + "=? order by "  + START_TIME;
        return getRecord(sql,new String[]{ACTION_ENTRY,currentPage});
    }
    /**
     * 获取记录所在页面的entry记录
     * @return
     */
    public synchronized ArrayList<AnalyticInfo> checkEntry(AnalyticInfo record) {
        String sql = "select * from " + TABLE_NAME + " where " + ACTION + "=? and " + CURRENT_PAGE + "=? order by "  + START_TIME;
        return getRecord(sql,new String[]{ACTION_ENTRY,record.getCurrentPage()});
    }
    /**
     * 按action、页面和开始时间获取记录
     * @return
     */
    public synchronized ArrayList<AnalyticInfo> test(String action,String pageName,String startTime) {
        String sql = "select * from " + TABLE_NAME + " where " + ACTION + "=? and " + CURRENT_PAGE + "=? and " + START_TIME + "=? order by "  + START_TIME;
        return getRecord(sql,new String[]{action,pageName, startTime});
    }
    /**
     * 查询数据库数据
     * @param sql
     * @return
     */
    public synchronized ArrayList<AnalyticInfo> getRecord(String sql, String[] selectionArgs) {
        ArrayList<AnalyticInfo> recordList = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.getCount() != 0) {
                // Steps at most getCount rows, and moveToNext guards each step.
                for(int i=0;i<cursor.getCount();i++) {
                    if (cursor.moveToNext()) {
                        AnalyticInfo record = convert2Record(cursor);
                        recordList.add(record);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        Log.d("big", "arraylist record= "+ recordList.size());
        return recordList;
    }

    /**
     * 将Record数据生成ContentValues对象
     * @param record
     * @return
     */
    public static ContentValues convert2Value(AnalyticInfo record) {
        ContentValues values = null;
        if (record != null) {
            values = new ContentValues();
            values.put(ANALYTICID, record.getAnalyticId());
            values.put(ACTION, record.getAction());
            values.put(DATA, record.getData());
            values.put(CURRENT_PAGE, record.getCurrentPage());
            values.put(PRE_PAGE, record.getPrePage());
            values.put(START_TIME, record.getStartTime());
            values.put(END_TIME, record.getEndTime());
            values.put(VERSION_NAME, record.getVerName());
            values.put(VERSION_CODE, record.getVerCode());
            values.put(VIP, record.isVip() ? 1 : 0);
            values.put(IP, record.getIp());
            values.put(TOUCH_MODE, record.isTouch() ? 1 : 0);
            values.put(COUNTRY, record.getCountry());
            values.put(AREA, record.getArea());
            values.put(REGION, record.getRegion());
            values.put(CITY, record.getCity());
            values.put(ISP, record.getIsp());
            values.put(CUSTONM_UUID, record.getCustomUuid());
            values.put(ANALYTIC_VERSION, record.getAnylstVer());
            values.put(SESSION, record.getSession());
            values.put(ENTRY, record.getEntry());
            values.put(ENTRY_ID, record.getEntryId());
            values.put(TOPIC, record.getTopic());
            values.put(TOPIC_ID, record.getTopicId());
            values.put(TOPIC_CID, record.getTopicCid());
            values.put(TOPIC_TYPE, record.getTopicType());
        }
        return values;
    }

    /**
     * 将Cursor中数据转换成Record对象
     * @param cursor
     * @return
     */
    public static AnalyticInfo convert2Record(Cursor cursor) {
        AnalyticInfo info = null;
        if (cursor != null) {
            info = new AnalyticInfo();
            info.setAnalyticId(cursor.getString(cursor.getColumnIndex(ANALYTICID)));
            info.setAction(cursor.getString(cursor.getColumnIndex(ACTION)));
            info.setData(cursor.getString(cursor.getColumnIndex(DATA)));
            info.setCurrentPage(cursor.getString(cursor.getColumnIndex(CURRENT_PAGE)));
            info.setPrePage(cursor.getString(cursor.getColumnIndex(PRE_PAGE)));
            info.setStartTime(cursor.getLong(cursor.getColumnIndex(START_TIME)));
            info.setEndTime(cursor.getLong(cursor.getColumnIndex(END_TIME)));
            info.setVerName(cursor.getString(cursor.getColumnIndex(VERSION_NAME)));
            info.setVerCode(cursor.getString(cursor.getColumnIndex(VERSION_CODE)));
            info.setIsVip((cursor.getInt(cursor.getColumnIndex(VIP))==1));
            info.setIp(cursor.getString(cursor.getColumnIndex(IP)));
            info.setTouch((cursor.getInt(cursor.getColumnIndex(TOUCH_MODE))==1));
            info.setCountry(cursor.getString(cursor.getColumnIndex(COUNTRY)));
            info.setArea(cursor.getString(cursor.getColumnIndex(AREA)));
            info.setRegion(cursor.getString(cursor.getColumnIndex(REGION)));
            info.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
            info.setIsp(cursor.getString(cursor.getColumnIndex(ISP)));
            info.setCustomUuid(cursor.getString(cursor.getColumnIndex(CUSTONM_UUID)));
            info.setAnylstVer(cursor.getString(cursor.getColumnIndex(ANALYTIC_VERSION)));
            info.setSession(cursor.getString(cursor.getColumnIndex(SESSION)));
            info.setEntry(cursor.getString(cursor.getColumnIndex(ENTRY)));
            info.setEntryId(cursor.getString(cursor.getColumnIndex(ENTRY_ID)));
            info.setTopic(cursor.getString(cursor.getColumnIndex(TOPIC)));
            info.setTopicId(cursor.getString(cursor.getColumnIndex(TOPIC_ID)));
            info.setTopicCid(cursor.getString(cursor.getColumnIndex(TOPIC_CID)));
            info.setTopicType(cursor.getString(cursor.getColumnIndex(TOPIC_TYPE)));
        }
        return info;
    }

    /**
     * Called by SQLiteOpenHelper only when the database file doesn't exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        initTable(sqLiteDatabase);
    }

    /**
     * The argument order here is the column order of the create template.
     */
    private void initTable(SQLiteDatabase db){
        db.execSQL(String.format(CREATE_TABLE_SQL, TABLE_NAME,ANALYTICID,ACTION,DATA,CURRENT_PAGE,PRE_PAGE,START_TIME,END_TIME,VERSION_NAME,VERSION_CODE,VIP,IP,TOUCH_MODE,COUNTRY,AREA,REGION,CITY,ISP,CUSTONM_UUID,ANALYTIC_VERSION,SESSION,ENTRY,ENTRY_ID,TOPIC,TOPIC_ID,TOPIC_CID,TOPIC_TYPE));
    }
    /**
     * Example: a file created at version 4 opened with VERSION 5 loses all its rows and gets a
     * fresh table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(oldVersion < newVersion){
            sqLiteDatabase.execSQL(DROP_TABLE_SQL);
            initTable(sqLiteDatabase);
        }
    }

    /**
     * Overriding this keeps SQLiteOpenHelper from throwing when an older build opens a newer file;
     * the table is rebuilt instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(oldVersion != newVersion){
            sqLiteDatabase.execSQL(DROP_TABLE_SQL);
            initTable(sqLiteDatabase);
        }
    }
}

package com.ixraren.ottplayer.epg.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraren.protocols.databean.epg.bean.WatchHistory;

/** The watch history of VOD programmes, in a SQLite table. */
public class WatchHistroyDataActionImpl extends SQLiteOpenHelper {
    private static final String TABLE = "watch_history";
    private static WatchHistroyDataActionImpl instance;

    private WatchHistroyDataActionImpl(Context context) {
        super(context, "ott_watch_history.db", null, 1);
    }

    public static synchronized WatchHistroyDataActionImpl getInstance(Context context) {
        if (instance == null) {
            instance = new WatchHistroyDataActionImpl(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (epgId TEXT PRIMARY KEY, subId TEXT, videoName TEXT, description TEXT,"
                + " watchTime INTEGER, totalTime INTEGER, saveDate TEXT, modifyDate TEXT, completed INTEGER, updating INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps the newest maxCount records and deletes the rest. */
    public synchronized void fullHandle(int maxCount) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE + " WHERE epgId NOT IN (SELECT epgId FROM " + TABLE
                + " ORDER BY modifyDate DESC LIMIT ?)", new Object[]{maxCount});
    }

    public synchronized WatchHistory query(String epgId) {
        Cursor c = getReadableDatabase().query(TABLE, null, "epgId = ?", new String[]{epgId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            WatchHistory h = new WatchHistory(c.getString(c.getColumnIndexOrThrow("epgId")), c.getString(c.getColumnIndexOrThrow("subId")),
                    c.getString(c.getColumnIndexOrThrow("videoName")), c.getString(c.getColumnIndexOrThrow("description")),
                    c.getInt(c.getColumnIndexOrThrow("watchTime")), c.getInt(c.getColumnIndexOrThrow("totalTime")),
                    c.getString(c.getColumnIndexOrThrow("saveDate")), c.getString(c.getColumnIndexOrThrow("modifyDate")),
                    c.getInt(c.getColumnIndexOrThrow("updating")) == 1);
            h.setWatchCompleted(c.getInt(c.getColumnIndexOrThrow("completed")) == 1);
            return h;
        } finally {
            c.close();
        }
    }

    private static ContentValues values(WatchHistory h) {
        ContentValues v = new ContentValues();
        v.put("epgId", h.getEpgId());
        v.put("subId", h.getSubId());
        v.put("videoName", h.getVideoName());
        v.put("description", h.getDescription());
        v.put("watchTime", h.getWatchTime());
        v.put("totalTime", h.getTotalTime());
        v.put("saveDate", h.getSaveDate());
        v.put("modifyDate", h.getModifyDate());
        v.put("completed", h.isWatchCompleted() ? 1 : 0);
        v.put("updating", h.isCollectionUpdating() ? 1 : 0);
        return v;
    }

    public synchronized boolean save(WatchHistory h) {
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values(h), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public synchronized boolean update(WatchHistory h) {
        return getWritableDatabase().update(TABLE, values(h), "epgId = ?", new String[]{h.getEpgId()}) > 0;
    }
}

package com.brivelia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VstDbHelperTest {

    private static void record(SQLiteDatabase db, int vid, int dataType, int favorite, int source) {
        ContentValues v = new ContentValues();
        v.put("vid", vid);
        v.put("dataType", dataType);
        v.put("favorite", favorite);
        v.put("lastsource", source);
        db.insert(VstDbHelper.TABLE_LIVE_RECODE, null, v);
    }

    @Test
    public void theChannelViewJoinsFavouritesAndHistoryToEachChannel() {
        SQLiteDatabase db = VstDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int vid = 1; vid <= 2; vid++) {
            ContentValues c = new ContentValues();
            c.put("vid", vid);
            c.put("num", String.valueOf(vid));
            c.put("vname", "CCTV-" + vid);
            db.insert(VstDbHelper.TABLE_LIVE_INFO, null, c);
        }
        record(db, 1, 0, 1, 0);
        record(db, 1, 1, 0, 2);
        record(db, 1, 1, 0, 2);

        Cursor cur = db.rawQuery("select vid, favorite, count, lastsource from " + VstDbHelper.VIEW_LIVE_TOTAL + " order by vid", null);
        cur.moveToFirst();
        assertEquals(1, cur.getInt(1));
        assertEquals(2, cur.getInt(2));
        assertEquals(2, cur.getInt(3));
        cur.moveToNext();
        // a channel without history or favourite still shows, with nulls
        assertEquals(2, cur.getInt(0));
        assertNull(cur.getString(1));
        assertNull(cur.getString(2));
        cur.close();
    }

    @Test
    public void anUpgradeFromVersion11AlsoRebuildsTheReservationTable() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // live_reserve as a version 11 database holds it, before the columns version 13 reads
        db.execSQL("create table live_reserve ( _id INTEGER PRIMARY KEY, vid integer NOT NULL, start_time integer NOT NULL)");
        VstDbHelper.getInstance(RuntimeEnvironment.getApplication()).onUpgrade(db, 11, 13);

        ContentValues v = new ContentValues();
        v.put("vid", 1);
        v.put("start_time", 1000L);
        v.put("channel_name", "CCTV-1");
        v.put("program_name", "News");
        v.put("uuid", "u1");
        assertEquals(1L, db.insert(VstDbHelper.TABLE_LIVE_RESERVE, null, v));
        db.close();
    }
}

package com.brivelia.dev.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBUtilsTest {

    @Test
    public void aColumnIsFoundOnlyWhereTheTableHasIt() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table channel_data (vst_id integer, vst_sort integer)");
        db.execSQL("create table old_data (vst_id integer)");

        assertTrue(DBUtils.isColumnExists(db, "channel_data", "vst_sort"));
        assertFalse(DbCheckUtil.checkColumnExist(db, "old_data", "vst_sort"));
        assertFalse(DBUtils.isColumnExists(db, "no_table", "vst_sort"));
        db.close();
    }
}

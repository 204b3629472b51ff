package com.brivelia.dev.common.util;

import android.database.sqlite.SQLiteDatabase;

/**
 * Another name of DBUtils: checkColumnExist(db, table, column).
 */
public class DbCheckUtil extends DBUtils {

    public static boolean checkColumnExist(SQLiteDatabase db, String table, String column) {
        return isColumnExists(db, table, column);
    }
}

package com.brivelia.dev.common.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Checks a table's columns (channel lists from older servers lack some).
 */
public class DBUtils {

    public static boolean isColumnExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("DBUtils", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}

/*
 * Opens the SQLite database through ORMLite at schema version 11 and creates the DownloadEntry
 * table the first time the database is created.
 */
package com.ant.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ant.downloader.entity.DownloadEntry;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "acme_downloader", null, 11);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource,
                    DownloadEntry.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any version change drops the table and recreates it, so all stored download entries are
     * lost; a failure here is rethrown unchecked, while onCreate only prints its error.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource,
                    DownloadEntry.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}

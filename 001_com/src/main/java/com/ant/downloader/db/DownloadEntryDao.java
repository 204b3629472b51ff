/*
 * Wraps ORMLite access to the DownloadEntry table behind a process-wide instance built from the
 * first context passed to getInstance; later contexts are ignored. Writes are synchronized on the
 * instance and reads are not. Query methods return null on failure instead of throwing, and
 * getStatus maps a missing row to idle.
 */
package com.ant.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ant.downloader.entity.DownloadEntry;
import com.ant.downloader.entity.DownloadStatus;
import com.ant.downloader.util.Logger;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DownloadEntryDao {
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    private DownloadEntryDao(Context context) {
        helper = new DatabaseHelper(context);
        // Opening the writable database here runs DatabaseHelper's create or upgrade callback when
        // needed, during construction.
        database = helper.getWritableDatabase();
    }

    private static DownloadEntryDao instance;

    public static DownloadEntryDao getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadEntryDao.class) {
                instance = new DownloadEntryDao(context);
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has been called once.
     */
    public static DownloadEntryDao getExistingInstance() {
        return instance;
    }

    /**
     * Makes up to five attempts; if all fail, the entry stays unsaved and no error reaches the
     * caller.
     */
    public synchronized void saveWithRetry(DownloadEntry download) {
        for (int i = 0; i < 5; i++) {
            if (saveOnce(download)) {
                return;
            }
        }
    }

    public synchronized boolean saveOnce(DownloadEntry download) {
        boolean saved = false;
        try {
            Dao<DownloadEntry, String> dmd = helper.getDao(DownloadEntry.class);
            // Inserts a new row, or updates the row that has the same entryId.
            dmd.createOrUpdate(download);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    public ArrayList<DownloadEntry> queryAll() {
        ArrayList<DownloadEntry> result = null;
        try {
            Dao<DownloadEntry, String> dmd = helper.getDao(DownloadEntry.class);
            // Returns null, not an empty list, when the query fails.
            result = (ArrayList<DownloadEntry>) dmd.query(dmd.queryBuilder().prepare());
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return result;
    }

    public DownloadEntry queryById(String id) {
        DownloadEntry result = null;
        try {
            Dao<DownloadEntry, String> dmd = helper.getDao(DownloadEntry.class);
            result = dmd.queryForId(id);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return result;
    }

    public DownloadEntry queryByUrl(String url) {
        DownloadEntry result = null;
        try {
            Dao<DownloadEntry, String> dmd = helper.getDao(DownloadEntry.class);
            // Several rows may share a URL, and only the first one returned is used; a
            // SQLException is swallowed and gives null.
            List<DownloadEntry> res = dmd.queryForEq("url", url);
            if (res != null && res.size() > 0) {
                result = res.get(0);
            }
        } catch (SQLException e) {
        }
        return result;
    }

    public DownloadStatus getStatus(String id) {
        DownloadEntry e = queryById(id);
        return e != null ? e.status : DownloadStatus.idle;
    }

    public synchronized void update(DownloadEntry download) {
        try {
            Dao<DownloadEntry, String> dmd = helper.getDao(DownloadEntry.class);
            // Changes only a row whose entryId already exists; saveWithRetry is the path that
            // creates rows.
            dmd.update(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.zenlerel.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlerel.core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DBHelperTest {

    static class FavoritesController extends SingleDBController {
        final int version;

        FavoritesController(int version) {
            this.version = version;
        }

        @Override
        public void registerDBCreateStatement() {
            register("CREATE TABLE favorite (number INTEGER PRIMARY KEY, name TEXT)");
            registerTableNames("favorite");
        }

        @Override
        protected String getDataBaseName() {
            return "favorites.db";
        }

        @Override
        protected int getDataBaseVersion() {
            return version;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    static class Favorites extends SingleDBHelper {
        /** Read while the super constructor runs, so it can't be an instance field. */
        static int sVersion;

        Favorites(int version) {
            super(open(version));
        }

        private static android.content.Context open(int version) {
            sVersion = version;
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public SingleDBController onCreateDBController() {
            return new FavoritesController(sVersion);
        }

        void save(int number, String name) {
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("name", name);
            execReplace("favorite", null, values);
        }

        String name(int number) {
            Cursor c = runQuery("SELECT name FROM favorite WHERE number = ?", new String[]{String.valueOf(number)});
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }

        int count() {
            Cursor c = runQuery("SELECT COUNT(*) FROM favorite", null);
            try {
                c.moveToFirst();
                return c.getInt(0);
            } finally {
                c.close();
            }
        }
    }

    static class Settings extends BaseDBHelper {
        @Override
        protected void onInitDataBase() {
            SQLiteDBHelper.initDataBase("settings.db", 1, new BaseDBController() {
                @Override
                public void registerDBCreateStatement() {
                    register("CREATE TABLE setting (name TEXT PRIMARY KEY, value TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            });
        }

        int put(String name, String value) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("value", value);
            return execInsert("setting", null, values);
        }

        int set(String name, String value) {
            ContentValues values = new ContentValues();
            values.put("value", value);
            return execUpdate("setting", values, "name = ?", new String[]{name});
        }
    }

    @Test
    public void singleDatabaseIsCreatedFromItsControllerAndStoresRows() {
        Favorites favorites = new Favorites(2);
        favorites.save(1, "CCTV-1");
        favorites.save(5, "CCTV-5");
        favorites.save(5, "CCTV-5+");

        assertEquals(2, favorites.count());
        assertEquals("CCTV-5+", favorites.name(5));
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("favorites.db").exists());
        favorites.close();
    }

    @Test
    public void downgradeDropsAndRecreatesTheRegisteredTables() {
        Favorites newer = new Favorites(3);
        newer.save(1, "CCTV-1");
        newer.close();

        Favorites older = new Favorites(2);
        assertEquals(0, older.count());
        older.close();
    }

    @Test
    public void sharedDatabaseIsSetUpByTheFirstHelper() {
        Settings settings = new Settings();
        assertTrue(SQLiteDBHelper.isInitialized());
        assertEquals(1, settings.put("volume", "7"));
        assertEquals(1, settings.set("volume", "9"));
        assertEquals(0, settings.set("missing", "1"));
        settings.close();
    }
}

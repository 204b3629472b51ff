/*
 * Opens the app's SQLite database, which holds one downloadlist table of download records, through
 * a single shared helper that buildInstance creates on its first call. New installs get the full
 * schema from onCreate, and onUpgrade brings version 2 or 3 stores up to the same columns.
 */
package com.zalranex.tvs.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ADDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "tvblack";
	private static final int DB_VERSION = 4;

	/**
	 * Set on the first buildInstance call and reused after that, so the Context passed in later
	 * calls is ignored.
	 */
	private static ADDB instance;
	
	public static ADDB buildInstance(Context context) {
		if (instance == null) {
			// The database file name is the package name plus ".tvblack".
			instance = new ADDB(context, context.getPackageName() + "." + DB_NAME, null,DB_VERSION );
		}
		return instance;
	}
	
	public ADDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
   
	private static final String SQL_CREATE_DOWNLOADLIST ="CREATE  TABLE \"main\".\"downloadlist\" (\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"downloadid\" VARCHAR NOT NULL , \"adid\" VARCHAR NOT NULL , \"requestid\" VARCHAR NOT NULL , \"requestbackdata\" VARCHAR NOT NULL , \"resurl\" VARCHAR NOT NULL , \"path\" VARCHAR NOT NULL, \"status\" INTEGER NOT NULL, \"packagename\" VARCHAR NOT NULL, \"changeUrl\" TEXT(50), \"adactivateTrackerUrl\" TEXT(500), \"downloadedTrackerUrl\"  TEXT(500) )";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_DOWNLOADLIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Any other old version, such as 1, matches no case and leaves the schema as it is.
			switch (oldVersion) {
			case 2:
				// the created table already has the newer columns
				db.execSQL(SQL_CREATE_DOWNLOADLIST);
				break;
			// Version 3 tables lack the last three columns, so they are added, and control then
			// falls into default.
			case 3:
				db.execSQL("ALTER TABLE \"main\".\"downloadlist\" ADD COLUMN \"changeUrl\" TEXT(50)");
				db.execSQL("ALTER TABLE \"main\".\"downloadlist\" ADD COLUMN \"adactivateTrackerUrl\" TEXT(500)");
				db.execSQL("ALTER TABLE \"main\".\"downloadlist\" ADD COLUMN \"downloadedTrackerUrl\" TEXT(500)");
			default:
				break;
			}
		}

	}

}

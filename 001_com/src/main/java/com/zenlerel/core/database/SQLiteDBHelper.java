/*
 * Opens the SQLite database and runs its create, upgrade and downgrade steps by handing them to a
 * controller. Name, version and the shared BaseDBController are static, set through initDataBase
 * or the setters, and read by getSQLiteDBHelper, which builds a new helper on each call. A helper
 * built with a SingleDBController keeps that controller per instance and uses it instead of the
 * shared one.
 */
package com.zenlerel.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.List;

/**
 * 
 * 数据库的创建 , 升级 , 降级
 * 
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

	private final static int DEFAULT_DB_VERSION = 1;
	private final static String DEFAULT_DB_NAME = "zenlerel.sqlite";
	
	/**
	 * Per-instance controller; when present it is used in every callback instead of the static
	 * mDBController.
	 */
	private SingleDBController mSingleDBController;
	private static BaseDBController mDBController;
	private static String mDBName;
	private static int mDBVersion;
	
	SQLiteDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
	
	SQLiteDBHelper(Context context, String name, int version, SingleDBController controller) {
		super(context, name, null, version);
		if(controller==null){
			throw new NullPointerException("error ! single database is null ");
		}
		mSingleDBController = controller;
	}

	static SQLiteDBHelper getSQLiteDBHelper(Context context) {
		// An empty or null name falls back to DEFAULT_DB_NAME, and the version is at least 1: a
		// stored 0 gives 1, a stored 3 gives 3.
		return new SQLiteDBHelper(context,
				TextUtils.isEmpty(mDBName)?DEFAULT_DB_NAME:mDBName,
				mDBVersion>DEFAULT_DB_VERSION?mDBVersion:DEFAULT_DB_VERSION);
	}
	
	static SQLiteDBHelper getSQLiteDBHelper(Context context, SingleDBController controller) {
		// The same version floor applies to the controller's version, but its name is used as
		// given.
		return new SQLiteDBHelper(context, controller.getDataBaseName(),
				controller.getDataBaseVersion() > DEFAULT_DB_VERSION ? controller
						.getDataBaseVersion() : DEFAULT_DB_VERSION, controller);
	}

	/**
	 *  init database name, version and controller
	 */
	public static void initDataBase(String dbName, int dbVersion, BaseDBController dbController){
		setDbName(dbName);
		setDBVersion(dbVersion);
		setDBController(dbController);
	}

	public static void setDbName(String dbName){
		mDBName = dbName;
	}

	public static void setDBVersion(int dbVersion){
		mDBVersion = dbVersion;
	}
	
	public static void setDBController(BaseDBController controller){
		mDBController = controller;
	}
	
	/**
	 * Only the controller is checked, so name and version may still be unset and take the
	 * defaults.
	 */
	public static boolean isInitialized(){
		return mDBController!=null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (mSingleDBController != null) {
			mSingleDBController.registerDBCreateStatement();
			List<String> registers = mSingleDBController.getRegisters();
			// A null or empty list runs nothing, and empty strings in it are skipped, so the
			// database is created with no tables.
			if (registers != null && registers.size() > 0) {
				for (String sql : registers) {
					if (!TextUtils.isEmpty(sql)) {
						db.execSQL(sql);
					}
				}
			}
		} else if (mDBController != null) {
			mDBController.registerDBCreateStatement();
			List<String> registers = mDBController.getRegisters();
			if (registers != null && registers.size() > 0) {
				for (String sql : registers) {
					if (!TextUtils.isEmpty(sql)) {
						db.execSQL(sql);
					}
				}
			}
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Upgrades go wholly to the controller; with neither controller set, the version changes
		// and the schema stays as it was.
		if (mSingleDBController != null) {
			mSingleDBController.onUpgrade(db, oldVersion, newVersion);
		} else if (mDBController != null) {
			mDBController.onUpgrade(db, oldVersion, newVersion);
		}

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The controller drops and recreates the tables it registered, so it registers them first
		// (as onCreate does); a controller made in this run has not registered anything yet.
		if (mSingleDBController != null) {
			mSingleDBController.registerDBCreateStatement();
			mSingleDBController.onDowngrade(db, oldVersion, newVersion);
		} else if (mDBController != null) {
			mDBController.registerDBCreateStatement();
			mDBController.onDowngrade(db, oldVersion, newVersion);
		}

	}

}

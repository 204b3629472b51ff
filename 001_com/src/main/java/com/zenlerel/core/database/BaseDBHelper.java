package com.zenlerel.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.utils.DebugLog;

/**
 * 
 * sqlite数据库帮助基类
 * 
 */
public abstract class BaseDBHelper {

	protected SQLiteDBHelper mDBHelper;
	private SQLiteDatabase mDatabase;

	public BaseDBHelper() {
		this(null);
	}

	/**
	 * 
	 * 构造DataBaseHelper
	 * 
	 * @param context
	 *            android Context
	 */
	public BaseDBHelper(Context context) {
		// onInitDataBase runs only while no shared controller is set, so subclasses can call
		// SQLiteDBHelper.initDataBase there. It runs inside this constructor, before subclass
		// field initializers. The check is repeated because the hook may leave it unset.
		if (!SQLiteDBHelper.isInitialized()){
			onInitDataBase();
		}
		// If the hook set nothing, mDBHelper stays null. Every query or exec below then returns
		// null or -1, and execSQL does nothing.
		if (SQLiteDBHelper.isInitialized()) {
			if (context == null) {
				// A null context falls back to the application context.
				mDBHelper = SQLiteDBHelper.getSQLiteDBHelper(BaseApplication.getContext());
			} else {
				mDBHelper = SQLiteDBHelper.getSQLiteDBHelper(context);
			}
		}
	}

	/**
	 * 
	 * 获取可写SQLiteDatabase
	 * 
	 * @return SQLiteDatabase
	 */
	private SQLiteDatabase getWritableDatabase() {
		if (mDBHelper == null) {
			return null;
		}
		return mDBHelper.getWritableDatabase();
	}

	/**
	 * 
	 * 获取可读SQLiteDatabase
	 * 
	 * @return SQLiteDatabase
	 */
	private SQLiteDatabase getReadableDatabase() {
		if (mDBHelper == null) {
			return null;
		}
		return mDBHelper.getReadableDatabase();
	}


	/**
	 * 
	 * 查询数据<br>
	 * 注意 : 查询结束后，必须调用cursor.close() 进行关闭.
	 * 
	 * @param sql
	 *            sql语句
	 * @param selectionArgs
	 *            查询约束条件占位符参数 (?)
	 * @return 查询数据的Cursor
	 */
	protected Cursor runQuery(String sql, String[] selectionArgs) {
		mDatabase = getReadableDatabase();
		if (mDatabase == null) {
			return null;
		}
		return mDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * 
	 * 更新数据
	 * 
	 * @param table
	 *            将要更新的表名
	 * @param values
	 *            更新后的数据
	 * @param whereClause
	 *            约束条件 #注：不包含“where”关键字
	 * @param whereArgs
	 *            约束条件占位符参数 (?)
	 * @return 当前操作影响的数据条数
	 */
	protected int execUpdate(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		mDatabase = getWritableDatabase();
		if (mDatabase == null) {
			// -1 here means there is no helper, which keeps it apart from 0 rows affected.
			return -1;
		}
		return mDatabase.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 
	 * 删除数据
	 * 
	 * @param table
	 *            要删除的表名
	 * @param whereClause
	 *            约束条件 #注：不包含“where”关键字
	 * @param whereArgs
	 *            约束条件占位符参数 (?)
	 * @return 当前操作影响的数据条数
	 */
	protected int execDelete(String table, String whereClause,
			String[] whereArgs) {
		mDatabase = getWritableDatabase();
		if (mDatabase == null) {
			return -1;
		}
		return mDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * 
	 * 插入数据
	 * 
	 * @param table
	 *            要插入的表名
	 * @param nullColumnHack
	 *            此参数指定该列强制插入NULL值，由于v表中还没有数据，所以该列将会置为NULL,注意若指定了NOT
	 *            NULL则会产生异常。若不想让某一列为NULL值，可以将该参数设置为null,然后显式的为某列赋值为NULL
	 * @param values
	 *            列值
	 * @return 插入条数 (int)
	 */
	protected int execInsert(String table, String nullColumnHack,
			ContentValues values) {
		mDatabase = getWritableDatabase();
		if (mDatabase == null) {
			return -1;
		}
		// insert returns the new row ID, not a row count. -1 means either no helper or a failed
		// insert. The int cast truncates IDs above Integer.MAX_VALUE.
		return (int) mDatabase.insert(table, nullColumnHack, values);
	}

    /**
     * Returns the row ID as a long, with no truncation. -1 means no helper or a failed replace.
     */
    protected long execReplace(String table, String nullColumnHack, ContentValues values){
        mDatabase = getWritableDatabase();
        if (mDatabase == null) {
            return -1;
        }
        return mDatabase.replace(table, nullColumnHack, values);
    }

	/**
	 * 
	 * 执行SQL语句
	 * 
	 * @param sql
	 *            SQL语句
	 */
	protected void execSQL(String sql) {
		mDatabase = getWritableDatabase();
		if (mDatabase != null) {
			mDatabase.execSQL(sql);
		}
	}

	/**
	 * close db
	 */
	protected void close() {
		// Precondition: initialization succeeded, so mDBHelper is set.
		mDBHelper.close();
	}
	
	/**
	 * 注意 ： 对于多数据库管理 , 在必须在此做数据库初始化
	 * <p>初始化，多数据库初始化
	 */
	protected void onInitDataBase(){
		// This runs from BaseDBHelper's constructor, so overrides must not rely on their own
		// instance fields.
		DebugLog.i("...onInitDataBase...");
	}
}

/*
 * Stores and reads download records in the downloadlist table through one writable database opened
 * from ADDB. getInstance must be called with a Context before anything else, and later calls
 * return that same object. putValue and getObj map a DownloadListItem to and from columns. Rows
 * are found by any column name the caller passes, except updates, which always match on id.
 */
package com.zalranex.tvs.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalranex.tvs.entity.DownloadListItem;

public class DownloadDB {
	/**
	* 正在下载状态
	*/
	public final static int DOWNLOAD_ING=1;
	/**
	* 下载完成状态
	*/
	public final static int DOWNLOAD_COMPLETE=2;
	/**
	* 安装完成状态
	*/
	public final static int INSTALL_COMPLETE=3;
	/**
	* 数据库对象
	*/
	private SQLiteDatabase db;
	/**
	* 唯一实例
	*/
	private static DownloadDB instance;
	/**
	* 表名
	*/
	private final String tablename="downloadlist";
	/**
	 * 数据库访问对象单例,构造方法私有化
	 * @param context
	 */
	private DownloadDB(Context context) {
        ADDB helper= ADDB.buildInstance(context);
		db=helper.getWritableDatabase();
	}

	/**
	 * 获取DownloadDB实例
	 * @param context
	 * @return
	 */
	public static DownloadDB getInstance(Context context) {
		// The first call builds the instance from its Context and opens the database. Every later
		// call returns that object and ignores the Context it is given.
		if(instance==null){
			instance=new DownloadDB(context);
		}
		return instance;
	}

	/**
	 * 插入下载对象
	 *
	 * @param item
	 * @return
	 */
	public long insertData(DownloadListItem item) {
		ContentValues values = putValue(item);
		long ret=db.insert(tablename, null, values);
		return ret;
	}
	/**
	 * 按指定字段的值查询下载对象
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public DownloadListItem selectData(String key,String value) {
		DownloadListItem obj=null;
		// key is pasted into the WHERE clause as a column name, while value is bound as a
		// parameter. Only the first matching row is read, and the cursor is closed on both
		// branches.
		Cursor cursor = db.query(tablename, null, key+ "=?",new String[] { value }, null, null, null);
		if (cursor.moveToNext()) {
			obj = getObj(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return obj;
	}
	/**
	 * 按指定字段的值从数据库中删除下载对象
	 *
	 * @param key
	 * @param value
	 */
	public void deleteData(String key,String value) {
		db.delete(tablename, key+ "=?", new String[] { value });
	}
	
	/**
	 * 通过下载对象ID更新下载对象
	 * 
	 * @param item
	 */
	public void updateData(DownloadListItem item) {
		ContentValues cv=putValue(item);
		// putValue never writes id, so an update rewrites every other column of the row with that
		// id and leaves the id as it is.
		db.update(tablename, cv , "id=?", new String[] { String.valueOf(item.getId())});
	}

	/**
	 * Columns are looked up by name. packagename is not read here, so items loaded through this
	 * class carry no package name even though putValue stores one.
	 */
	private DownloadListItem getObj(Cursor cursor) {
		DownloadListItem obj=new DownloadListItem();
		obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
		obj.setDownloadid(cursor.getString(cursor.getColumnIndex("downloadid")));
		obj.setAdid(cursor.getString(cursor.getColumnIndex("adid")));
		obj.setRequestid(cursor.getString(cursor.getColumnIndex("requestid")));
		obj.setRequestbackdata(cursor.getString(cursor.getColumnIndex("requestbackdata")));
		obj.setResurl(cursor.getString(cursor.getColumnIndex("resurl")));
		obj.setPath(cursor.getString(cursor.getColumnIndex("path")));
		obj.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		obj.setChangeUrl(cursor.getString(cursor.getColumnIndex("changeUrl")));
		obj.setAdactivateTrackerUrlS(cursor.getString(cursor.getColumnIndex("adactivateTrackerUrl")));
		obj.setDownloadedTrackerUrlS(cursor.getString(cursor.getColumnIndex("downloadedTrackerUrl")));
		return obj;
	}
	private ContentValues putValue(DownloadListItem item) {
		ContentValues values = new ContentValues();
		values.put("downloadid", item.getDownloadid());
		values.put("adid", item.getAdid());
		values.put("requestid", item.getRequestid());
		values.put("requestbackdata", item.getRequestbackdata());
		values.put("resurl", item.getResurl());
		values.put("path", item.getPath());
		values.put("status", item.getStatus());
		values.put("changeUrl", item.getChangeUrl());
		values.put("adactivateTrackerUrl", item.getAdactivateTrackerUrlS());
		values.put("downloadedTrackerUrl", item.getDownloadedTrackerUrlS());
		// A null package name is stored as an empty string, so this class never writes null into
		// that column.
		String packagename=item.getPackagename();
		if(packagename==null){
			packagename="";
		}
		values.put("packagename", packagename);
		return values;
	}
}

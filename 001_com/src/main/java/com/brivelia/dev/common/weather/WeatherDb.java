/*
 * Opens a bundled SQLite city-code database, copying it from the app's assets into the database
 * directory when the file is missing or fails to open, then answers lookups against the citys_code
 * table. The constructor sets the shared db handle that both query methods read, and close
 * releases it. Failures are only logged, so db may stay null.
 */
package com.brivelia.dev.common.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.AssetUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 描述： 读取城市代码数据库(数据库文件位于assets目录中)
 */
public class WeatherDb {

	private SQLiteDatabase db;

	public WeatherDb(Context context) {
		try {
			try {
				// An existing file is opened directly; otherwise the asset is copied first.
				File flieName = new File(context.getDatabasePath("weather3_total.db").getAbsolutePath());
				if (flieName.exists()) {
					db = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsolutePath(), null,
							SQLiteDatabase.OPEN_READWRITE);
				} else {
					copyDatabaseFromAssets(context);
					db = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsolutePath(), null,
							SQLiteDatabase.OPEN_READWRITE);
				}
			} catch (Throwable e) {
				// 打开失败则重新拷贝后再打开
				copyDatabaseFromAssets(context);
				// This is the second attempt after a fresh copy; if it also fails, the outer catch
				// logs the error and db stays null.
				db = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 
	 * 描述：从assets中拷贝数据库文件
	 * 
	 * @param context void
	 */
	private void copyDatabaseFromAssets(Context context) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			byte[] buffer = new byte[1024];
			int count = 0;
			try {
				File childFile = context.getDatabasePath("weather3_total.db");
				// createNewFile runs only when the parent directory was missing. The
				// FileOutputStream below creates or truncates the file anyway, so a recopy
				// overwrites a corrupt file.
				if (!childFile.getParentFile().exists()) {
					childFile.getParentFile().mkdirs();
					childFile.createNewFile();
				}
				fos = new FileOutputStream(childFile);
				is = context.getAssets().open("weather3_total.db");
				// count is the number of bytes actually read, so the last partial chunk of a
				// 1024-byte buffer is written exactly.
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
			} catch (FileNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		} finally {
			AssetUtils.closeQuietly(fos);
			AssetUtils.closeQuietly(is);
		}
	}

	/**
	 * 描述：读取表citys_code中字段province_name字段
	 * 
	 * @return List<String> 返回类型
	 */
	public ArrayList<String> getProvinceNames() {
		Cursor cursor = null;
		ArrayList<String> listProvinceName = null;

		try {
			// This is a distinct query grouped by province_name and ordered by _id, so each
			// province appears once.
			cursor = db.query(true, "citys_code", new String[] { "province_name" }, null, null, "province_name", null,
					"_id", null);
			if (cursor != null) {
				listProvinceName = new ArrayList<String>();
				while (cursor.moveToNext()) {
					listProvinceName.add(cursor.getString(cursor.getColumnIndex("province_name")));
				}
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The result is null when the query throws (including when db is null), and an empty list
		// when there are no rows.
		return listProvinceName;
	}

	public String getCityCode(String cityName) {
		if (db == null) {
			return "";
		}

		Cursor c = null;
		try {
			// When city names are duplicated, the row with the lowest _id wins.
			c = db.query("citys_code", null, "city_name=?", new String[] { cityName }, null, null, "_id");
			if (c != null) {
				if (c.moveToFirst()) {
					return c.getString(c.getColumnIndex("code"));
				}
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return "";
	}

	/**
	 * 描述：关闭数据库
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
	}
}

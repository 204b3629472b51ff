/*
 * Opens a bundled SQLite city database and answers two lookups on its citys_code table: the list
 * of province names, and the code for a city name. The constructor opens the connection into the
 * database field, copying the file out of the app's assets when it is missing or fails to open.
 * The query methods read that field, and closeDatabase releases it, so a caller creates, queries,
 * then closes.
 */
package com.brivelia.dev.common.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class CityWeatherDb {

	/**
	 * Stays null when both the first open and the copy-and-retry fail; getCityCode checks for that
	 * case.
	 */
	private SQLiteDatabase database;

	/**
	 * 打开数据访问
	 */
	public CityWeatherDb(Context context) {
		// Any failure in the first attempt, such as an unreadable existing file, leads to a fresh
		// copy from assets that overwrites the file, then one more open.
		try {
            File _DatabaseFile = new File(context.getDatabasePath("weather3_total.db").getAbsolutePath());
			if (_DatabaseFile.exists()) {
				database = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsolutePath(), null, 0);
			} else {
				copyDatabaseFromAssets(context);
				database = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsolutePath(), null, 0);
			}
		} catch (Throwable e) {
			try {
				copyDatabaseFromAssets(context);
				database = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsolutePath(), null, 0);
			} catch (Throwable e1) {
				ThrowableExtension.printStackTrace(e1);
			}
		}
	}

	/**
	 * 获取所有省份
	 */
	public final ArrayList<String> getProvinces() {
		Cursor cursor = null;
		ArrayList<String> provinces = null;
		try {
			// Distinct province_name values, grouped by name and ordered by _id, so each province
			// appears once. Returns null when the query throws, which includes a database that
			// never opened.
			cursor = database.query(true, "citys_code", new String[]{"province_name"}, null, null, "province_name", null, "_id", null);
			if (cursor != null) {
				provinces = new ArrayList<String>();
				String pro_name;
				while (cursor.moveToNext()) {
					pro_name = cursor.getString(cursor.getColumnIndex("province_name"));
					provinces.add(pro_name);
				}
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return provinces;
	}




	/**
	 * 根据城市名获取城市代码
	 */
	public final String getCityCode(String city) {
		if (database == null)
			return "";
		String citycode = "";

		Cursor cursor = null;
		try {
			// Takes the code column of the lowest-_id row whose city_name matches exactly. No
			// match, a null database or an error all give an empty string.
			cursor = database.query("citys_code", null, "city_name=?", new String[]{city}, null, null, "_id");
			if (cursor != null && cursor.moveToFirst()) {
				citycode = cursor.getString(cursor.getColumnIndex("code"));
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return citycode;
	}

	/**
	 * 关闭数据库
	 */
	public final void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	private static void copyDatabaseFromAssets(Context context) {
		FileOutputStream out = null;
		InputStream input = null;
		try {
			byte[] buffer = new byte[1024];
			int len;
			File file = context.getDatabasePath("weather3_total.db");
			// Directories are created only when missing. The FileOutputStream truncates an
			// existing file, so the copy replaces the old contents.
			if(!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			input = context.getAssets().open("weather3_total.db");
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			Utils.closeIO(out);
			Utils.closeIO(input);
		}
	}

}

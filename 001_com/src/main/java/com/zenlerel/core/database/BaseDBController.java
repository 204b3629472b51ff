/*
 * Keeps per-controller lists of creation statements and table names that subclasses fill through
 * the register methods, skipping duplicates; a downgrade drops each non-empty registered table and
 * then runs each non-empty registered statement, while upgrades are left to subclasses.
 */
package com.zenlerel.core.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDBController {
	private List<String> registers = new ArrayList<String>();
	private List<String> registerTableNames = new ArrayList<String>();

	/**
	 * 注册创建数据库语句
	 */
	public abstract void registerDBCreateStatement();

	protected void register(String statement) {
		if (!registers.contains(statement)) {
			registers.add(statement);
		}
	}

	protected void registerTableNames(String tableName) {
		if (!registerTableNames.contains(tableName)) {
			registerTableNames.add(tableName);
		}
	}

	List<String> getRegisters() {
		return registers;
	}

	List<String> getRegisterTableNames() {
		return registerTableNames;
	}

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Acts only when the version really decreases, so equal or higher versions leave the
		// database untouched.
		if (oldVersion > newVersion) {
			if (registerTableNames.size() > 0) {
				String dropTableStrings = "DROP TABLE IF EXISTS ";
				for (String tableNames : registerTableNames) {
					// A failed drop is printed and skipped so the remaining tables are still
					// dropped, but errors from the creation statements below are not caught.
					try {
						if (!TextUtils.isEmpty(tableNames)) {
							db.execSQL(dropTableStrings + tableNames);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			if (registers.size() > 0) {
				for (String createTables : registers) {
					if (!TextUtils.isEmpty(createTables)) {
						db.execSQL(createTables);
					}
				}
			}
		}
	}
}

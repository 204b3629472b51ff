/*
 * Points a BaseDBHelper at its own database, described by the SingleDBController the subclass
 * supplies, rather than the shared one set up in SQLiteDBHelper.
 */
package com.zenlerel.core.database;

import android.content.Context;
import android.text.TextUtils;

import com.zenlerel.core.BaseApplication;

/**
 * 
 * 单一数据库帮助类
 *
 */
public abstract class SingleDBHelper extends BaseDBHelper{

	private SingleDBController mSingleDBController;
	
	public SingleDBHelper() {
		this(null);
	}

	/**
	 * 
	 * 构造DataBaseHelper
	 * 
	 * @param context
	 *            android Context
	 */
	public SingleDBHelper(Context context) {
		// The implicit super() has already run BaseDBHelper's constructor, which may have set
		// mDBHelper to the shared database; the lines below replace it. This runs
		// onCreateDBController before the subclass's field initializers, so that method must not
		// rely on them.
		if (getDBController() == null) {
			throw new NullPointerException(
					"error ! single database is null ");
		}
		if (TextUtils.isEmpty(getDBController().getDataBaseName())) {
			throw new NullPointerException(
					"error ! single database name is empty ");
		}

		if (context == null) {
			mDBHelper = SQLiteDBHelper.getSQLiteDBHelper(BaseApplication.getContext(), getDBController());
		} else {
			mDBHelper = SQLiteDBHelper.getSQLiteDBHelper(context, getDBController());
		}

	}
	
	/**
	 * Left empty so building this helper never runs the shared initialization hook.
	 */
	@Override
	protected void onInitDataBase() {}

	
	protected SingleDBController getDBController(){
		if(mSingleDBController==null){
			mSingleDBController = onCreateDBController();
		}
		return mSingleDBController; 
	}
	
	public abstract SingleDBController onCreateDBController();
}

package com.zenlerel.core.database;

/**
 * Controller for a database of its own; the subclass supplies the name and version.
 */
public abstract class SingleDBController extends BaseDBController {

	/**
	 * 配置此数据库的名称
	 *
	 * @return 数据库名
	 */
	protected abstract String getDataBaseName();

	/**
	 * 配置此数据库的版本号
	 *
	 * @return 数据库版本号
	 */
	protected abstract int getDataBaseVersion();
}

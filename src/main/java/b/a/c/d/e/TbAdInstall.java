/*
 * Serializable record of one ad app install, together with the column names and the create and
 * drop statements for its table. The DAO's SQL and the helper's schema setup both build on these
 * constants, so renaming a column here changes the schema and every query together.
 */
package b.a.c.d.e;

import java.io.Serializable;

public class TbAdInstall implements Serializable {

	private static final long serialVersionUID = 589376429444618834L;
	// 数据表的列名常量
	public static final String TABLE_NAME = "tb_ad_install";
	/**
	 * These names are joined into SQL unquoted, so each must stay a valid bare SQLite identifier.
	 */
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PACKAGE_NAME = "package_name";
	public static final String HAVE_INSTALLED = "have_installed";
	public static final String INSTALL_TIME = "install_time";
	public static final String NEED_AUTO_OPEN = "need_auto_open";
	public static final String LAST_OPEN_TIME = "last_open_time";
	public static final String OPEN_TIMES = "open_times";

	// 建表的SQL语句常量
	public static final String CREATE_TABLE =
			"create table IF NOT EXISTS " + TABLE_NAME + " (" + ID + " integer primary key autoincrement, "
			+ NAME + " varchar(40) not null, " + PACKAGE_NAME + " varchar(100) not null, "
			+ HAVE_INSTALLED + " integer not null, " + INSTALL_TIME + " varchar(20), "
			+ NEED_AUTO_OPEN + " integer not null, " + LAST_OPEN_TIME + " varchar(20), "
			+ OPEN_TIMES + " integer not null)";

	// 删表的SQL语句常量
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Comes from the table's autoincrement key, or is set by the DAO's save just before insert.
	 */
	private int id;
	private String name;
	private String packageName;
	/**
	 * Used as a 0/1 flag; a row is picked for auto-open only when this and needAutoOpen are both
	 * 1.
	 */
	private int haveInstalled = 0;
	private String installTime;
	private int needAutoOpen = 0;
	private String lastOpenTime;
	/**
	 * Count of opens; the column is not null, so zero is the starting value.
	 */
	private int openTimes = 0;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getInstallTime() {
		return installTime;
	}
	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}
	public String getLastOpenTime() {
		return lastOpenTime;
	}
	public void setLastOpenTime(String lastOpenTime) {
		this.lastOpenTime = lastOpenTime;
	}
	public int getOpenTimes() {
		return openTimes;
	}
	public void setOpenTimes(int openTimes) {
		this.openTimes = openTimes;
	}
	public int getHaveInstalled() {
		return haveInstalled;
	}
	public void setHaveInstalled(int haveInstalled) {
		this.haveInstalled = haveInstalled;
	}
	public int getNeedAutoOpen() {
		return needAutoOpen;
	}
	public void setNeedAutoOpen(int needAutoOpen) {
		this.needAutoOpen = needAutoOpen;
	}
}

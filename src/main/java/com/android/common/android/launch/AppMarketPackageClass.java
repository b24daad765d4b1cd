package com.android.common.android.launch;

/**
 * 应用市场的包名和搜索界面的类名
 */
public class AppMarketPackageClass {

	private String packageName;
	private String className;

	/**
	 * Both values are kept as given; neither is checked for null or emptiness.
	 */
	public AppMarketPackageClass(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}
}

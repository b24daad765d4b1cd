package com.android.common.android.launch;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * 启动器中的一项：图标、名称和要启动的组件
 */
public class LauncherItem {

	/**
	 * Public mutable fields with no checks; the constructor accepts null for each.
	 */
	public Drawable icon;
	public String name;
	public ComponentName component;

	public LauncherItem(Drawable icon, String name, ComponentName component) {
		this.icon = icon;
		this.name = name;
		this.component = component;
	}
}

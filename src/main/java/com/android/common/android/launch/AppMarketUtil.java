/*
 * Finds installed apps to launch. getExistMarketLauncherItemList walks every installed package,
 * matches each one by exact package name against a fixed list of package/activity pairs, and turns
 * each match into an icon, label and component. Class names that start with a dot are expanded
 * against the package. addLauncher queries every activity that handles the main/launcher intent
 * and builds items in the same way.
 */
package com.android.common.android.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppMarketUtil {

	public static void addLauncher(Context context){

		List<LauncherItem> marketList=new ArrayList<LauncherItem>();

		PackageManager packageManager=context.getPackageManager();

		Intent it=new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> ra=packageManager.queryIntentActivities(it, 0);

		for(int i=0;i<ra.size();i++){

			ActivityInfo ai=ra.get(i).activityInfo;

			Drawable icon=ai.loadIcon(packageManager);

			String label=ai.loadLabel(packageManager).toString();

			// The component is built from the owning app's package and the activity's full class
			// name.
			ComponentName c=new ComponentName(ai.applicationInfo.packageName, ai.name);

			LauncherItem item=new LauncherItem(icon, label, c);

			marketList.add(item);
		}

	}
	
	/**
	 * Fixed package and activity pairs. Class names are kept in dot-prefixed short form, relative to
	 * the package.
	 */
	public static List<AppMarketPackageClass> getAppMarketPackageClassList(){
		List<AppMarketPackageClass> appMarketPackageClassList = new ArrayList<AppMarketPackageClass>();
		
		appMarketPackageClassList.add(new AppMarketPackageClass("com.mappn.gfan",".ui.SearchActivity"));
		appMarketPackageClassList.add(new AppMarketPackageClass("com.hiapk.marketpho",".QuickSearchFrame"));
		appMarketPackageClassList.add(new AppMarketPackageClass("cn.goapk.market",".gui.GoMarketSearchActivity"));
		
		return appMarketPackageClassList;
	}

	public static List<LauncherItem> getExistMarketLauncherItemList(Context context){
	
		List<AppMarketPackageClass> appMarketPackageClassList = getAppMarketPackageClassList();
		// Returns null, not an empty list, when there are no pairs to match against.
		if(appMarketPackageClassList==null||appMarketPackageClassList.isEmpty()){
			return null;
		}
		
		List<LauncherItem> appMarketLauncherItemList = new ArrayList<LauncherItem>();
		
		PackageManager pm = context.getPackageManager();
		// Flags 0 returns basic package info, which holds the applicationInfo needed for the icon
		// and label.
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (PackageInfo pi : packs) {
			AppMarketPackageClass appMarketPackageClass = getExistComponentName(appMarketPackageClassList,pi.applicationInfo.packageName);
			if(appMarketPackageClass != null){
				Drawable icon = pi.applicationInfo.loadIcon(pm);
	            String label=pi.applicationInfo.loadLabel(pm).toString();
	            String className = appMarketPackageClass.getClassName();
	            // For example, package com.example with class ".ui.SearchActivity" becomes
	            // com.example.ui.SearchActivity. A class name without a leading dot is used as is.
	            ComponentName c=new ComponentName(pi.applicationInfo.packageName,
	            		className.startsWith(".") ? pi.applicationInfo.packageName + className : className);
	            LauncherItem item=new LauncherItem(icon, label, c);
	            appMarketLauncherItemList.add(item);
			}
			
		}
		// The list is empty when none of the listed packages is installed. Its order follows the
		// installed-package list.
		return appMarketLauncherItemList;
	}
	
	/**
	 * Linear search that returns the first pair whose package name equals packageName exactly, or
	 * null if none does. The list must not be null.
	 */
	public static AppMarketPackageClass getExistComponentName(List<AppMarketPackageClass> appMarketPackageClassList,String packageName){
		AppMarketPackageClass appMarketPackageClass = null;
		for(int i=0;i<appMarketPackageClassList.size();i++){
			appMarketPackageClass = appMarketPackageClassList.get(i);
			if(appMarketPackageClass.getPackageName().equals(packageName)){
				return appMarketPackageClass;
			}
			
		}
		return null;
	}
}

/*
 * Device and environment helpers: running a block of code on a fresh background thread, checking
 * connectivity, finding a device identifier through a chain of fallbacks, generating an ID, and
 * testing whether a package is installed. The two getIMEI overloads try their sources in different
 * orders. One tries the device ID, then the Wi-Fi MAC, then the phone number, then the caller's
 * default. The other tries the device ID, then the phone number, then the MAC, then
 * generatorApkUserId. The class holds no mutable state, only constants.
 */
package com.android.common.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import com.android.common.util.Mylog;
import com.android.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Android辅助类
 */
public class AndroidUtil {
	
	private final static String tag = "AndroidUtil";
	
	/**
	 * Used as the prefix of the "virtualIp" head that generatorApkUserId uses when Wi-Fi is not
	 * enabled.
	 */
	private static final String VIRTUAL_IMEI = "virtual";

	/**
	 * 重新开一个线程运行指定代码块
	 * @param runnable
	 */
    public static void postReallyNewThread(String threadName,Runnable runnable){
    	//开一个线程重运行新的代码块
		final HandlerThread handlerThread = new HandlerThread(threadName);    
		// Each call starts a new thread, whose Looper quits once the runnable has run.
		handlerThread.start();   
		// getLooper() 会等待子线程的 Looper 准备好后返回
		handlerThread.getLooper();  
        // 现在已经启动了子线程，我们需要创建一个干活的 Handler，新创建的 Handler 会和前面的 HandlerThread 绑定到相同的 Looper。因此可以满足一个先进先出的队列，使得 Runnable 一个一个被得到执行，而不会在并发环境中产生竞争
		Handler dbFileHandler = new Handler(handlerThread.getLooper());  
        // Both posts go to the same looper queue and run in FIFO order, so the runnable finishes
        // before the quit message is handled.
        dbFileHandler.post(runnable); 
        dbFileHandler.post(new Runnable() {
        	public void run() {
        		// quit drops any messages still pending, but the Handler is local and no other
        		// message can be posted to it.
        		handlerThread.quit();
        	}
        });
    }
	
    /**
     * 是否链接互联网
     * @param context
     * @return
     */
	public static boolean isConnectInternet(Context context){
		ConnectivityManager conManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) // 注意，这个判断一定要的哦，要不然会出错
		{
			// A connection that is still being set up does not count.
			return networkInfo.isConnected();
		}
		// A null NetworkInfo means there is no active network.
		return false;
	}
	
	
	/**
	 * 
	 * @param context
	 * @return true: wifi网络已连接
	 */
	public static boolean isConnectWifi(Context context){
		boolean isConnent = false;
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The radio must be on and joined to a network; getNetworkId() is -1 while it is not.
        if ( mWifi != null && mWifi.isWifiEnabled() && mWifi.getConnectionInfo() != null && mWifi.getConnectionInfo().getNetworkId() != -1 )
        {
        	isConnent = true;
        }
		return isConnent;
	}
	
	/**
	 * 获取手机串号,没有则取wifi的mac地址,如果没有则获取SIM卡手机号码,如果什么都没有,就返回指定的参数
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context,String defaultIMEI){
		// Fallback order: device ID, then Wi-Fi MAC, then SIM phone number, then defaultIMEI.
		String imeiS = null;
		//获取手机信息管理对象
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm!=null){
			//获取手机串号
			imeiS = tm.getDeviceId();
			// Blank covers both null and empty device IDs, and either one moves the lookup on to
			// the MAC.
			if(StringUtil.isBlank(imeiS)){
				String mac_address = null;
				try {
					WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					// Colons are stripped and "mac" is prefixed, so aa:bb:cc:dd:ee:ff becomes
					// "macaabbccddeeff". A null manager, null info or null address throws, leaving
					// mac_address null.
					mac_address = "mac"+wifiInfo.getMacAddress().replaceAll(":", "");
				} catch (Exception e) {
					Mylog.d(tag,"获取不到网卡mac地址.");
				}
				if(StringUtil.isNotBlank(mac_address)){
					imeiS = mac_address;
				}else{
					// The phone number is tried only when no MAC string was built.
					String phoneNumber = tm.getLine1Number();
					if(StringUtil.isBlank(phoneNumber)){
						imeiS = defaultIMEI;
					} else {
						imeiS = phoneNumber;
					}
				}
			}
		}else{
			// Without a TelephonyManager the default is returned at once, and the MAC is not
			// tried.
			imeiS = defaultIMEI;
		}
		return imeiS;
	}

	/**
	 * 获取手机串号,没有则获取SIM卡手机号码,再没有则取wifi的mac地址,如果都没有则自动生成一个
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context){
		String imeiS = null;
		try{
			//获取手机信息管理对象
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm!=null){
				//获取手机串号
				imeiS = tm.getDeviceId();
				// A non-blank device ID returns at once, before any Wi-Fi lookup.
				if(StringUtil.isNotBlank(imeiS)){
					return imeiS;
				}
				//获取SIM卡手机号码
				String phoneNumber = tm.getLine1Number();
				if(StringUtil.isNotBlank(phoneNumber)){
					return phoneNumber;
				}
			}
			
		}catch(Exception e){
			// Any exception here, including a denied permission, skips to the MAC lookup below.
			Mylog.d(tag,"获取不到手机信息.");
		}
		try{
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The "mac" prefix means the result is never blank once this line succeeds.
			String mac_address = "mac"+wifiInfo.getMacAddress().replaceAll(":", "");
			imeiS = mac_address;
		}catch (Exception e) {
			Mylog.d(tag,"获取不到网卡mac地址.");
			// The ID is generated only when the MAC lookup throws.
			imeiS = generatorApkUserId(context);
		}
		return imeiS;
	}
	
	
	/**
	 * 生成一个apk用户ID,格式为 wifi的IP(无wifi时为virtualIp)-时间-随机数
	 * @param context
	 * @return
	 */
	public static String generatorApkUserId(Context context){
		// This default head is kept unless Wi-Fi is both enabled and in the ENABLED state.
		String head = VIRTUAL_IMEI + "Ip";
        WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if ( mWifi != null && mWifi.isWifiEnabled() && 
        		mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED )
        {
            WifiInfo wifiInfo = mWifi.getConnectionInfo();
            // The IP is written as the decimal text of the int that WifiInfo returns, not in
            // dotted form.
            head = String.valueOf(wifiInfo.getIpAddress());
        }
        
        String formatDateString = "yyyyMMddHHmmss";
		SimpleDateFormat formatter = new SimpleDateFormat(formatDateString);
		String strDate = formatter.format(new Date());
		// r ranges from 0 to 999. The result looks like head-<14-digit timestamp>-<r>, so two
		// calls in the same second collide only when r matches.
		int r = (int) (Math.random() * 1000);
		return head+"-"+strDate+"-"+r;
	}
	
	
	/**
	 * 测试是否已经安装了指定包名的apk包
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean haveInstalledPackage(Context context,String packageName){
		boolean installed = false;
        PackageInfo p;
		try {
			// An unknown package throws NameNotFoundException, which is caught, leaving installed
			// false.
			p = context.getPackageManager().getPackageInfo(packageName, 0);
			if(p!=null){
				installed = true;
			}
		} catch (Exception e) {
		}
		return installed;
	}
	
	/**
	 * Same result as haveInstalledPackage under a second name.
	 */
	public static boolean packageInstalled(Context context,String packageName){
		return haveInstalledPackage(context,packageName);
	}
	
}

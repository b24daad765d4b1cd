/*
 * Builds a WebView with JavaScript, DOM storage, a database, an 8 MB app cache and plugins
 * enabled, and keeps links and left/right d-pad navigation inside the view. On each finger
 * release, touch handling reads shared flags in ZZServerConfig and may swallow the tap, either
 * showing a toast when offline or opening another activity through OUtil. The static reflection
 * helpers serve the plugin setup in the constructor.
 */
package cn.welravo.fcbigd10752.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import b.a.c.c.ZZServerConfig;
import b.a.c.o.OUtil;

import com.android.common.android.util.AndroidUtil;

import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView extends WebView{
	private static final String tag = MyWebView.class.getSimpleName();
	/**
	 * Kept so touch handling can get the application context and start another activity.
	 */
	private Activity activity;
	@SuppressWarnings("deprecation")
	public MyWebView(Activity activity) {
		super(activity);
		this.activity = activity;
		this.setLongClickable(true);
		WebSettings websettings = this.getSettings();

		websettings.setJavaScriptEnabled(true);
		websettings.setBlockNetworkLoads(false);
		// 是否阻止加载网络图片：
		websettings.setBlockNetworkImage(false);
		websettings.setLoadsImagesAutomatically(true);
		// 是否阻止JavaScript弹出窗口：
		websettings.setJavaScriptCanOpenWindowsAutomatically(false);
		// 是否支持多窗口
		websettings.setSupportMultipleWindows(false); 
		// SDK is the API level as a string, so it is parsed first; below level 14 light-touch mode
		// stays unset.
		if(Integer.parseInt(Build.VERSION.SDK)>=14){
			// 启用轻触模式
			websettings.setLightTouchEnabled(true);
		}
		websettings.setAllowFileAccess(true);
		// 启用DOM存储
		websettings.setDomStorageEnabled(true);
		// 启用数据库
		websettings.setDatabaseEnabled(true);
		// 设置数据库路径：
		String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
		websettings.setDatabasePath(databasePath);
		// 打开网页图标数据库
		WebIconDatabase.getInstance().open(getContext().getDir("icons", Context.MODE_PRIVATE).getPath()); 
		
		//配置应用缓存：
		// 缓存的最大值，最大尺寸：
		websettings.setAppCacheMaxSize(1024 * 1024 * 8); //8M; 
		// 设置缓存存储路径
		String appCacheDir = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();     
		websettings.setAppCachePath(appCacheDir);
		websettings.setAppCacheEnabled(true);
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// 通过反射启用插件
		try {
			// Finds the nested PluginState type, takes its ON constant and calls setPluginState; a
			// null at any step stops the chain, and exceptions are swallowed so the view is still
			// built where this API is absent.
			Class<?> SettingsClass = this.getClass(WebSettings.class, "PluginState");   
		    if (SettingsClass != null) {
		        Object SettingsEnum = this.getEnum(SettingsClass, "ON");
		        if (SettingsEnum != null) {
		            Method setPluginStateMethod = this.getMethod(WebSettings.class, "setPluginState");
		            if (setPluginStateMethod != null) {
		                setPluginStateMethod.invoke(websettings, SettingsEnum);
		            }   
		        }   
		    }
		}catch (Exception e) {   
		} 
		WebView.enablePlatformNotifications(); 
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setLongClickable(true);
		PictureListener pictureListener = new WebView.PictureListener() {
			@Override
			public void onNewPicture(WebView view, Picture picture) {
			}
		};
		this.setPictureListener(pictureListener);
		this.setWebViewClient(new TestWebViewClient(this));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(tag,"dispatchKeyEvent---------------e.action="+event.getAction()+"---------e.keyCode="+event.getKeyCode());
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only finger release is checked, so down and move events always reach the page; returning
		// true swallows just the release.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Either counter above 0 lets every tap through and skips the checks below.
			if (ZZServerConfig.haveSpendScore>0 || ZZServerConfig.isActiveFinish>0) {
				return super.dispatchTouchEvent(ev);
			}
			// Checked before the offer flag, so when offline the toast wins even if that flag is
			// set.
			if(!AndroidUtil.isConnectInternet(activity.getApplicationContext())){
				Toast toast=Toast.makeText(activity.getApplicationContext(),"请检查网络是否正常？联网获取数据之后才能离线使用.", Toast.LENGTH_SHORT);   
				toast.show();			
				return true;
			}
			if (ZZServerConfig.isActiveOpen>0) {
				OUtil.openZZOfferActivity(activity);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private class TestWebViewClient extends WebViewClient {

        private WebView webView;
        public TestWebViewClient(WebView webView) {
            this.webView = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading here and returning true keeps every link inside this view rather than
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }
        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, android.view.KeyEvent event) {

            boolean ret = true;

            int keyCode = event.getKeyCode();

            // Left goes back and right goes forward only when history allows; otherwise ret is
            // false and the WebView handles the key itself.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.webView.canGoBack()) {

                this.webView.goBack();

            } 

            else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && this.webView.canGoForward()) {

            this.webView.goForward();

            } 

            else {

             ret = false;

            }

            return ret;

          }

    }
	
    /**
     * Returns the first public member class of inst with that simple name, or null; used to find
     * WebSettings.PluginState.
     */
    public static Class<?> getClass(Class<?> inst, String classNoun) {
        Class<?>[] classes = inst.getClasses();
        for (int i = 0; i < classes.length; i++) {
            if (classes[i].getSimpleName().equals(classNoun)) {
                return classes[i];
            }
        }
        return null;
    }
    /**
     * inst must be an enum type, since getEnumConstants gives null otherwise; constants are
     * matched by toString, and the first match or null is returned.
     */
    public static Object getEnum(Class<?> inst, String enumName) {
        Object[] enums = inst.getEnumConstants();
            for (int i = 0; i < enums.length; i++) {
                if (enums[i].toString().equals(enumName)) {
                    return enums[i];
                }
            }
        return null;
    }
    /**
     * Searches only methods declared on inst itself and matches by name alone, so among overloads
     * whichever reflection lists first is returned.
     */
    public static Method getMethod(Class<?> inst, String methodName) {
        Method[] methods = inst.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                return methods[i];
            }
        }
        return null;
    }
}

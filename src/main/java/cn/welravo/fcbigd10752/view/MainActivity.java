/*
 * Plays a bundled asset full screen in a WebView and overlays on-screen key groups described by
 * the JSON asset "config.db". onCreate sets the order: initKeyParameter reads the config (asset
 * URL, key groups, orientation), the WebView becomes the content, initScreen measures the display,
 * loadFlash loads the URL, and initKey builds one FloatKeyGroup per key group from that screen
 * size. The lifecycle methods pause and resume WebView timers. onDestroy tears down the overlays,
 * the WebView, the receivers and the TaskW instance.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import b.a.c.ZZAdManager;
import b.a.c.c.ApkConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.o.OFactory;
import b.a.c.r.ReceiverUtil;
import b.a.c.t.TaskW;

import com.android.common.util.FilePathUtil;
import com.android.common.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private static final String tag = "MainActivity";

	private WindowManager wm;

	/**
	 * Default page; initKeyParameter replaces it when the config has an "ffn" entry.
	 */
	private String url = "file:///android_asset/myy.swf";
	private static final String ASSET_BASE_PATH = "file:///android_asset/";

	private String adobe_package_name = "com.adobe.flashplayer";

	/**
	 * Fallback size, overwritten by initScreen before initKey passes it to the overlays.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;

	private MyWebView webView;
	private List<KeyGroup> keyGroups;

	/**
	 * Keeps every overlay built in initKey so that onDestroy can call destroy on each one.
	 */
	private List<FloatKeyGroup> floatKeyGroups = new ArrayList<FloatKeyGroup>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		ZZAdManager.getAdSetting(getSelf(), true);

		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires requestWindowFeature before any content is added, so this must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Runs before loadFlash because it may change url, and before initKey because it fills
		// keyGroups; it may also request an orientation.
		initKeyParameter();

		webView = new MyWebView(this);

		setContentView(webView);


		// Must run before initKey, which hands screenWidth and screenHeight to each FloatKeyGroup.
		initScreen();


		// The result is only logged; loadFlash runs whether the package is present or not.
		if (!packageInstalled(getApplicationContext(), adobe_package_name)) {
			Log.d(tag, adobe_package_name + " is not installed.");
		} else {
			Log.d(tag, adobe_package_name + " is installed.");
		}
		loadFlash();
		initKey();
	}



	public void initScreen() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		Log.d(tag, "--------screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);

	}

	public void loadFlash() {
		WebSettings settings = webView.getSettings();
		settings.setPluginsEnabled(true);
		// 启用支持javascript
		settings.setJavaScriptEnabled(true);

		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("GBK");

		webView.setWebViewClient(new TestWebViewClient());

		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setHapticFeedbackEnabled(true);
		webView.setClickable(true);
		webView.requestFocus();

		webView.loadUrl(url);
	}

	private final class CallJava {

		public void postMessage(String value) {
			Log.d(tag, value);
		}
	}

	/**
	 * When the config had no valid "kg" entry, keyGroups is null and no overlays are created.
	 */
	public void initKey() {
		if (keyGroups != null) {
			for (int i = 0; i < keyGroups.size(); i++) {
				FloatKeyGroup floatKeyGroup = new FloatKeyGroup(wm, this, webView, keyGroups.get(i), screenWidth, screenHeight);
				floatKeyGroups.add(floatKeyGroup);
			}
		}
	}




	/**
	 * Returns true only when PackageManager returns info for the name. Any Throwable, including
	 * the lookup failure for an absent package, is logged and gives false.
	 */
	public static boolean packageInstalled(Context context, String pn) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pn, 0);
			if (pi != null) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}



	@Override
	protected void onPause() {
		super.onPause();
		Log.d(tag, "onPause()");
		// pauseTimers affects all WebViews in the process; onResume undoes it with resumeTimers.
		webView.pauseTimers();
		// Blanking the page and swapping the content view happen only when the activity is ending,
		// so an ordinary pause keeps the loaded page.
		if (isFinishing()) {
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(tag, "onResume()");
		webView.resumeTimers();
		OFactory.getInstance(getApplicationContext()).initScoreFromGagaServer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(tag, "onDestroy()");
		// Each overlay was built with the WebView, so the overlays are destroyed before the
		// WebView is.
		if (floatKeyGroups != null) {
			for (int i = 0; i < floatKeyGroups.size(); i++) {
				floatKeyGroups.get(i).destroy();
			}
		}

		if (webView != null) {
			webView.destroy();
		}

		ReceiverUtil.removeAll(getSelf());

		TaskW.getInstance(getSelf(), ZZServerConfig.getWId(getApplicationContext()), ApkConfig.getMarketCode()).destroy(getSelf());
	}

	private class TestWebViewClient extends WebViewClient {

		/**
		 * Returning true stops the WebView from handling the navigation itself, so the explicit
		 * loadUrl is what keeps every link inside this view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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


		/**
		 * DPAD left and right step back and forward through history when possible and consume the
		 * key. Any other key returns false and stays with the WebView.
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && webView.canGoForward()) {
				webView.goForward();
				return true;
			}
			return false;
		}
	}



	public Activity getSelf() {
		return this;
	}

	/**
	 * Each key is read in its own try block, so a missing "ffn" does not stop "kg" or "or" from
	 * being applied. The outer catch covers only text that is not a JSON object. If the asset
	 * reads as null, nothing changes and the defaults stay.
	 */
	public void initKeyParameter(){
		String jsonStr = FileUtil.readAssetsFileToString(getApplicationContext(),"config.db");
		if(jsonStr!=null){
			try {
				JSONObject templateJO = new JSONObject(jsonStr);
				
				String v = null;
				
				try {
					v = templateJO.getString("ffn");
					url = FilePathUtil.getAbPathFileNameByWebPath(ASSET_BASE_PATH, v);
					Log.d(tag, "---url=" + url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					v = templateJO.getString("kg");
					keyGroups = getKeyGroups(v);
					
					Log.d(tag, "---kg=" + v);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
				try {
					v = templateJO.getString("or");
					Log.d(tag, "---or=" + v);
					if(v!=null){
						// "0" requests portrait and "1" landscape; any other value leaves the
						// orientation unchanged.
						if(v.equals("0")){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}else if (v.equals("1")){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null, not an empty list, for "[]". A missing ml, mr, mt, mb, type or keys field in
	 * any element throws and aborts the whole parse, so the caller keeps keyGroups null.
	 */
	public static List<KeyGroup> getKeyGroups(String json_kg) throws JSONException{
	
		// ml mr mt mb type
		// keys：按键json数组
		// 	key ：键码
		// 	bg_d ：背景默认
		// 	bg_p ：背景被点击
		JSONArray jsonArray_kg = new JSONArray(json_kg);
		List<KeyGroup> keyGroups = null;
		if(jsonArray_kg!=null&&jsonArray_kg.length()>0){

			keyGroups = new ArrayList<KeyGroup>();
			for(int i=0 ; i < jsonArray_kg.length(); i++){
				JSONObject jo_kg_i = jsonArray_kg.getJSONObject(i);
				KeyGroup keyGroup = new KeyGroup();
				
				keyGroup.setMl(jo_kg_i.getInt("ml"));
				keyGroup.setMr(jo_kg_i.getInt("mr"));
				keyGroup.setMt(jo_kg_i.getInt("mt"));
				keyGroup.setMb(jo_kg_i.getInt("mb"));
				keyGroup.setType(jo_kg_i.getInt("type"));
				Log.d(tag, "---ml=" + keyGroup.getMl());
				String json_key = jo_kg_i.getString("keys");
				// The "keys" text is parsed as a second JSON array; an empty one gives a null key
				// list for this group.
				keyGroup.setKeyBoards(getKeyBoards(json_key));
				
				keyGroups.add(keyGroup);
				
			}
			
		}
		
		return keyGroups;
	}
	
	/**
	 * Every element must carry "key", "bg_d" and "bg_p", or a JSONException propagates to
	 * getKeyGroups. An empty array gives null.
	 */
	public static List<KeyBoard> getKeyBoards(String json_key) throws JSONException{
		//key ：键码
		// bg_d ：背景默认
		// bg_p ：背景被点击
		JSONArray  jsonArray_key = new JSONArray(json_key);
		List<KeyBoard> keyBoards = null;
		if(jsonArray_key!=null&&jsonArray_key.length()>0){
			keyBoards = new ArrayList<KeyBoard>();
			for(int i=0 ; i < jsonArray_key.length(); i++){
				JSONObject jo_key_i = jsonArray_key.getJSONObject(i);
				KeyBoard k = new KeyBoard();
				k.setKeyCode(jo_key_i.getInt("key"));
				k.setBgDefault(jo_key_i.getString("bg_d"));
				k.setBgPress(jo_key_i.getString("bg_p"));
				keyBoards.add(k);
				Log.d(tag, "---keyCode=" + k.getKeyCode());
			}
		}
		return keyBoards;
	}
}

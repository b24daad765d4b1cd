/*
 * Hosts one BaseLinearLayout as a fullscreen, untitled screen and forwards resume, pause, destroy
 * and key-down events to it. A launcher start initializes ZZServerConfig and shows MainView; any
 * other intent must name the layout class in its viewClassName extra, which is then loaded and
 * built by reflection.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import b.a.c.c.ApkConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.v.BaseLinearLayout;

import com.android.common.android.util.AndroidUIUtil;
import com.android.common.util.Mylog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ViewHostActivity extends Activity{
	private static final String tag = ViewHostActivity.class.getSimpleName();

	
	/**
	 * Stays null when no layout could be built, which is why each forwarding method checks it.
	 */
	private BaseLinearLayout baseLinearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		// Must run before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// "0" gives portrait and "1" landscape; null or any other value leaves the orientation
		// unchanged.
		String orientation = ApkConfig.getOriention();
		if(orientation!=null){
			if(orientation.equals("0")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else
			if(orientation.equals("1")){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		
		Intent intent=getIntent();
		String action=intent.getAction();
		if(action!=null&&action.equals(Intent.ACTION_MAIN)){
			Mylog.d(tag,"---0-----viewClassName="+Intent.ACTION_MAIN);
			ZZServerConfig.init(this.getApplicationContext());
			baseLinearLayout=new MainView(this, intent);
			this.setContentView(baseLinearLayout);
		}else{
			String viewClassName=intent.getStringExtra("viewClassName");
			if (viewClassName==null || viewClassName.length()==0) {
				Mylog.d(tag,"---1-----viewClassName="+viewClassName);
				OnClickListener sureOnClickListener = new OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				};
				AndroidUIUtil.openAlertDialog(this, "错误提示", "viewClass不存在，不能正常显示界面.", "确定", sureOnClickListener,null,null);
				return;
			}
			Mylog.d(tag,"---2-----viewClassName="+viewClassName);
			try {
				// Loaded without running static initializers; they run when the constructor is
				// first invoked.
				Class<?> cls = Class.forName(viewClassName, false, getClassLoader());
				// A class outside the BaseLinearLayout hierarchy is rejected with only a log line,
				// leaving the screen empty.
				if (!BaseLinearLayout.class.isAssignableFrom(cls)) {
					Mylog.d(tag,"---3-----viewClassName="+viewClassName);
					return;
				}
				// The class needs a public constructor taking exactly (Activity, Intent), since
				// getConstructor only finds public ones.
				Constructor<?> constructor = cls.getConstructor(Activity.class, Intent.class);
				
				baseLinearLayout=(BaseLinearLayout)constructor.newInstance(this, intent);
				this.setContentView(baseLinearLayout);
			} catch (ClassNotFoundException e) {
				// Each failure is only printed, so the activity stays open with no content and a
				// null layout.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(baseLinearLayout!=null){
			baseLinearLayout.onResume();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(baseLinearLayout!=null){
			baseLinearLayout.onDestroy();
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		if(baseLinearLayout!=null){
			baseLinearLayout.onPause();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(baseLinearLayout!=null){
			// The layout gets the key first; only when it returns false does the default handling,
			// such as Back finishing the activity, run.
			boolean isUsed=baseLinearLayout.onKeyDown(keyCode, event);
			if(isUsed)return isUsed;
		}
		return super.onKeyDown(keyCode, event);
	};
	/**
	 * Returns the activity itself, for code where this would name an inner class instance.
	 */
	public Activity getSelf(){
		return this;
	}
}

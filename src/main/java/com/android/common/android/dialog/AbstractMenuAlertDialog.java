/*
 * Base alert dialog. Subclasses supply a layout id and fill their views in initView. By default it
 * shows as a slightly translucent, dimmed window at the bottom centre that closes on an outside
 * touch. It owns an image cache, which show creates and destroy frees, so initView always runs
 * after the window is shown and the cache exists.
 */
package com.android.common.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.android.common.android.util.AndroidCacheImage;

/*
 * 加载使用文字菜单的通用
 */
public abstract class AbstractMenuAlertDialog extends AlertDialog {
	
	private Handler handler;
	
	protected AndroidCacheImage androidCacheImage;

	public AbstractMenuAlertDialog(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutView());
		setCanceledOnTouchOutside(true);
		
		WindowManager.LayoutParams  lp = this.getWindow().getAttributes();
		lp.alpha = 0.9f;   
		lp.dimAmount=0.5f;
		// Subclasses override getGravity to place the window elsewhere.
		lp.gravity = getGravity();
		this.getWindow().setAttributes(lp);
	}
	
	protected abstract int getLayoutView();
	
	public void dismiss(){
		super.dismiss();
	}
	
	public void destroy(){
		if(androidCacheImage != null){
			androidCacheImage.destroy();
			androidCacheImage = null;
		}
	}
	
	public void show(){
		super.show();
		// A new cache is made on every show. dismiss does not free it; only destroy does.
		androidCacheImage = new AndroidCacheImage();
		initView();
	}
	
	protected abstract void initView();
	
	protected int getGravity(){
		return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	public Handler getHandler() {
		return handler;
	}
	
}

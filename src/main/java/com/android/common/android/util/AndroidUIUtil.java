package com.android.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AndroidUIUtil {
	
	/**
	 * 短时间提示
	 * @param context
	 * @param tip
	 */
	public static void toastShort(Context context,String tip,int gravity,int x,int y){
		try{
			// Any exception while building or showing the toast, e.g. when called from a thread
			// without a Looper, is only printed.
			Toast t = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
			t.setGravity(gravity, x, y);
			t.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 长时间提示
	 * @param context
	 * @param tip
	 */
	public static void toastLong(Context context,String tip,int gravity,int x,int y){
		try{
			Toast t = Toast.makeText(context, tip, Toast.LENGTH_LONG);
			t.setGravity(gravity, x, y);
		    t.show();        
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 提示信息,自定义布局,若不存在,则按Android默认的toast效果
	 * @param duration
	 * int duration;
	 * Toast.LENGTH_SHORT；显示时间较短，大约2秒 
	 * Toast.LENGTH_LONG；  得多，大约3.5秒 
	 * @param context
	 * @param tip
	 * @param gravity
	 * int gravity;  	位置常量 
	 * @param x
	 * int xOffset; 	控件显示X偏移位置,按控件的中心点偏移
	 * @param y
	 * int yOffset; 	控件显示Y偏移位置,按控件的中心点偏移
	 */
	public static void toast(int duration, Context context,String tip,int gravity,int x,int y){
    	// The layout is looked up by name at runtime; 0 means no "toast" layout exists and the
    	// platform toast is used.
    	int layoutId = context.getResources().getIdentifier("toast", "layout", context.getPackageName());
		if(layoutId!=0){
			//must use "inflate"
			View toastView = LayoutInflater.from(context).inflate(layoutId,null);
			int messageId = context.getResources().getIdentifier("toast_message", "id", context.getPackageName());
			// The custom layout must contain a TextView with id toast_message, or setText fails on
			// a null view.
			TextView toast_message = (TextView)toastView.findViewById(messageId);
			toast_message.setText(tip);
			// The constructor is used because makeText only produces the platform's default view.
			Toast toastStart = new Toast(context);
			toastStart.setGravity(gravity, x, y);  
			toastStart.setDuration(duration);         
			toastStart.setView(toastView);  
			toastStart.show();
		} else {
			Toast t = Toast.makeText(context, tip, duration);
			t.setGravity(gravity, x, y);  
			t.show();
		}
	}
	
	/**
	 * 短时间显示string.xml中的字符串
	 * @param activity
	 * @param resId	
	 */
	public static void showToast(Context activity, int resId) {
    	showToast(activity,resId,false);
    }
	  
	/**
	 * 显示string.xml中的字符串
	 * @param activity
	 * @param res    string.xml中的字符串id
	 * @param showLong , 如false 则显示较短时间，反之（true）显示长时间
	 */
    public static void showToast(Context activity, int res, boolean showLong) {
       // res must be a string resource id; this is the makeText overload that takes an int
       // resource.
       Toast.makeText(activity, res,
        		showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
      
    /**
	 * 用参数格式化string.xml中的字符串后长时间显示
	 * @param context
	 * @param id	
	 * @param args
	 */
    public static void showFormattedToast(Context context, int id, Object... args) 
    {
        // toString drops any styling from the resource text, and args must match its format
        // specifiers or String.format throws.
        String format = context.getText(id).toString();
        Toast.makeText(context, String.format(format, args), Toast.LENGTH_LONG).show();
    }
    
	/**
	 * 打开弹出框
	 * @param activity
	 * @param title
	 * @param content
	 * @param sure
	 * @param sureClick
	 * @param cancel
	 * @param cancelClick
	 */
	public static void openAlertDialog(Activity activity,String title,String content, String sure, DialogInterface.OnClickListener sureClick, String cancel, DialogInterface.OnClickListener cancelClick) {
		// An Activity is required because the dialog needs its window to attach to.
		AlertDialog.Builder builderDelete = new AlertDialog.Builder(activity);  
		if(title!=null&&title.length()>0){
			builderDelete.setTitle(title);
		}
		if(content!=null&&content.length()>0){
			builderDelete.setMessage(content);
		}
		if(sure!=null&&sure.length()>0){
			// A label without a listener still gets a no-op listener so the button is shown and
			// just closes the dialog.
			if(sureClick==null){
				builderDelete.setPositiveButton(sure, new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {  
					}  
				});
			}else{
				builderDelete.setPositiveButton(sure, sureClick);  
			}
		}
		if(cancel!=null&&cancel.length()>0){
			if(cancelClick==null){
				builderDelete.setNegativeButton(cancel,new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {  
					}  
				});
			}else{
				builderDelete.setNegativeButton(cancel,cancelClick);  
			}
		}
		builderDelete.create();  
		builderDelete.show();  
	}
	
	
}

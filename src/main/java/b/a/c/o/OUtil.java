/*
 * Static helpers around the offer list. They report activation to the score server and decide from
 * ZZServerConfig flags and connectivity whether to show the offer list or call back at once. They
 * also launch a container activity that is told which view class to show, write a byte array to a
 * file, and load a drawable from assets. The int constants and the currency name are provided for
 * callers.
 */
package b.a.c.o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import b.a.c.c.ApkConfig;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;
import b.a.c.p.PushDetailView;
import b.a.c.u.PackageReflectionUtil;

import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.FileCloseUtil;
import com.android.common.util.FileDownUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//广告工具类
public class OUtil {
	public static final String CURRENCY_NAME = "金币";
	private static final String tag= OUtil.class.getSimpleName();
	public static final int GET_SERVER_POINTS_SUCCESS = 9910;
	public static final int GET_SERVER_POINTS_ERROR = 9911;
	public static final int SPEND_SERVER_POINTS_SUCCESS = 9920;
	public static final int SPEND_SERVER_POINTS_ERROR = 9921;
	public static final int REFRESH_TIP = 9922;
	
    /***
     * 激活，但是激活并不是积分
     * @param ctx
     */
	public static void doActiveAppNameEnImei(final Context ctx){
		// Reuses the thread name that OFactory.appOfferOpenActiveSucc uses; the request's reply is
		// ignored.
		AndroidUtil.postReallyNewThread("appOfferOpenActiveSuccRunnable", new Runnable() {
			public void run() {		  
				  
				String url = "http://www.score-server.example/android/doActiveAppNameEnImei.do"+"?appNameEn="+AndroidManifestUtil.getAppNameEn(ctx)+
						"&marketCode="+ApkConfig.getMarketCode()+
						"&imei="+AndroidUtil.getIMEI(ctx,ZZConfig.adUserId)+
						"&versionCode="+AndroidManifestUtil.getLocalVersionCode(ctx);
				//不管返回什么都不认：
				FileDownUtil.getHttpContent(url);
			}
		});
	}
	/**
	 * Calls the listener at once if haveSpendScore or isActiveFinish is above 0. Otherwise, when
	 * offline, it only shows a toast and the listener is not called. Example: haveSpendScore 0,
	 * isActiveFinish 0, online and isActiveOpen 1 opens the offer list without calling the
	 * listener.
	 */
	public static void openOffer(Activity act,OListener listener){
	    	if(ZZServerConfig.haveSpendScore<=0&&ZZServerConfig.isActiveFinish<=0){
		    	if(AndroidUtil.isConnectInternet(act.getApplicationContext())){
		    		//有网络
		    		if(ZZServerConfig.isActiveOpen<=0){
		    			// Online but isActiveOpen is 0 or less, so the offer list is skipped.
		    			listener.offerFinish();
		    		}else{
		    			//打开应用大厅
		    			openZZOfferActivity(act);
		    		}
		    	}else{
		    		//没有网络
		            Toast toast = Toast.makeText(act.getApplicationContext(), "请检查网络是否正常？联网获取数据之后才能离线使用.", Toast.LENGTH_SHORT);
		            toast.show();
		    	}
	    	}else{
	    		listener.offerFinish();
	    	}
	}
	public static void openZZOfferActivity(Activity act){
		try {
			// The activity class is looked up by name at runtime, and the "viewClassName" extra
			// tells it to show OfferListView.
			String className = PackageReflectionUtil.getActivityContainerPackageName(act);
			Class<?> jumpClass  = Class.forName(className);
			Intent i = new Intent(act, jumpClass);
			String viewClassName = OfferListView.class.getName();
			i.putExtra("viewClassName",viewClassName);
			act.startActivity(i);
			act.setProgressBarIndeterminateVisibility(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	};  
	
	public static void openZZOfferDetailActivity(Activity act,String adId){
		try {
			String className = PackageReflectionUtil.getActivityContainerPackageName(act);
			Class<?> jumpClass  = Class.forName(className);
			Intent i = new Intent(act, jumpClass);
			// adId travels as a String extra next to the PushDetailView class name.
			i.putExtra("adId",adId);
			//扩展参数：
			String viewClassName = PushDetailView.class.getName();
			i.putExtra("viewClassName",viewClassName);
			act.startActivity(i);
			act.setProgressBarIndeterminateVisibility(true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	};               
   /**
    * 写文件（文件绝对path，文件的字节）
    * @param fileNamePath
    * @param bytes
    */
   public static void writeFileBytes(String fileNamePath,byte[] bytes){   	
  			// A null path, null bytes or a blank path returns without touching the file system.
  			if(fileNamePath== null || bytes==null||"".equals(fileNamePath.trim())){
  				return ;
  			}
					
  			File file = new File(fileNamePath);
  			FileOutputStream fos = null;
  			try {					
  				// Deleting and recreating the file means it ends up holding only these bytes, not
  				// leftovers from a longer earlier file.
  				if(file.exists()){
  					file.delete();
  				}									
  				file.createNewFile();
  				fos = new FileOutputStream(file);
  				fos.write(bytes);
  			} catch (IOException e) {
  				// Write errors are only printed, so callers cannot tell a failed write from a
  				// successful one.
  				e.printStackTrace();
  			}finally{
  				// Runs on every path, including when opening the stream failed and fos is still
  				// null.
  				FileCloseUtil.closeFileOutputStream(fos);
  			}			
   };
   
    //取一张图片
  public static Drawable getDrawableFromAssets(Context ctx,String imgFileName){
		AssetManager assetManager = ctx.getAssets();
		Drawable dra = null;
		InputStream ims = null;
		try{
			// Returns null when the asset cannot be opened or read.
			ims = assetManager.open(imgFileName);
			dra = Drawable.createFromStream(ims, null);
			ims.close();
		}catch(IOException ex){
			ex.printStackTrace();
		}
		return dra;
  }
}

/*
 * Runs the calls to a remote score service and stores what it returns. Each network method starts
 * its own worker thread with AndroidUtil.postReallyNewThread. It builds a GET URL from the app's
 * English name, the market code and the id from AndroidUtil.getIMEI, then fetches it with
 * FileDownUtil.getHttpContent. The get, add and spend score methods read the JSON reply. When
 * "flag" is true they pass "totalScore" to the private notifier, which writes it into
 * ZZServerConfig and saves; otherwise they call a failure callback that does nothing. The three
 * appOffer* methods send their request and ignore the reply, and a successful spend also triggers
 * appOfferOpenActiveSucc.
 */
package b.a.c.o;

import android.content.Context;

import b.a.c.IGagaScoreNotifier;
import b.a.c.c.ApkConfig;
import b.a.c.c.ZZConfig;
import b.a.c.c.ZZServerConfig;

import com.android.common.android.util.AndroidManifestUtil;
import com.android.common.android.util.AndroidUtil;
import com.android.common.util.FileDownUtil;
import com.android.common.util.Mylog;

import org.json.JSONException;
import org.json.JSONObject;

//广告工厂方法
public class OFactory {
	private static final String  tag= "ZZOfferFactory";
	/**
	 * Shared instance, created on the first getInstance call; its Context comes from that first
	 * call.
	 */
	private static OFactory instance = null;
	private Context mContext = null;
	/**
	 * Message passed to every failure callback, whatever the cause (no reply, bad JSON or flag
	 * false).
	 */
	private static String error = "网络不通或访问超时";
	/**
	 * The constructor is public, so callers can also make instances that are separate from the
	 * shared one.
	 */
	public OFactory(Context ctx){
		   this.mContext = ctx;
	};
	
	/**
	 * Once instance is set, ctx from later calls is ignored and the first Context stays in use.
	 */
	public static OFactory getInstance(Context ctx){
		if(instance==null){
			instance = new OFactory(ctx);
		}
		return instance;
	}
	public Context getContext() {
		return mContext;
	}
	
	/****拿用户信息***/
	public void initScoreFromGagaServer(){
		// The request runs on a separate thread, so the method returns at once and the result
		// arrives only through iGagaScoreNotifier.
		AndroidUtil.postReallyNewThread("getScoreFromGagaServerRunnable", new Runnable() {
			public void run() {
				String url = "http://www.score-server.example/android/getAppOfferScore.do"+"?appNameEn="+AndroidManifestUtil.getAppNameEn(mContext)+
						"&marketCode="+ApkConfig.getMarketCode()+
						"&imei="+AndroidUtil.getIMEI(getContext(),ZZConfig.adUserId);
				Mylog.d(tag, "url="+url);
				String adjson = FileDownUtil.getHttpContent(url);
				Mylog.d(tag,"adjson"+adjson);
				// A null or empty reply is treated as failure by falling through to
				// getGagaScoreFailed below.
				if(adjson != null && adjson.length() >0){
					JSONObject adjsonobj;
					try {
						adjsonobj = new JSONObject(adjson);
						// A reply without "flag" counts as false, and a missing "totalScore"
						// becomes 0.
						boolean flag = adjsonobj.optBoolean("flag",false);
						if(flag){
							//成功
							int totalScore = adjsonobj.optInt("totalScore",0);
							iGagaScoreNotifier.getGagaScoreSuccess(totalScore);
							// This return skips the failure callback below; without it a
							// successful reply would also be reported as failed.
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				iGagaScoreNotifier.getGagaScoreFailed(error);
			}
		});
	}
	/****添加金币***/
	public void addScoreToGagaServer(final int addScore,final int adId){
		AndroidUtil.postReallyNewThread("addScoreToGagaServerRunnable", new Runnable() {
			public void run() {		  
				  
				String url = "http://www.score-server.example/android/addAppOfferScore.do"+"?appNameEn="+AndroidManifestUtil.getAppNameEn(mContext)+
						"&marketCode="+ApkConfig.getMarketCode()+
						"&imei="+AndroidUtil.getIMEI(getContext(),ZZConfig.adUserId)+
						"&score="+addScore+"&adId="+adId;
				Mylog.d(tag, "url="+url);
				String adjson = FileDownUtil.getHttpContent(url);
				Mylog.d(tag,"adjson"+adjson);
				if(adjson != null && adjson.length() >0){
					JSONObject adjsonobj;
					try {
						adjsonobj = new JSONObject(adjson);
						boolean flag = adjsonobj.optBoolean("flag",false);
						if(flag){
							//成功
							int totalScore = adjsonobj.optInt("totalScore",0);
							// The callback gets adId and addScore exactly as the caller passed
							// them, together with the server's new total.
							iGagaScoreNotifier.addGagaScoreSuccess(adId,addScore,totalScore);
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				iGagaScoreNotifier.addGagaScoreFailed(adId,addScore,error);
			}
		});
	};
	
	/****花费金币***/
	public void spendScoreToGagaServer(final int spendScore){
		AndroidUtil.postReallyNewThread("spendScoreToGagaServerRunnable", new Runnable() {
			public void run() {		  
				  
				String url = "http://www.score-server.example/android/spendAppOfferScore.do"+"?appNameEn="+AndroidManifestUtil.getAppNameEn(mContext)+
						"&marketCode="+ApkConfig.getMarketCode()+
						"&imei="+AndroidUtil.getIMEI(getContext(),ZZConfig.adUserId)+
						"&score="+spendScore;
				Mylog.d(tag, "url="+url);
				String adjson = FileDownUtil.getHttpContent(url);
				Mylog.d(tag,"adjson"+adjson);
				if(adjson != null && adjson.length() >0){
					JSONObject adjsonobj;
					try {
						adjsonobj = new JSONObject(adjson);
						boolean flag = adjsonobj.optBoolean("flag",false);
						if(flag){
							//成功
							int totalScore = adjsonobj.optInt("totalScore",0);
							// Success passes the requested spendScore back along with the total
							// from the server.
							iGagaScoreNotifier.spendGagaScoreSuccess(spendScore,totalScore);
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				iGagaScoreNotifier.spendGagaScoreFailed(spendScore,error);
			}
		});
	};
	/**
	 * These callbacks run on the worker thread that made the request. Each success calls
	 * ZZServerConfig.init before changing fields and save after. Failure callbacks are empty, so
	 * failed requests leave the stored config unchanged.
	 */
	private IGagaScoreNotifier  iGagaScoreNotifier = new IGagaScoreNotifier() {
		//GagaScore的回调
		public void getGagaScoreSuccess(int totalScore) {
			ZZServerConfig.init(mContext);
			ZZServerConfig.serverTotalScore =  totalScore;
			ZZServerConfig.save(mContext);
		}
		public void getGagaScoreFailed(String error) {
		}
		public void addGagaScoreSuccess(int adId, int number, int totalScore) {
			ZZServerConfig.init(mContext);
			// Moves the added amount out of the local count. Example: localTotalScore 30 and a
			// successful add of 10 leave 20 locally, and serverTotalScore takes the server's reply
			// value.
			ZZServerConfig.localTotalScore -= number;
			ZZServerConfig.serverTotalScore =  totalScore;
			ZZServerConfig.save(mContext);
		}
		public void addGagaScoreFailed(int adId, int number, String error) {
		}
		
		public void spendGagaScoreSuccess(int number, int totalScore) {
			ZZServerConfig.init(mContext);
			ZZServerConfig.serverTotalScore =  totalScore;
			ZZServerConfig.save(mContext);
			// A confirmed spend is followed by a separate request that reports activation success.
			appOfferOpenActiveSucc();
		}
		public void spendGagaScoreFailed(int number, String error) {
		}
	};
	
	/**
	 * 用户打开了广告大厅，当前点数不够
	 */
	public void appOfferOpenOfferTip(){
		AndroidUtil.postReallyNewThread("appOfferOpenOfferTipRunnable", new Runnable() {
			public void run() {		  
				  
				String url = "http://www.score-server.example/android/appOfferOpenOfferTip.do"+"?appNameEn="+AndroidManifestUtil.getAppNameEn(mContext)+
						"&marketCode="+ApkConfig.getMarketCode()+
						"&imei="+AndroidUtil.getIMEI(getContext(),ZZConfig.adUserId)+
						"&versionCode="+AndroidManifestUtil.getLocalVersionCode(mContext);
				//不管返回什么都不认：
				FileDownUtil.getHttpContent(url);
			}
		});
	};
	/*****
	 * 激活应用
	 */
	public void appOfferOpenActive(){
		AndroidUtil.postReallyNewThread("appOfferOpenActiveRunnable", new Runnable() {
			public void run() {		  
				  
				String url = "http://www.score-server.example/android/appOfferOpenActive.do"+"?appNameEn="+AndroidManifestUtil.getAppNameEn(mContext)+
						"&marketCode="+ApkConfig.getMarketCode()+
						"&imei="+AndroidUtil.getIMEI(getContext(),ZZConfig.adUserId)+
						"&versionCode="+AndroidManifestUtil.getLocalVersionCode(mContext);
				//不管返回什么都不认：
				FileDownUtil.getHttpContent(url);
			}
		});	
	};
	/*****
	 * 激活完成成功
	 */
	public void appOfferOpenActiveSucc(){
		AndroidUtil.postReallyNewThread("appOfferOpenActiveSuccRunnable", new Runnable() {
			public void run() {		  
				  
				String url = "http://www.score-server.example/android/appOfferOpenActiveSucc.do"+"?appNameEn="+AndroidManifestUtil.getAppNameEn(mContext)+
						"&marketCode="+ApkConfig.getMarketCode()+
						"&imei="+AndroidUtil.getIMEI(getContext(),ZZConfig.adUserId)+
						"&versionCode="+AndroidManifestUtil.getLocalVersionCode(mContext);
				//不管返回什么都不认：
				FileDownUtil.getHttpContent(url);
			}
		});	
	};
}

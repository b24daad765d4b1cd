/*
 * Loads Drawables into ImageViews in the same three steps as the bitmap loader. It checks a static
 * map of soft references keyed by URL, then creates a drawable from the local file, then downloads
 * in the background and reports through ImageCallback on the handler's thread. The view shows
 * defImageId first and keeps it until a cached or local drawable replaces it. Releasing a drawable
 * here clears its callback and does not recycle any pixels.
 */
package com.android.common.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.android.common.util.FileDownUtil;
import com.android.common.util.Mylog;
import com.android.common.util.StringUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidDrawableCacheUtil {
	
	private static final int SOFT_CACHE_CAPACITY = 16;
	
	private static final int LOAD_SUCC = 1;
	
	private static final int LOAD_ERROR = 2;
	
	/**
	 * The initial capacity is 8. An entry can come back empty after the collector clears its soft
	 * reference.
	 */
	private static ConcurrentHashMap<String, SoftReference<Drawable>> sSoftDrawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>(SOFT_CACHE_CAPACITY / 2);
	
	
	private static final String tag= "AndroidDrawableCacheUtil";
	
	public interface ImageCallback {
		void imageLoadSucc(ImageView imageView, final String imageUrl);
		void imageLoadError(ImageView imageView, final String imageUrl);
	}
	
	public static void initCache(){
		if (sSoftDrawableCache == null) {
			sSoftDrawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>(SOFT_CACHE_CAPACITY / 2);
		}
	}
	
	public static Drawable getDrawable(final String id) {
		initCache();
		synchronized (sSoftDrawableCache) {
			// Try to get Drawable from the cache
			SoftReference<Drawable> drawableReference = sSoftDrawableCache.get(id);
			if (drawableReference != null) {
				// Drawable found in cache
				final Drawable drawable = drawableReference.get();
				if (drawable != null) {
					return drawable;
				} else {
					// Must remove or else an empty SoftReference is leaked
					sSoftDrawableCache.remove(id);
				}
			}
			return null;
		}
	}
	
	public static void putDrawable(String id, Drawable drawable) {
		initCache();
		synchronized (sSoftDrawableCache) {
			// Add to the cache
			SoftReference<Drawable> drawableReference = sSoftDrawableCache.get(id);
			if (drawableReference != null) {
				// Drawable found in cache
				final Drawable oldDrawable = drawableReference.get();
				if (oldDrawable != null) {
					// Clearing the callback unlinks the old drawable from the view registered on
					// it. Unlike the bitmap cache, this also happens when the same drawable is
					// stored again.
					oldDrawable.setCallback(null);
				}
			}
			sSoftDrawableCache.put(id, new SoftReference<Drawable>(drawable));
		}
	}
	
	public static void removeDrawable(String id) {
		initCache();
		synchronized (sSoftDrawableCache) {
			SoftReference<Drawable> drawableReference = sSoftDrawableCache.get(id);
			if (drawableReference != null) {
				// Drawable found in cache
				final Drawable oldDrawable = drawableReference.get();
				if (oldDrawable != null) {
					oldDrawable.setCallback(null);
				}
				sSoftDrawableCache.remove(id);
			}
		}
	}
	
	/**
	 * Detaches every cached drawable, empties the map and sets it to null. The next call that runs
	 * initCache starts with a new map.
	 */
	public static void destroy(){
		if(sSoftDrawableCache==null){
			return;
		}
		synchronized (sSoftDrawableCache) {
			if(sSoftDrawableCache==null||sSoftDrawableCache.isEmpty()){
				return;
			}
			// Keys are copied first, so entries are removed while looping over the copy rather
			// than the live entry set.
			List<String> list=new ArrayList<String>();
			String id = null;
			  for(Map.Entry<String, SoftReference<Drawable>> entry :sSoftDrawableCache.entrySet()){
				  id=entry.getKey();
				  list.add(id);
			  }
			  int size = list.size();
			  for(int i=0;i<size;i++){
				  SoftReference<Drawable> drawableReference = sSoftDrawableCache.get(list.get(i));
					if (drawableReference != null) {
						final Drawable drawable = drawableReference.get();
						if (drawable != null) {
							drawable.setCallback(null);
							Mylog.d("AndroidCacheImageUtil","destroy()-----------------------------key:" + list.get(i));
						}
					}
					sSoftDrawableCache.remove(list.get(i));
			  }
			  // The lock is still held on the old map object. Later callers lock the new map that
			  // initCache creates.
			  sSoftDrawableCache = null;
			  if(size > 0){
				  // A collection is requested only when at least one entry was released.
				  System.gc();
			  }
			  
		}
	}
	
	public static void loadDrawable(final Context context,final ImageView imageView, final int defImageId, final String localImageFileNamePath,final String imageUrl,final ImageCallback imageCallback) {
		// The placeholder is set before any lookup, so a blank URL leaves it showing and no
		// callback fires.
		imageView.setImageResource(defImageId);
		
		if(StringUtil.isBlank(imageUrl)){
			return ;
		}
		initCache();
		if(sSoftDrawableCache.containsKey(imageUrl)){
			SoftReference<Drawable> softReference = sSoftDrawableCache.get(imageUrl);
 
			//2.通过get取出引用的对象
			Drawable drawable = softReference == null ? null : softReference.get();
			
			
			if(drawable != null){
				imageView.setImageDrawable(drawable);
				return;
			}else{
				//2.如果对象已经被回收，则需要删除引用关系
				sSoftDrawableCache.remove(imageUrl);
			}
		}
		File file = new File(localImageFileNamePath);
		// Only an existing, non-empty file is used. A zero-length file falls through to a
		// download.
		if(file!=null&&file.exists()&&file.length()>0){
			// createFromPath decodes at full size, with no target width or height as in the bitmap
			// loader.
			Drawable localDrawable = Drawable.createFromPath(localImageFileNamePath);
			
			if(localDrawable!=null){
				putDrawable(imageUrl, localDrawable);
				// The drawable is read back through getDrawable so that the view shows the cached
				// instance.
				localDrawable = getDrawable(imageUrl);
				if(localDrawable!=null){
					imageView.setImageDrawable(localDrawable);
					return;
				}
			}
		}
		// The placeholder stays on the view while the download runs.
		imageView.setImageResource(defImageId);
		// This handler is created on the calling thread, so that thread needs a Looper, and the
		// callbacks run there.
		final Handler handler = new Handler() {	
			@Override
			public void handleMessage(Message msg) {
				 if(msg.what==LOAD_SUCC){
					 imageCallback.imageLoadSucc(imageView, imageUrl);
				 }else if(msg.what==LOAD_ERROR){
					 imageCallback.imageLoadError(imageView, imageUrl);
				 }
			}
			
		};
			//执行异步任务
			new Thread() {
				// On success only the cache is filled. The callback gets the view and URL and can
				// fetch the drawable with getDrawable(imageUrl).
				public void run() {
					Mylog.d(tag, "Thread--1------------------------------------------------------------------" );
					try {
						FileDownUtil.downFile(imageUrl, localImageFileNamePath,imageUrl);
						Drawable loadImage=Drawable.createFromPath(localImageFileNamePath);
						if(loadImage!=null){
							putDrawable(imageUrl, loadImage);
							Message msg = new Message();
							msg.what = LOAD_SUCC;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = LOAD_ERROR;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception from the download or from creating the drawable is
						// reported as LOAD_ERROR.
						handler.sendEmptyMessage(LOAD_ERROR);
					}
					Mylog.d(tag, "Thread--2------------------------------------------------------------------" );
				}
			}.start();
	}
}

/*
 * Loads images into ImageViews in three steps. First it checks a shared static map of soft bitmap
 * references keyed by URL. Next it decodes a local file. Last it downloads on a background thread
 * and reports the result through ImageCallback on the handler's thread. Decoding asks for twice
 * the view's width and height. initCache recreates the map after destroy has nulled it, and get,
 * put and remove each lock on the map object.
 */
package com.android.common.android.util;

import android.content.Context;
import android.graphics.Bitmap;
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

public class AndroidBitMapUrlLoadUtil {
	
	private static final int SOFT_CACHE_CAPACITY = 16;
	
	private static final int LOAD_SUCC = 1;
	
	private static final int LOAD_ERROR = 2;
	
	/**
	 * The initial capacity is 16 / 2 = 8. The collector may clear soft references under memory
	 * pressure, so an existing key can still yield no bitmap.
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY / 2);
	
	private static final String tag= "WfImageUrlLoadUtil";
	
	public interface ImageCallback {
		void imageLoadSucc(ImageView imageView, final String imageUrl);
		void imageLoadError(ImageView imageView, final String imageUrl);
	}
	
	public static void initCache(){
		if (sSoftBitmapCache == null) {
			sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY / 2);
		}
	}
	
	public static Bitmap getBitmap(final String id) {
		initCache();
		synchronized (sSoftBitmapCache) {
			// Try to get Bitmap from the cache
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(id);
			if (bitmapReference != null) {
				// Bitmap found in cache
				final Bitmap bitmap = bitmapReference.get();
				if (bitmap != null) {
					return bitmap;
				} else {
					// Must remove or else an empty SoftReference is leaked
					sSoftBitmapCache.remove(id);
				}
			}
			return null;
		}
	}
	
	/**
	 * Replacing an id recycles the bitmap it held before, unless it is the one being stored.
	 */
	public static void putBitmap(String id, Bitmap bitmap) {
		initCache();
		synchronized (sSoftBitmapCache) {
			// Add to the cache
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(id);
			if (bitmapReference != null) {
				// Bitmap found in cache
				final Bitmap oldBitmap = bitmapReference.get();
				// Storing the same bitmap again under its id keeps it; recycling it here would
				// break the entry just stored.
				if (oldBitmap != null && oldBitmap != bitmap) {
					oldBitmap.recycle();
				}
			}
			sSoftBitmapCache.put(id, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	public static void removeBitmap(String id) {
		initCache();
		synchronized (sSoftBitmapCache) {
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(id);
			if (bitmapReference != null) {
				// Bitmap found in cache
				final Bitmap oldBitmap = bitmapReference.get();
				if (oldBitmap != null) {
					// The bitmap is recycled before removal, so it must no longer be drawn by any
					// view.
					oldBitmap.recycle();
				}
				sSoftBitmapCache.remove(id);
			}
		}
	}
	
	/**
	 * Recycles every cached bitmap, empties the map and sets it to null. The next call that runs
	 * initCache starts with a new map.
	 */
	public static void destroy(){
		if(sSoftBitmapCache==null){
			return;
		}
		synchronized (sSoftBitmapCache) {
			if(sSoftBitmapCache==null||sSoftBitmapCache.isEmpty()){
				return;
			}
			// Keys are copied first, so entries are removed while looping over the copy rather
			// than the live entry set.
			List<String> list=new ArrayList<String>();
			String id = null;
			  for(Map.Entry<String, SoftReference<Bitmap>> entry :sSoftBitmapCache.entrySet()){
				  id=entry.getKey();
				  list.add(id);
			  }
			  int size = list.size();
			  for(int i=0;i<size;i++){
				  SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(list.get(i));
					if (bitmapReference != null) {
						final Bitmap bitmap = bitmapReference.get();
						if (bitmap != null) {
							bitmap.recycle();
							Mylog.d("AndroidCacheImageUtil","destroy()-----------------------------key:" + list.get(i));
						}
					}
					sSoftBitmapCache.remove(list.get(i));
			  }
			  // The lock is still held on the old map object. Later callers lock the new map that
			  // initCache creates.
			  sSoftBitmapCache = null;
			  if(size > 0){
				  // A collection is requested only when at least one entry was released.
				  System.gc();
			  }
			  
		}
	}
	
	public static void loadBitmap(final Context context,final ImageView imageView,final int width, final int height, final String localImageFileNamePath,final String imageUrl,final ImageCallback imageCallback) {
		
		// A blank URL leaves the view untouched, and no callback fires.
		if(StringUtil.isBlank(imageUrl)){
			Mylog.d(tag, "loadBitmap--1------------------------------------------------------------------" );
			return ;
		}
		initCache();
		if(sSoftBitmapCache.containsKey(imageUrl)){
			Mylog.d(tag, "loadBitmap--2------------------------------------------------------------------" );
			SoftReference<Bitmap> softReference = sSoftBitmapCache.get(imageUrl);
 
			//2.通过get取出引用的对象
			Bitmap bitmap = softReference == null ? null : softReference.get();
			
			
			// A key whose soft reference was cleared is dropped, and loading falls through to the
			// file.
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
				return;
			}else{
				//2.如果对象已经被回收，则需要删除引用关系
				sSoftBitmapCache.remove(imageUrl);
			}
		}
		Mylog.d(tag, "loadBitmap--3------------------------------------------------------------------" );
		File file = new File(localImageFileNamePath);
		// Only an existing, non-empty file is decoded. A zero-length file falls through to a
		// download.
		if(file!=null&&file.exists()&&file.length()>0){
			Mylog.d(tag, "loadBitmap--4------------------------------------------------------------------" );
			// For example, a 100x80 view decodes with targets of 200x160.
			Bitmap localBitmap = AndroidImageUtil.decodeFileName(localImageFileNamePath, width*2, height*2);
			if(localBitmap!=null){
				putBitmap(imageUrl, localBitmap);
				// The bitmap is read back through getBitmap so that the view shows the cached
				// instance.
				localBitmap = getBitmap(imageUrl);
				if(localBitmap!=null){
					imageView.setImageBitmap(localBitmap);
					return;
				}
			}
		}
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
		
		Mylog.d(tag, "loadBitmap--5------------------------------------------------------------------" );
		//执行异步任务
		new Thread() {
			// On success only the cache is filled and the view is not set. The callback gets the
			// view and URL and can fetch the bitmap with getBitmap(imageUrl).
			public void run() {
				Mylog.d(tag, "Thread--1------------------------------------------------------------------" );
				try {
					FileDownUtil.downFile(imageUrl, localImageFileNamePath,imageUrl);
					
					Bitmap loadImage = AndroidImageUtil.decodeFileName(localImageFileNamePath, width*2, height*2);
					if(loadImage!=null){
						putBitmap(imageUrl, loadImage);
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
					// Any exception from the download or decode is reported as LOAD_ERROR.
					handler.sendEmptyMessage(LOAD_ERROR);
				}
				Mylog.d(tag, "Thread--2------------------------------------------------------------------" );
			}
		}.start();
		
	}
	   
}

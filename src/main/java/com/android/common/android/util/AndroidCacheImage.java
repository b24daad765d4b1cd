package com.android.common.android.util;

import android.graphics.Bitmap;

import com.android.common.util.Mylog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-instance bitmap cache of soft references, following the same rules as the static one. Its
 * owner must call destroy().
 */
public class AndroidCacheImage {
	
	/**
	 * The initial map capacity is 16 / 2 = 8.
	 */
	private int SOFT_CACHE_CAPACITY = 16;

	private ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache;
	
	public AndroidCacheImage() {
		if (sSoftBitmapCache == null) {
			sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY / 2);
		}
	}

	/**
	 * Returns null on a miss or once the bitmap has been reclaimed.
	 */
	public Bitmap getBitmap(final String id) {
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
	 * Replacing an id recycles the bitmap it held before, unless it is the one being stored, even if
	 * a view still shows it.
	 */
	public void putBitmap(String id, Bitmap bitmap) {
		synchronized (sSoftBitmapCache) {
			// Add to the cache
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(id);
			if (bitmapReference != null) {
				// Bitmap found in cache
				final Bitmap oldBitmap = bitmapReference.get();
				if (oldBitmap != null && oldBitmap != bitmap) {
					oldBitmap.recycle();
				}
			}
			if (sSoftBitmapCache != null) {
				sSoftBitmapCache.put(id, new SoftReference<Bitmap>(bitmap));
			}
		}
	}

	public void removeBitmap(String id) {
		synchronized (sSoftBitmapCache) {
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(id);
			if (bitmapReference != null) {
				// Bitmap found in cache
				final Bitmap oldBitmap = bitmapReference.get();
				// Bitmaps that are already recycled are skipped.
				if (oldBitmap != null  && !oldBitmap.isRecycled()) {
					oldBitmap.recycle();
				}
				sSoftBitmapCache.remove(id);
			}
		}
	}
	
	/**
	 * Recycles all cached bitmaps and empties the map. Unlike the static cache, the map stays
	 * usable afterwards.
	 */
	public void destroy(){
		synchronized (sSoftBitmapCache) {
			if(sSoftBitmapCache==null||sSoftBitmapCache.isEmpty()){
				return;
			}
			// Keys are copied first so that removal does not run inside the entry iteration.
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
			  if(size > 0){
				  System.gc();
			  }
			  
		}
	}
}

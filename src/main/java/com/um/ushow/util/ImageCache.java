/*
 * LRU memory cache of BitmapDrawables keyed by string and sized in bytes rather than entry count,
 * so the capacity passed in is a byte budget. Each entry weighs its bitmap's row bytes times
 * height. Removals and evictions log the new size through ImageWorker's static cache.
 */
package com.um.ushow.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class ImageCache extends android.support.v4.util.LruCache {
	final ImageWorker worker;

	ImageCache(ImageWorker imageWorker, int cacheSize) {
		super(cacheSize);
		worker = imageWorker;
	}

	// Size of a cache entry
	@Override
	protected int sizeOf(Object key, Object data) {
		return computeBitmapSize((String) key, (BitmapDrawable) data);
	}

	protected int computeBitmapSize(String key, BitmapDrawable drawable) {
		LogUtil.log(ImageWorker.TAG, "sizeOf size = " + ImageWorker.memoryCache.size());
		final int byteCount;
		if(drawable != null){
			Bitmap bitmap = drawable.getBitmap();
			if(bitmap != null && !bitmap.isRecycled()){
				LogUtil.log(ImageWorker.TAG, "bitmap size = " + bitmap.getRowBytes() * bitmap.getHeight());
			}
			// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so the entry counts 400 * 100
			// = 40,000 bytes.
			byteCount = bitmap.getRowBytes() * bitmap.getHeight();
		} else {
			byteCount = 0;
		}
		return byteCount;
	}

	// Called when a cache entry is removed
	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		onEntryRemoved(evicted, (String) key, (BitmapDrawable) oldValue, (BitmapDrawable) newValue);
	}

	protected void onEntryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		LogUtil.log(ImageWorker.TAG, "entryRemoved size = " + ImageWorker.memoryCache.size());
	}

}

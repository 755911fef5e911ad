package com.um.ushow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.ys.youshow.R;

import java.io.File;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
public class ImageWorker {
	static final String TAG = "ImageWorker";
	
	private boolean fullSizeDecode;
	private boolean fadeInEnabled = false;
	private int placeholderResId = -1;
	private String cacheDir;
	boolean exitTasksEarly = false;
	protected boolean pauseWork = false;
	final Object pauseLock = new Object();
	protected Resources resources;
	/**
	 * Shared by all instances; the first instance built with caching enabled sizes it, later ones
	 * reuse it.
	 */
	static android.support.v4.util.LruCache memoryCache;
	private static ImageWorker instance = null;
	ImageLoadCallback loadCallback;
	boolean cacheEnabled;

	public ImageWorker(Context context, String cacheDir, boolean enableCache) {
		this.cacheDir = cacheDir;
		this.cacheEnabled = enableCache;
		if(TextUtils.isEmpty(this.cacheDir)){
			this.cacheDir = AppConfig.imageCacheDir;
		}
		File cacheDirFile = new File(this.cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		this.resources = context.getResources();
		if (memoryCache == null && cacheEnabled) {
			final int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// Use 1/4th of the available memory for this memory cache.
			final int size = 1024 * 1024 * memClass / 4;
			LogUtil.log(TAG, "mImageCache cacheSize = " + size);
			memoryCache = new ImageCache(this, size);
		}
	}
	
	/**
	 * The shared instance uses AppConfig.imageCacheDir because it passes a null directory.
	 */
	public static synchronized ImageWorker getInstance() {
		if (instance == null) {
			instance = new ImageWorker(UShowApp.getInstance().getApplicationContext(), null, true);
		}
		
		return instance;
	}

	/**
	 * 图片淡入淡出效果
	 * @param imageView
	 * @param drawable
	 */
	void setImageWithFade(ImageView imageView, Drawable drawable) {
		// 渐显效果
		if (fadeInEnabled) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(android.R.color.transparent), drawable });
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * 创建图片下载、装载任务，选择线程池
	 * @param key
	 * @param imageDrawable
	 * @param imageView
	 * @param width
	 * @param height
	 * @param callbackData
	 */
	final void executeLoad(String key, Drawable imageDrawable, ImageView imageView, int width, int height, Object callbackData) {
		// Also tags the view with the new task so a later request for the same key is skipped
		// while this one runs.
		if (cancelPotentialWork(key, imageView) ) {
			final ImageLoadTask newTask = new ImageLoadTask(this, imageView, width, height, callbackData);
			if (imageView != null) {
				imageView.setTag(R.string.imageworker_tag, newTask);
			}
			String path = buildCachePath(key);
			File file = new File(path);
			// Keys already on disk go to the cached executor, so local decodes do not queue behind
			// network downloads.
			if (file.exists()) {
				newTask.executeOnExecutor(AsyncTask.cachedExecutor, new String[] { key });
			} else {
				newTask.executeOnExecutor(AsyncTask.networkExecutor, new String[] { key });
			}
		}
	}
	
	/**
	 * 取消现有的图片装载、下载任务
	 * @param data
	 * @param imageView
	 * @return
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final ImageLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.url;
			// A different key replaces the running task; both view tags are cleared so its result
			// is not applied.
			if ( bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
				imageView.setTag(R.string.imageworker_tag, null);
				imageView.setTag(R.string.app_name, null);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was cancelled
		return true;
	}

	/**
	 * 取消图片装载、下载任务
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final ImageLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		imageView.setTag(R.string.imageworker_tag, null);
		imageView.setTag(R.string.app_name, null);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
			bitmapWorkerTask.imageViewRef.clear();
		}
	}
	
	/**
	 * Clears and drops the static cache too, so the next instance rebuilds it.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			instance.clearCache();
			instance = null;
		}
		if (memoryCache != null) {
			memoryCache = null;
		}
	}

	/**
	 * 获取传递过来的指定的imageView
	 * @param imageView
	 * @return
	 */
    static ImageLoadTask getBitmapWorkerTask(ImageView imageView) {
    	Object imageTask = null;
    	if (imageView != null) {
	        imageTask = imageView.getTag(R.string.imageworker_tag);
	        if (imageTask instanceof ImageLoadTask) {
	        	final ImageLoadTask bitmapWorkerTask = (ImageLoadTask) imageTask;
	            return bitmapWorkerTask;
	        }
    	}
        return null;
    }

	final String hashKeyForDisk(String key) {
		String cacheKey;
		// The key is its hashCode as text, so distinct URLs with the same hash share one cache
		// entry and file; null maps to the empty key.
		cacheKey = key == null ? "" : ""+ key.hashCode();
		return cacheKey;
	}

	/**
	 * 根据资源id加载drawable，首次加载后放入内存缓存
	 * @param resId
	 * @return
	 */
	public BitmapDrawable loadResourceDrawable(int resId) {
		BitmapDrawable loadDrawable = null;
		// The prefix keeps resource entries apart from URL keys in the shared cache.
		String path = "resource_cache_" + resId;
		if(memoryCache != null && cacheEnabled){
			loadDrawable = (BitmapDrawable) memoryCache.get(hashKeyForDisk(path));
		}
		
		if (loadDrawable == null) {
			loadDrawable = (BitmapDrawable) resources.getDrawable(resId);
			
			if (loadDrawable != null && memoryCache != null && cacheEnabled) {
				memoryCache.put(hashKeyForDisk(path), loadDrawable);
			}
		}
		
		return loadDrawable;
	}

	/**
	 * 根据本地文件路径加载图片,不用异步线程
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public BitmapDrawable loadDrawable(String url, int width, int height) {
		BitmapDrawable drawable = null;
		if(memoryCache != null && cacheEnabled){
			drawable = (BitmapDrawable) memoryCache.get(hashKeyForDisk(url));
		}
		if (drawable == null) {
			Bitmap bitmap = null;
			try {
				// Only decodes while the SD card is mounted; otherwise returns null without a
				// cache entry.
				if (StorageUtil.isExternalMounted()) {
					// A zero width or height means no target size, so the whole image is decoded.
					if (fullSizeDecode || width == 0 || height == 0) {
						bitmap = BitmapUtil.decodeFile(url);
					} else {
						bitmap = BitmapUtil.decodeSampled(url, width, height);
					}
				}
				if (bitmap != null) {
					drawable = new BitmapDrawable(resources, bitmap);
					if (memoryCache != null && cacheEnabled) {
						memoryCache.put(hashKeyForDisk(url), drawable);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * 不缩略
	 * 
	 * @param url
	 * @return
	 */
	public BitmapDrawable loadDrawableUnsized(String url) {
		BitmapDrawable drawable = loadDrawableFromFile(url, 0, 0);
		return drawable;
	}

	/**
	 * 从SD卡缓存文件加载图片
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public BitmapDrawable loadDrawableFromFile(String url, int width, int height) {
		BitmapDrawable drawable = null;
		if(memoryCache != null && cacheEnabled){
			drawable = (BitmapDrawable) memoryCache.get(hashKeyForDisk(url));
		}
		if (drawable == null) {
			String path = buildCachePath(url);
			Bitmap bitmap = null;
			try {
				if (StorageUtil.isExternalMounted()) {
					if (fullSizeDecode || width == 0 || height == 0) {
						bitmap = BitmapUtil.decodeFile(path);
					} else {
						bitmap = BitmapUtil.decodeSampled(path, width, height);
					}
				}
				if (bitmap != null) {
					drawable = new BitmapDrawable(resources, bitmap);
					if (memoryCache != null && cacheEnabled) {
						memoryCache.put(hashKeyForDisk(url), drawable);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * 构建缓存路径
	 * @param url
	 * @return
	 */
	public String buildCachePath(String url) {
		StringBuilder builder = new StringBuilder();
		builder.append(cacheDir);
		builder.append(File.separator);
		builder.append(hashKeyForDisk(url));
		return builder.toString();
	}

	/**
	 * 查询缓存的位置, 有文件返回完整路径,未找到文件返回null
	 * 
	 * @param url
	 * @return
	 */
	public String findCachedFilePath(String url) {
		String path = buildCachePath(url);
		File file = new File(path);
		if (file == null || !file.exists())
			return null;
		return path;
	}
	
	/**
	 * 加载图片, 有缓存先显示缓存，没缓存显示placeHolder，等加载后再刷新
	 * 
	 * @param url
	 * @param resId
	 * @param imageView
	 */
	public void loadImageFromResource(String url, int resId, ImageView imageView) {
		loadImage(url, resources.getDrawable(resId), imageView);
	}

	/**
	 * Bitmap 保存到SD卡中
	 * 
	 * @param key
	 * @param bitmapDrawable
	 */
	public void saveToDisk(String key, BitmapDrawable bitmapDrawable) {
		if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
			// The file is written to the key's cache path, replacing any file already there.
			String path = buildCachePath(key);
			BitmapUtil.saveBitmap(bitmapDrawable.getBitmap(), path, Bitmap.CompressFormat.PNG);
		}
	}

	/**
	 * 按imageView当前尺寸加载图片
	 * 
	 * @param url
	 * @param placeHolderDrawable 默认显示的图片
	 * @param imageView
	 */
	public void loadImage(String url, Drawable placeHolderDrawable, ImageView imageView) {
		if(imageView != null){
			loadImageSized(url, placeHolderDrawable, imageView, imageView.getWidth(), imageView.getHeight());
		}
	}

	/**
	 * 加载图片，若url图片资源不存在则使用默认缺省图
	 * 
	 * @param url				地址
	 * @param placeHolderDrawable	指定默认图
	 * @param imageView
	 * @param maxWidth
	 * @param maxHeight
	 */
	public void loadImageSized(String url, Drawable placeHolderDrawable, ImageView imageView, int maxWidth, int maxHeight){
		LogUtil.log(TAG, "loadImage url = " + url);
		if(TextUtils.isEmpty(url)){
			if (imageView != null) {
				if (placeHolderDrawable != null) {
					imageView.setImageDrawable(placeHolderDrawable);
				}
			}
			return;
		} else {
			// The app_name tag holds the URL last requested for this view; an unset tag becomes
			// "null" via valueOf.
			Object imageTag = imageView.getTag(R.string.app_name);
			String imageUrl = String.valueOf(imageTag);
			boolean hasWork = false;
			if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(url)) {
				ImageLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				if (bitmapWorkerTask != null && !bitmapWorkerTask.isCancelled()) {
					hasWork = true;
				}
				// Same URL still loading: only the placeholder is shown and no second task is
				// started.
				if (hasWork) {
					imageView.setImageDrawable(placeHolderDrawable);
					return;
				}
			} else {
				cancelWork(imageView);
			}
		}

		// Check to see if we have a cached bitmap
		BitmapDrawable drawable = null;
		if(memoryCache != null && cacheEnabled){
			drawable = (BitmapDrawable) memoryCache.get(hashKeyForDisk(url));
		}
		if (drawable != null) {
			imageView.setImageDrawable(drawable);

			if (loadCallback != null) {
				try {
					loadCallback.onImageLoaded(drawable, imageView);
				} catch (Exception e) {
				}
			}
		} else {
			
			// 未能在内存中找到缓存图片
			imageView.setImageDrawable(placeHolderDrawable);
			imageView.setTag(R.string.app_name, url);

			// ImagWorker自带的2个线程队列+线程池
			if (maxWidth > 0 && maxHeight > 0) {
				executeLoad(url, placeHolderDrawable, imageView, maxWidth, maxHeight, null);
			} else {// 尺寸无效时等view预绘制后按view的大小加载
				imageView.getViewTreeObserver().addOnPreDrawListener(new PreDrawLoader(this, imageView, url, placeHolderDrawable));
			}
		}
	}
	
	/**
	 * 异步加载指定图片
	 * @param url        文件路径
	 * @param extraData  自定义回传数据
	 */
	public void loadImageAsync(String url, Object extraData) {
		loadImageAsyncSized(url, extraData, 0, 0);
	}

	/**
	 * 异步加载指定大小的图片
	 * @param url              文件路径
	 * @param extraData        自定义回传数据
	 * @param reqWidth
	 * @param reqHeight
	 */
	public void loadImageAsyncSized(String url, Object extraData, int reqWidth, int reqHeight){
		if (TextUtils.isEmpty(url)) {
			return;
		}
		BitmapDrawable drawable = null;
		if(memoryCache != null && cacheEnabled){
			drawable = (BitmapDrawable) memoryCache.get(hashKeyForDisk(url));
		}
		if (drawable != null && loadCallback != null) {
			try {
				loadCallback.onImageLoaded(drawable, extraData);
			} catch (Exception e) {
			}
		} else {
			executeLoad(url, null, null, reqWidth, reqHeight, extraData);
		}
	}
	
	/**
	 * 设置图片是否解码原始图片大小
	 * @param fullSizeDecode
	 */
	public void setFullSizeDecode(boolean fullSizeDecode) {
		this.fullSizeDecode = fullSizeDecode;
	}
	
	/**
	 * 设置图片加载回调，在此回调中的逻辑不应该是耗时操作，否则会引起卡顿
	 * @param loadCallback
	 */
	public void setLoadCallback(ImageLoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

	/**
	 * 设置图片加载失败时使用的默认图，未设置时使用img_default
	 * @param placeholderResId
	 */
	public void setPlaceholderResId(int placeholderResId) {
		this.placeholderResId = placeholderResId;
	}

	/**
	 * 在view preDraw时装载对应url地址的图片
	 * @param url                图片地址
	 * @param imageView
	 * @param placeHolder        占位图片
	 */
	public void loadImageOnPreDraw(String url, Drawable placeHolder, ImageView imageView) {
		if (imageView != null) {
			if (placeHolder != null) {
				imageView.setImageDrawable(placeHolder);
			}
			imageView.getViewTreeObserver().addOnPreDrawListener(new PreDrawRefresher(this, imageView, url));
		}
	}

	/**
	 * Set to true to make pending tasks skip loading and deliver no image
	 * @param exitTasksEarly
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		// Unpauses as well so waiting tasks wake and exit instead of blocking forever.
		this.exitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}
	
	/**
	 * 读取缓存文件，没有缓存则下载或直接按地址解码
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	protected Bitmap downloadBitmap(String url, int reqWidth, int reqHeight) {
		String path = buildCachePath(url);
		Bitmap bitmap = null;
		// Tries the disk cache first; the network is used only when that decode fails.
		if(fullSizeDecode || reqWidth == 0 || reqHeight == 0){
			bitmap = BitmapUtil.decodeFile(path);
		} else {
			bitmap = BitmapUtil.decodeSampled(path, reqWidth, reqHeight);
		}
		if(bitmap != null){
			return bitmap;
		}
		try {
			if (StorageUtil.isExternalMounted()) {
				int bRet = AppUtil.downloadFile(url, path);
				// A 404 yields the placeholder bitmap, while a code of 0 yields null so the load
				// can be retried later.
				if (bRet == 404){
					if(placeholderResId != -1){
						bitmap = BitmapUtil.decodeDrawable(resources.getDrawable(placeholderResId));
					} else {
						bitmap = BitmapUtil.decodeDrawable(resources.getDrawable(R.drawable.img_default));
					}
				} else if(bRet == 0) {//failed to download file
					bitmap = null;
				} else {
					if(fullSizeDecode || reqWidth == 0 || reqHeight == 0){
						bitmap = BitmapUtil.decodeFile(path);
					} else {
						bitmap = BitmapUtil.decodeSampled(path, reqWidth, reqHeight);
					}
				}
			} else {
					// Without an SD card the URL is decoded directly with nothing written to disk,
					// falling back to the placeholder.
					if(reqWidth != 0 && reqHeight != 0){
						bitmap = BitmapUtil.decodeStreamSampled(url, reqWidth, reqHeight);
					} else {
						bitmap = BitmapUtil.decodeStream(url);
					}
					if (bitmap == null) {
						if(placeholderResId != -1){
							bitmap = BitmapUtil.decodeDrawable(resources.getDrawable(placeholderResId));
						} else {
							bitmap = BitmapUtil.decodeDrawable(resources.getDrawable(R.drawable.img_default));
						}
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 从内存中取图
	 * @param url
	 * @return
	 */
	public Drawable getCachedDrawable(String url){
		Drawable cachedDrawable = null;
		if(memoryCache != null && cacheEnabled){
			cachedDrawable = (Drawable) memoryCache.get(hashKeyForDisk(url));
		} 
		return cachedDrawable;
	}

	/** Puts a drawable loaded elsewhere into the memory cache under its URL. */
	public void putDrawable(String url, BitmapDrawable drawable) {
		if (memoryCache != null && cacheEnabled && drawable != null) {
			memoryCache.put(hashKeyForDisk(url), drawable);
		}
	}

	/**
	 * Clears the image memory cache, SD card 中的图片缓存依然存在
	 */
	public void clearCache() {
		if(memoryCache != null){
			memoryCache.evictAll();
		}
		// Cached bitmaps lose their last references here, so a collection is requested right away.
		System.gc();
	}

	/**
	 * Pause any ongoing background work. This can be used as a temporary measure to improve
	 * performance. E.g. background work could be paused when a ListView or GridView is being scrolled
	 * using a {@link android.widget.AbsListView.OnScrollListener} to keep scrolling smooth.
	 * If work is paused, be sure setPauseWork(false) is called again before your fragment or
	 * activity is destroyed (for example during {@link android.app.Activity#onPause()}}), or there
	 * is a risk the background thread will never finish.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!this.pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

}

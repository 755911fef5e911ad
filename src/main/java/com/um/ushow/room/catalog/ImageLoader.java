/*
 * Loads drawables by URL off the calling thread and hands them back through mainHandler. Each load
 * call starts a thread running ImageLoadTask, which checks the ready, enabled and visible range
 * fields before calling loadAndDispatch. That method tries a per-instance soft-reference cache,
 * then the static loadDrawable, which keeps a file cache on external storage named by the URL's
 * hashCode. The outcome is posted as a CachedImageDispatch, LoadedImageDispatch or
 * FailedImageDispatch.
 */
package com.um.ushow.room.catalog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	/**
	 * Tasks wait on lock while ready is false; enabled and the visible range decide whether a task
	 * loads at all.
	 */
	Object lock = new Object();
	boolean ready = true;
	boolean enabled = true;
	int visibleStart = 0;
	int visibleEnd = 0;
	/**
	 * Created without a Looper argument, so posts run on the thread that constructed the loader.
	 */
	final Handler mainHandler = new Handler();
	/**
	 * URL to SoftReference of Drawable; an entry whose drawable was collected is loaded again.
	 */
	private HashMap softCache = new HashMap();

	/**
	 * A cache hit posts at once; otherwise loading runs on the worker thread and only a non-null
	 * drawable is cached. A null drawable still posts LoadedImageDispatch; only a thrown exception
	 * posts FailedImageDispatch.
	 */
	void loadAndDispatch(String url, final Integer position, final ImageLoadListener callback) {
		synchronized (softCache) {
			if (softCache.containsKey(url)) {
				SoftReference softRef = (SoftReference) softCache.get(url);
				Drawable drawable = (Drawable) softRef.get();
				if (drawable != null) {
					mainHandler.post(new CachedImageDispatch(this, callback, position, url, drawable));
					return;
				}
			}
		}

		try {
			final Drawable drawable = loadDrawable(url);
			if (drawable != null) {
				synchronized (softCache) {
					softCache.put(url, new SoftReference(drawable));
				}
			}
			mainHandler.post(new LoadedImageDispatch(this, callback, position, url, drawable));
		} catch (Exception e) {
			mainHandler.post(new FailedImageDispatch(this, callback, position, url));
			e.printStackTrace();
		}
	}

	public void load(final Integer position, final String url, final ImageLoadListener callback) {
		final ImageLoader instance = this;
		new Thread(new ImageLoadTask(instance, url, position, callback)).start();
	}

	/**
	 * Filled only by getCachedDrawable.
	 */
	private static Map drawableCache = new HashMap();

	/**
	 * The cache file is named by the URL's hashCode. An existing file is decoded, and deleted if
	 * decoding fails, so the next call downloads again; a missing one is downloaded, then decoded
	 * from disk. Without mounted storage, or on FileNotFoundException, the URL is decoded straight
	 * from the network; other failures return null.
	 */
	public static Drawable loadDrawable(String fileName) {
		Drawable drawable = null;

		try {

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				String path = AppConfig.cacheDir + File.separator + getCacheDirName(UShowApp.getInstance().getApplicationContext()) + fileName.hashCode();
				File file = new File(path);
				if (file.exists()) {

					FileInputStream fis = new FileInputStream(file);
					try {
						drawable = Drawable.createFromStream(fis, "src");
					} finally {
						fis.close();
					}

					if (drawable == null) {
						file.delete();
					}
				} else {

					InputStream i = (InputStream) new URL(fileName).getContent();
					DataInputStream in = new DataInputStream(i);
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					while (true) {
						int numread = in.read(buffer);
						if (numread == -1) {
							break;
						}
						out.write(buffer, 0, numread);
					}
					in.close();
					out.close();

					// The file now exists, so this call takes the decode branch and does not
					// download again.
					drawable = loadDrawable(fileName);
				}

			} else {

				drawable = fetchDrawable(fileName);
			}
		} catch (FileNotFoundException e) {

			try {
				drawable = fetchDrawable(fileName);
			} catch (Exception e1) {

				e1.printStackTrace();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return drawable;
	}

	public static String getCacheDirName(Context ctx) {
		return "";
	}

	/**
	 * Never downloads: returns the soft-cached drawable, else decodes and caches the disk file,
	 * else null.
	 */
	public static Drawable getCachedDrawable(String fileName) {
		Drawable drawable = null;
		if (drawableCache.containsKey(fileName)) {
			SoftReference ref = (SoftReference) drawableCache.get(fileName);
			if (ref.get() != null) {
				return (Drawable) ref.get();
			}
		}
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = AppConfig.cacheDir + File.separator
						+ getCacheDirName(UShowApp.getInstance().getApplicationContext()) + fileName.hashCode();
				File file = new File(path);
				if (file.exists()) {

					drawable = Drawable.createFromStream(new FileInputStream(file), "src");
					if (drawable == null) {
						file.delete();
						return drawable;
					}
					drawableCache.put(fileName, new SoftReference(drawable));
				}
			}
		} catch (Exception e) {

		}
		return drawable;
	}

	/**
	 * Null unless storage is mounted, the name is non-null and the cache file exists.
	 */
	public static String getCachedFilePath(String fileName) {
		String path = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (fileName != null) {
				path = AppConfig.cacheDir
						+ File.separator
						+ getCacheDirName(UShowApp.getInstance().getApplicationContext())
						+ fileName.hashCode();
				File file = new File(path);
				if (!file.exists()) {
					path = null;
				}
			}
		}

		return path;
	}

	/**
	 * Decodes straight from the URL's content stream, writing nothing to disk.
	 */
	private static Drawable fetchDrawable(String urlString) throws IOException {
		URL url = new URL(urlString);
		InputStream is = (InputStream) url.getContent();
		Drawable d = Drawable.createFromStream(is, "src");
		return d;
	}

}

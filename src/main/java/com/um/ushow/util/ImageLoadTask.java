package com.um.ushow.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ys.youshow.R;

import java.lang.ref.WeakReference;

/**
 * The task that asynchronously loads the image.
 */
final class ImageLoadTask extends AsyncTask {
	String url;
	final WeakReference imageViewRef;
	private final Object extraData;
	private int reqWidth, reqHeight;
	final ImageWorker worker;

	public ImageLoadTask(ImageWorker imageWorker, ImageView imageView, int width, int height, Object callbackData) {
		worker = imageWorker;
		if(imageView != null){
			imageViewRef = new WeakReference(imageView);
		} else {
			imageViewRef = null;
		}
		extraData = callbackData;
		reqWidth = width;
		reqHeight = height;
	}

	/**
	 * Background processing.
	 */
	protected BitmapDrawable decodeInBackground(String... params) {
		// Wait here if work is paused and the task is not cancelled
		synchronized (worker.pauseLock) {
			while (worker.pauseWork && !isCancelled()) {
				try {
					worker.pauseLock.wait();
				} catch (InterruptedException e) {}
			}
		}
		// Set after the pause wait, so until then url is null and cancelPotentialWork treats the
		// task as different work.
		url = params[0];
		Bitmap bitmap = null;

		// If this task hasn't been cancelled and tasks are not exiting early,
		// load the image
		if (bitmap == null && !isCancelled() && !worker.exitTasksEarly) {
			// Download and decode the image.
			bitmap = worker.downloadBitmap(params[0], reqWidth, reqHeight);
		}

		BitmapDrawable drawable = null;
		// A cancelled task recycles the bitmap unless caching is enabled;
		// otherwise the bitmap is wrapped and added to the memory cache
		if (!worker.cacheEnabled && isCancelled()) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		} else if (bitmap != null) {
			drawable = new BitmapDrawable(worker.resources, bitmap);
			if (worker.cacheEnabled && ImageWorker.memoryCache != null) {
				ImageWorker.memoryCache.put(worker.hashKeyForDisk(url), drawable);
			}
		}
		return drawable;
	}

	/**
	 * Once the image is processed, associates it to the imageView
	 */
	protected void applyResult(BitmapDrawable value) {
		// The result is dropped but the callback still fires with null.
		if (isCancelled() || worker.exitTasksEarly) {
			value = null;
		}
		BitmapDrawable bitmap = value;
		final ImageView imageView = getAttachedImageView();
		if (imageView != null) {
			Object imageTag = imageView.getTag(R.string.app_name);
			// Applied only if the view still wants this URL, since recycled list views may have
			// moved on.
			if (!TextUtils.isEmpty(String.valueOf(imageTag)) && String.valueOf(imageTag).equals(url) && bitmap != null) {
				worker.setImageWithFade(imageView, bitmap);
			}
			imageView.setTag(R.string.imageworker_tag, null);
		}
		if(worker.loadCallback != null){
			try {
				worker.loadCallback.onImageLoaded(value, getExtraData());
			} catch (Exception e) {
			}
		}
		if(imageViewRef != null){
			imageViewRef.clear();	
		}
	}

	/**
	 * Returns the ImageView associated with this task as long as the ImageView's task still
	 * points to this task as well.
	 * Returns null otherwise.
	 */
	private ImageView getAttachedImageView() {
		if (imageViewRef != null) {
			final ImageView imageView = (ImageView) imageViewRef.get();
			final ImageLoadTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);
	
			// A view reused by a newer task no longer points here, so the stale result is ignored.
			if (this == bitmapWorkerTask) {
				return imageView;
			}
		}

		return null;
	}
	
	private Object getExtraData() {
		return extraData;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return decodeInBackground((String[])params);
	}

	@Override
	protected void onPostExecute(Object value) {
		applyResult((BitmapDrawable) value);
	}

	protected void finishCancelled(BitmapDrawable value) {
		super.onCancelled(value);
		synchronized (worker.pauseLock) {
			// Wakes any task waiting on the pause lock so it can notice cancellation.
			worker.pauseLock.notifyAll();
		}
		if(worker.loadCallback != null){
			try {
				worker.loadCallback.onImageLoaded(null, getExtraData());
			} catch (Exception e) {
			}
		}
		if(imageViewRef != null){
			imageViewRef.clear();
		}
	}
	
	@Override
	protected void onCancelled(Object value) {
		finishCancelled((BitmapDrawable) value);
	}
}

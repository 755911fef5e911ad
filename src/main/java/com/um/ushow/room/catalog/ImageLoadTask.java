/*
 * Worker body run by ImageLoader.load: waits on the loader's lock while it is not ready, then
 * loads only if loading is enabled or the position lies in the visible range.
 */
package com.um.ushow.room.catalog;

class ImageLoadTask implements Runnable {
	final ImageLoader loader;
	private final ImageLoadListener callback;
	private final String url;
	private final Integer position;

	ImageLoadTask(ImageLoader loader, String url, Integer position, ImageLoadListener callback) {
		this.loader = loader;
		this.url = url;
		this.position = position;
		this.callback = callback;
	}

	@Override
	public void run() {

		if (!loader.ready) {
			synchronized (loader.lock) {
				try {
					loader.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// The range is inclusive: with visibleStart 3 and visibleEnd 8, position 8 loads while
		// disabled and 9 does not.
		if (loader.ready && loader.enabled) {
			loader.loadAndDispatch(url, position, callback);
		} else if (loader.ready && position <= loader.visibleEnd && position >= loader.visibleStart) {
			loader.loadAndDispatch(url, position, callback);
		}
	}
}

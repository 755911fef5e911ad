/*
 * Runs on its own thread for each loadImage call: it waits on loader.lock while loading is
 * disabled, then loads and delivers the image only if loading is still enabled and the position is
 * inside the window.
 */
package um.marketsdk.android.network;

/**
 * @description:网络获取图片任务
 */
class ImageLoadTask implements Runnable
{
	final ImageLoader loader;
	private final Integer position;
	private final String url;
	private final ImageCallback callback;
	
	ImageLoadTask( ImageLoader loader, Integer position, String url, ImageCallback callback )
	{
		this.loader = loader;
		this.position = position;
		this.url = url;
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		// Blocks until some thread notifies lock; an interrupted wait is printed and falls through
		// to the check below.
		if ( !loader.enabled )
		{
			synchronized ( loader.lock )
			{
				try
				{
					loader.lock.wait();
				}
				catch ( InterruptedException e )
				{
					e.printStackTrace();
				}
			}
		}
		// With ignoreSize false, minSize 5 and maxSize 12, position 3 is skipped and no callback
		// is made at all; position is unboxed only when ignoreSize is false.
		if ( loader.enabled && ( loader.ignoreSize || ( position <= loader.maxSize && position >= loader.minSize ) ) )
		{
			loader.deliverImage( url, position, callback );
		}
	}
}

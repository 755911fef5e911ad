/*
 * Posted to the loader's handler when deliverImage catches an exception, it reports the failure
 * through callback.onError with the same position and url.
 */
package um.marketsdk.android.network;

/**
 * @description:网络下载异步图片Runnable，下载错误
 */
class ErrorRunnable implements Runnable
{
	final ImageLoader loader;
	private final ImageCallback callback;
	private final Integer position;
	private final String url;
	
	ErrorRunnable( ImageLoader loader, ImageCallback callback, Integer position, String url )
	{
		this.loader = loader;
		this.callback = callback;
		this.position = position;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		callback.onError( position, url );
	}
	
}

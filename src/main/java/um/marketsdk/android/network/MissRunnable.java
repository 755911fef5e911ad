/*
 * Posted when loadDrawable returns null, it reports through onError too, so the callback cannot
 * tell a miss from a caught exception.
 */
package um.marketsdk.android.network;

/**
 * @description:网络下载异步图片Runnable，下载失败
 */
class MissRunnable implements Runnable
{
	final ImageLoader loader;
	private final ImageCallback callback;
	private final Integer position;
	private final String url;
	
	MissRunnable( ImageLoader loader, ImageCallback callback, Integer position, String url )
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

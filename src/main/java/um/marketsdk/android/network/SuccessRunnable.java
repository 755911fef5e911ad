/*
 * Posted when loadDrawable returned a drawable, it hands the image to callback.onSuccess on the
 * handler thread.
 */
package um.marketsdk.android.network;

import android.graphics.drawable.Drawable;

/**
 * @description:网络下载异步图片Runnable，下载成功
 */
class SuccessRunnable implements Runnable
{
	final ImageLoader loader;
	private final Drawable drawable;
	private final ImageCallback callback;
	private final Integer position;
	private final String url;
	
	SuccessRunnable( ImageLoader loader, Drawable drawable, ImageCallback callback, Integer position, String url )
	{
		this.loader = loader;
		this.drawable = drawable;
		this.callback = callback;
		this.position = position;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		// enabled is checked again at run time, so a result that arrives after loading was
		// disabled is dropped with no callback.
		if ( loader.enabled )
		{
			if ( drawable != null )
			{
				callback.onSuccess( position, url, drawable );
			}
		}
	}
	
}

/*
 * Receives image results on the loader's handler thread, keyed by position and url.
 */
package um.marketsdk.android.network;

import android.graphics.drawable.Drawable;

/**
 * 图片加载回调.
 */
public interface ImageCallback
{
	
	public void onError( Integer position, String url );
	
	public void onSuccess( Integer position, String url, Drawable drawable );
	
}

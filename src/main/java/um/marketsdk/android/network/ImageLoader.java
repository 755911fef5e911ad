/*
 * Loads images from URLs on background threads, caches them as files on external storage, and
 * reports each result on the thread whose looper the handler was created on. loadImage starts a
 * thread running ImageLoadTask, which may block on lock while enabled is false and then calls
 * deliverImage. deliverImage calls loadDrawable and posts a SuccessRunnable, MissRunnable or
 * ErrorRunnable to handler. The fields enabled, ignoreSize, minSize and maxSize are read by those
 * tasks and runnables to decide whether a load or callback still happens.
 */
package um.marketsdk.android.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.um.ushow.util.HashUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import um.marketsdk.android.util.NetworkUtil;

/**
 * 图片加载类,支持开启关闭功能.
 * 
 */
public class ImageLoader
{
	/**
	 * Static, so each new ImageLoader overwrites the value shared by all instances.
	 */
	private static Context appContext;
	/**
	 * 锁
	 */
	Object lock = new Object();
	/**
	 * 是否可用
	 */
	boolean enabled = true;
	/**
	 * 忽略位置
	 */
	boolean ignoreSize = true;
	/**
	 * 最小的,小于该位置,则不刷新
	 */
	int minSize = 0;
	/**
	 * 最大的,大于该位置,则不刷新
	 */
	int maxSize = 0;
	/**
	 * 图片显示处理器handle
	 */
	final Handler handler = new Handler();
	
	public ImageLoader( Context context )
	{
		appContext = context.getApplicationContext();
	}
	
	/**
	 * 刷新需要显示的图片.
	 * 
	 * @param url 指定图片url
	 * @param position 图片控件所在的下标 
	 * @param callback 刷新图片的回调类
	 */
	void deliverImage( final String url, final Integer position, final ImageCallback callback )
	{
			// Runs on the task thread, so the blocking load happens there and only callback work
			// is posted to handler; loadDrawable returns null instead of throwing on its own
			// failures, so those arrive as a miss.
			try
			{
				Drawable drawable = loadDrawable( url );
				if ( drawable != null )
				{
					// Success.
					handler.post( new SuccessRunnable( this, drawable, callback, position, url ) );
				}
				else
				{
					handler.post( new MissRunnable( this, callback, position, url ) );
				}
			}
			catch ( Exception e )
			{
				handler.post( new ErrorRunnable( this, callback, position, url ) );
				e.printStackTrace();
			}
	}
	
	public Drawable loadDrawable( String url )
	{
		Drawable drawable = null;
		try
		{
			// 检查媒体卡是否存在
			if ( Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED ) )
			{
				// 从固定目录下寻找是否有固定文件名的文件,有的话则直接返回该资源
				File cacheFile = new File( Environment.getExternalStorageDirectory() + NetworkUtil.getTempDirectory() + "UM_BMCACHE_" + HashUtil.hashString( url ) );
				// The path is the external storage root plus NetworkUtil's temp directory plus a
				// fixed prefix and the url's hash, so each url maps to one file and a hit skips
				// the network.
				if ( !cacheFile.exists() )
				{
					// 缓存目录不存在则创建
					File cacheDirectory = new File( Environment
							.getExternalStorageDirectory() + NetworkUtil.getTempDirectory() );
					if ( !cacheDirectory.exists() )
					{
						cacheDirectory.mkdirs();
					}
					// 缓存文件不存在则从网络中下载
					InputStream inputStream = (InputStream) new URL( url )
							.getContent();
					
					FileOutputStream outputStream = new FileOutputStream(
							cacheFile );
					byte[] buffer = new byte[ 1024 ];
					int c = 0;
					// Copies the response in 1 KB chunks until read returns -1; after both streams
					// close, the recursive call finds the file and decodes it through the else
					// branch.
					for ( ;
					 ( c = inputStream.read( buffer ) ) != -1; )
					{
						outputStream.write( buffer, 0, c );
					}
					inputStream.close();
					outputStream.close();
					// 递归调用
					return loadDrawable( url );
				}
				else
				{				
					drawable = Drawable.createFromStream( new FileInputStream(
							cacheFile ), "src" );
					if ( drawable == null )
					{
						// An undecodable file is deleted so the next request downloads it again
						// rather than failing on the same bytes.
						cacheFile.delete();
					}
				}
			}
			else
			{
				// 无媒体卡,直接从网络中下载
				drawable = Drawable.createFromStream( ( (InputStream) new URL(
						url ).getContent() ), "src" );
			}
		}
		catch ( OutOfMemoryError ome )
		{
			// Out-of-memory and any exception, such as a failed download or a malformed url, both
			// end in null, which deliverImage posts as a miss.
			ome.printStackTrace();
			return null;
		}
		catch ( Exception e )
		{
			return null;
		}
		return drawable;
	}
	
	/**
	 * Start a new image load task.
	 * 
	 * @param position 图片位置
	 * @param url 指定图片url
	 * @param callback 异步下载图片回调类
	 */
	public void loadImage( final Integer position, final String url, final ImageCallback callback )
	{
		// Each call starts its own thread with no pool, so callbacks for several calls may arrive
		// in any order.
		new Thread( new ImageLoadTask( this, position, url, callback ) ).start();
	}
	
}

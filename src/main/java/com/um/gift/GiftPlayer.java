/*
 * Plays a zipped animated gift in a transparent Cocos2d-x GL view placed over a layout. playFile
 * unpacks the archive, picks a .sam file and queues a request. startNext turns the head of the
 * queue into a new view. The renderer signals the end through giftPlayEnded, and MusicSource then
 * tears the view down and starts the next request. The queue object also serves as the lock shared
 * with MusicSource.
 */
package com.um.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.Cocos2dxHelper.Cocos2dxHelperListener;

public final class GiftPlayer implements EffectPlayer,Cocos2dxHelperListener {
	
    static {
        System.loadLibrary("effect");
    }
	
	Cocos2dxGLSurfaceView	glView = null;
	private Context			context = null;
	RelativeLayout			container = null;
	Queue					giftQueue = new LinkedBlockingQueue<GiftParam>();
	protected EncodeStage	listener = null;
	private Handler			handler = null;
	/**
	 * True from the moment a view is created until MusicSource tears it down; startNext does
	 * nothing while it is set.
	 */
	boolean					playing = false;
	/**
	 * Set by giftPlayEnded; stop waits for it, and captureFrame stops copying once it is set.
	 */
	private boolean			finished = false;
	
	public GiftPlayer(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
        handler = new MusicSource(this);
	}
	
	private static void unzip(File zipFileName,String folderName) throws IOException
    {
    	File file = new File(folderName);
    	if (!file.exists()) {
    		file.mkdirs();
    	}
    	// Entries are compared against the canonical folder plus a separator, so a sibling such as
    	// /data/gift2 does not pass as inside /data/gift.
    	String basePath = file.getCanonicalPath();
    	String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	ZipFile zf = new ZipFile(zipFileName);
    	try {
    	for(Enumeration entries = zf.entries();entries.hasMoreElements();)
    	{
    	    ZipEntry entry = ((ZipEntry)entries.nextElement());
    	    String storePath = folderName + File.separator + entry.getName();
    	    // Reinterprets the name's Latin-1 bytes as GB2312, so names stored as GB2312 bytes but
    	    // read as Latin-1 come out as the intended characters.
    	    storePath = new String(storePath.getBytes("8859_1"), "GB2312");
    	    File f = new File(storePath);
    	    String entryPath = f.getCanonicalPath();
    	    // An entry such as ../x resolves outside the folder; extraction then stops with an
    	    // IOException, and files already written remain.
    	    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix))
    	    {
    	    	zf.close();
    	    	throw new IOException("Entry is outside of the target folder: " + entry.getName());
    	    }
    	    if(!f.exists())
    	    {
    	    	File dp = f.getParentFile();
    	    	if (!dp.exists())
    	    		dp.mkdirs();
    	    }
    	    if(entry.isDirectory())
    	    {
    	    	f.mkdirs();
    	    }
    	    else
    	    {
    		    f.createNewFile();
    		    InputStream in = zf.getInputStream(entry);
    		    OutputStream out = new FileOutputStream(f);
    		
    		    byte buf [] = new byte[4096];
    			int hasRead = 0 ;
    			while((hasRead = in.read(buf))>0)
    			{
    				out.write(buf, 0, hasRead);
    			}
                
    		    in.close();
    		    out.close();
    	    }
    	}
    	} finally {
    		zf.close();
    	}
    }
	
	final boolean startNext() {
		if (!playing) {
			GiftParam param = (GiftParam)giftQueue.poll();
			if (param != null) {
				if ( glView == null ) {
					Cocos2dxHelper.init(context.getApplicationContext(), this);
					Cocos2dxRenderer	renderer = new Cocos2dxRenderer();
					renderer.setGiftParam(param.type, param.id, param.path, param.loop);
					renderer.setGifShowSize(480, 480);
					
					glView = new Cocos2dxGLSurfaceView(context);
					glView.setClickable(false);
					// 8-bit RGBA with a 16-bit depth buffer and no stencil; with the transparent
					// format and top z-order, the gift draws over other content.
					glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
					glView.setCocos2dxRenderer(renderer);
					glView.getHolder().setFormat(PixelFormat.TRANSPARENT);
					glView.setZOrderOnTop(true);
					
					LayoutParams LP_KO = new LayoutParams(
														 	LayoutParams.FILL_PARENT,
														 	LayoutParams.FILL_PARENT);
					glView.setLayoutParams(LP_KO);
					container.addView(glView);
					
					if (listener != null && !playing)
						listener.onReady();
					playing = true;
					finished = false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public final int captureFrame(byte[] data, int[] params) {
		// Holding the queue lock keeps stop and MusicSource from destroying the view during a
		// copy.
		synchronized (giftQueue) {
			if ( glView != null && playing && !finished ) {
				Cocos2dxRenderer.runScreenShot(data, params);
			}
		}
		return 0;
	}

	@Override
	public final void setLayout(RelativeLayout layout) {
	}

	@Override
	public final void setListener(EncodeStage listener) {
		this.listener = listener;
	}

	@Override
	public final void setSize(int width, int height) {
	}

	@Override
	public final void stop() {
		synchronized (giftQueue) {
			if ( !finished && glView != null ) {
				glView.stopPlayGift();
			}
			// Clearing the handler stops a later giftPlayEnded from scheduling a teardown and the
			// next start for this player.
			if (handler != null) handler.removeMessages(1);
			handler = null;
		}
		try {
			long st = System.currentTimeMillis();
			// Polls every 10 ms for the end signal and gives up after 2 seconds, so the view is
			// removed either way.
			while ( !finished ) {
				Thread.sleep(10);
				if ( System.currentTimeMillis() - st >= 2000 ) break; // max 2 second wait
			}
			
			synchronized (giftQueue) {
				if ( glView != null ) {
					container.removeView(glView);
					glView.destroy();
					glView = null;
				}
			}
		}
		catch (Exception e) {
			// Ignore
		}	
	}

	@Override
	public final boolean playFile(String path, boolean loop) {
		boolean	ret = false;
		File f = new File(path);
		if (f.exists()) {
			String folderName = null;
			if ( f.exists() ) {
				try {
					String dirPath = f.getParent();
					dirPath = dirPath + File.separator;
					// Extracts next to the archive into a folder named by the path's hash; for
					// example, /sdcard/a.zip goes to /sdcard/ plus that integer, which may be
					// negative, and the same path always maps to the same folder.
					folderName = dirPath + f.getPath().hashCode();
					unzip(f,folderName);
				}
				catch(Exception e) {
					folderName = null;
				}
			}
			
			if (folderName != null) {
				String gifPath = null;
		        File dir;
		        dir = new File(folderName);
		        String[] files = dir.list(new AudioMixFilter(this));
		        if (files != null && files.length > 0) {
		        	gifPath = folderName + File.separator + files[0];
		        }
				if (gifPath != null) {
					GiftParam p = new GiftParam();
					p.id = 99;
					p.path = gifPath;
					p.type = 2;
					p.loop = loop ? 1 : 0;
					synchronized (giftQueue) {
						giftQueue.add(p);
						startNext();
						// True means the request was queued, even when another view is still
						// playing and the start is deferred.
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	@Override
	public final boolean playId(int id, boolean loop) {
		return false;
	}

	@Override
	public final void giftPlayEnded() {
		// Set before the lock is taken, so a stop waiting outside the lock sees it. The delayed
		// message 1 runs MusicSource, which removes the view and starts the next request.
		finished = true;
		synchronized (giftQueue) {
			if (handler != null) handler.sendEmptyMessageDelayed(1, 100);
		}
	}

	@Override
	public final void runOnGLThread(Runnable r) {
		glView.queueEvent(r);
	}

	@Override
	public final void showDialog(String title, String hint) {
	}

	@Override
	public final void showEditTextDialog(String title, String message, int inputMode, int inputFlag, int returnType, int maxLength) {
	}
}

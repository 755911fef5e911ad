/*
 * Shows decoded frames on a SurfaceView through a native render handle. prepareRender sets the
 * surface to RGBA and opens the gate. renderVideo then reopens the handle when format or size
 * change, copies the frame into mRenderData and starts a RenderFrameTask thread to draw it.
 * stopRender and surfaceDestroyed close the handle. Handle, buffer and gate change only under this
 * object's lock, while the holder callbacks set the created flag.
 */
package com.um.publish;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.um.media.UMMedia;

public class VideoPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final int VP_SURFACE_NONE	= 0;	/* 按图像长宽比显示 */
	private static final int VP_SURFACE_FILL	= 1;	/* 拉伸显示 */
	private static final int VP_SURFACE_ORIG	= 2;	/* 原始尺寸显示 */
	private static final int VP_SURFACE_4_3		= 3;	/* 以4:3显示 */
	private static final int VP_SURFACE_16_9	= 4;	/* 以16:9显示 */
	private static final int VP_SURFACE_16_10	= 5;	/* 以16:10显示 */
	private static final int VP_SURFACE_MAX		= 6;	/* 最大值 */
	
	private final String TAG = "VideoPreview";

	private boolean	mSurfaceCreated		= false;	/* SurfaceView是否已创建 */
	private SurfaceHolder mHolder 		= null;		/* SurfaceView持有者属性 */
	long	mVideoRender = 0;	/* videoRender渲染窗口句柄 */
	
	int		mRenderWidth 	= 0;	/* videoRender当前显示图像的宽 */
	int 	mRenderHeight	= 0;	/* videoRender当前显示图像的高 */
	int 	mRenderFormat	= 0;	/* videoRender当前显示图像的格式 */
	
	byte[]	mRenderData		= null;		/* 需要显示的解码数据 */
	boolean	mPrepareShow 	= false;	/* 是否已启动渲染完成准备就绪 */
	
	public VideoPreview(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public VideoPreview(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public VideoPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}
	
	/* 根据设置的模式来改变SurfaceView的大小 */
	protected void changeSurfaceSize(int type, int width, int height) 
	{
		/* 获取当前SurfaceView的尺寸 */
		int w = getWidth();
		int h = getHeight();
		
		/* 没有初始化前也不用处理 */
		if (width <= 0 || height <= 0 || w <= 0 || h <= 0) {
			return;
		}
		
		// Fill and unknown types keep the view size by setting the ratio to -1; original mode
		// takes the image size itself.
		if (type == VP_SURFACE_NONE) {
			/* 按图像本身的长宽比显示 */
		} else if (type == VP_SURFACE_FILL) {
			/* 填充 */
			width	= height	= -1;
		} else if (type == VP_SURFACE_ORIG) {
			/* 原始尺寸 */
			w	= width;
			h	= height;
			width	= height	= -1;
		} else if (type == VP_SURFACE_4_3) {
			width	= 4;
			height	= 3;
		} else if (type == VP_SURFACE_16_9) {
			width	= 16;
			height	= 9;
		} else if (type == VP_SURFACE_16_10) {
			width	= 16;
			height	= 10;
		} else {
			width	= height	= -1;
		}
		
		/* 处理长宽比 */
		if (width > 0 && height > 0) {
			// Fits the ratio inside the view, shrinking one side with integer division. For
			// example, a 1080x1920 view with a 640x480 image gives 0.5625, which is below 1.33, so
			// h becomes 1080*480/640 = 810.
			if ((double)w / h > (double)width / height) {
				w = h * width / height;
			} else {
				h = w * height / width;
			}
		}
		
		/* 更改SurfaceView尺寸 */
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width	= w;
		params.height	= h;
		setLayoutParams(params);
		invalidate();
	}

	/* 判断SurfaceView是否已创建 */
	public boolean issurfaceCreated() {
		return mSurfaceCreated;
	}
	
	/* 启动显示 */
	public void prepareRender() {
		synchronized(this) {
			mHolder.setFormat(PixelFormat.RGBA_8888);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			
			mPrepareShow = true;
		}
	}
	
	/* 显示当前解码帧 */
	public void renderCurrentFrame() {
		// Each frame starts a new thread. renderVideo calls this while holding the lock, so the
		// draw waits until renderVideo returns.
		new Thread(new RenderFrameTask(this)).start();
	}
	
	/* 渲染视频 */
	public void renderVideo(byte[] data, int format, int width, int height)
	{
		/* 未创建或者正在创建时，直接返回 */
		if (!mSurfaceCreated || mHolder.isCreating()) {
			return;
		}
		
		synchronized (this) {
			/* 未启动渲染时(关闭前) */
			if (!mPrepareShow) {
				return;
			}
			
			/* 分辨率或格式变化时需新创建 */
			if (format != mRenderFormat || width != mRenderWidth || height != mRenderHeight) {
				/* 改变SurfaceView分辨率 */
				changeSurfaceSize(0, width, height);
				/* 清空当前帧数据 */
				mRenderData			= null;
				/* 删除之前的渲染窗口 */
				if (0 != mVideoRender) {
					// Closing here makes the next block reopen the handle, and allocate a new
					// buffer, for the new format and size.
					UMMedia.PlayerVRenderClose(mVideoRender);
					mVideoRender	= 0;
				}
			}
			
			/* 创建渲染窗口 */
			if (0 == mVideoRender) {
				mVideoRender	= UMMedia.PlayerVRenderOpen(format, width, height);
				UMMedia.PlayerVRenderSetView(mVideoRender, this);
				mRenderWidth	= width;
				mRenderHeight	= height;
				mRenderFormat	= format;
				/* 重新创建帧数据的内存区域 */
				mRenderData		= new byte[(mRenderWidth * mRenderHeight)<<2];
			}
			
			// The buffer holds width*height*4 bytes, so 640x480 gives 1228800. data is copied by
			// its own length and must not be longer. Null data redraws what the buffer already
			// holds.
			if (data != null) {
				System.arraycopy(data, 0, mRenderData, 0, data.length);
			}
			
			/* 渲染解码数据 */
			renderCurrentFrame();
		}
	}
	
	/* 停止视频渲染 */
	public void stopRender() {
		synchronized(this) {
			/* 清掉触控播发的句柄 */
			setOnTouchListener(null);
			
			/* 释放渲染窗口 */
			if (0 != mVideoRender) {
				UMMedia.PlayerVRenderClose(mVideoRender);
				mVideoRender	= 0;
			}

			// The format is restored only if prepareRender changed it. mRenderData is kept, but
			// RenderFrameTask returns early once mPrepareShow is false.
			if (mPrepareShow) {
				/* 设置成默认的类型 */
				mHolder.setFormat(PixelFormat.RGB_565);
				mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			}
			
			/* 恢复初始状态 */
			mRenderWidth	= 0;
			mRenderHeight	= 0;
			mRenderFormat	= 0;
			mPrepareShow	= false;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mSurfaceCreated	= true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated	= true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the handle is closed and the size and format fields remain. A later renderVideo
		// with the same frame passes the change check, but still reopens the handle and buffer
		// because the handle is 0.
		mSurfaceCreated	= false;
		
		synchronized (this) {
			/* 释放渲染窗口 */
			if (0 != mVideoRender) {
				UMMedia.PlayerVRenderClose(mVideoRender);
				mVideoRender	= 0;
			}
		}
	}
}

/*
 * Base for gift animations drawn on a translucent SurfaceView kept above other windows. The
 * surface callbacks drive a drawing thread: surfaceCreated starts one when none is running, and
 * surfaceDestroyed clears the ready flag and stops it. Stopping the thread tells the listener that
 * the animation finished. Subclasses supply draw and drawFrame.
 */
package com.um.ushow.room.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 礼物动画基础类
 */
public abstract class FlashView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Set by startDrawThread and cleared by stopDrawThread; it keeps surfaceCreated from starting
	 * a second thread and makes a second stop do nothing.
	 */
	protected boolean running; // 线程是否正在运行标志

	protected boolean surfaceReady; // 界面是否就绪的标志

	protected DrawThread drawThread; // 渲染线程

	protected Context context; // 上下文

	protected Paint paint; // 画笔

	protected FlashListener listener;

	public FlashView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FlashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public FlashView(Context context, AttributeSet attr) {
		super(context, attr, 0);
		this.context = context;
		init();
	}

	private void init() {
		paint = new Paint();																								//初始化画刷
		setZOrderOnTop(true);																								//将surfaceView置于顶层
		setKeepScreenOn(true);																								//保持屏幕常亮
		getHolder().setFormat(PixelFormat.TRANSLUCENT);																		//surfaceView 背景透明
		getHolder().addCallback(this);																						//设置surfaceView 回调对象
	}

	/**
	 * Acts only while running. It clears the flag, then waits for the thread to end before
	 * dropping it, so the listener hears onFlashFinished after drawing has stopped, and at most
	 * once per started thread.
	 */
	protected void stopDrawThread() {
		if (running) {																										// 停止渲染线程
			running = false;
			try {
				drawThread.join();
			} catch (InterruptedException e) {}
			drawThread = null;
			if (listener != null) {
				listener.onFlashFinished();																					// 通知完成渲染
			}
		}
	}

	@Override
	public abstract void draw(Canvas canvas);

	public abstract void drawFrame(int sitOffset, BitmapDrawable bitmap);

	public void setListener(FlashListener listener) {
		this.listener = listener;
	}

	/**
	 * Passes this view both as the surface owner and as the object to draw, along with the holder;
	 * running is set only after start returns.
	 */
	protected void startDrawThread() {
		drawThread = new DrawThread(this, getHolder(), this);																// 创建一个新的线程
		drawThread.start();
		running = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (!running) {																										// 当Surface被创建的时候开始渲染
			startDrawThread();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceView销毁时清除就绪标志
		surfaceReady = false;
		stopDrawThread();																									// 停止渲染线程
	}
	

}

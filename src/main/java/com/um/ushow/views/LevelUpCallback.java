/*
 * Drives the level-up animation on the worker thread whose handler PopupContentLayout creates.
 * Message 1 loads bitmaps, star offsets, particles and sparks, allocates two frame buffers, draws
 * a frame into each and starts the loop. Each message 2 asks the UI handler to show the last
 * finished buffer, draws the next one and reschedules itself after owner.id milliseconds. Any
 * other message, sent as 3 on detach, stops the loop and recycles the bitmaps.
 */
package com.um.ushow.views;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.util.Random;

/** 绘图线程回调 */
class LevelUpCallback implements Handler.Callback {
	final PopupContentLayout view;
	
	LevelUpCallback(PopupContentLayout view) {
		this.view = view;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		/** 初始化 */
		if (msg.what == 1) {
			// If the image view had no size at attach time, the frame falls back to the screen
			// width and a height of 300 times the display density.
			if (view.viewWidth < 1 || view.viewHeight < 1) {
				final DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
				view.viewWidth = dm.widthPixels;
				view.viewHeight = (int) (300 * dm.density);
				view.bufferOne = Bitmap.createBitmap(dm.widthPixels, (int) dm.density * 300, Bitmap.Config.ARGB_8888);
				view.bufferTwo = Bitmap.createBitmap(dm.widthPixels, (int) dm.density * 300, Bitmap.Config.ARGB_8888);
			}
			
			view.bufferOne = Bitmap.createBitmap(view.viewWidth, view.viewHeight, Bitmap.Config.ARGB_8888);
			view.bufferTwo = Bitmap.createBitmap(view.viewWidth, view.viewHeight, Bitmap.Config.ARGB_8888);
			
			if (view.backgroundBitmaps == null) {
				final int len = 4;
				view.backgroundBitmaps = new Bitmap[len];
				for (int i = 0; i < len; i++) {
					view.backgroundBitmaps[i] = view.loadBitmap(view.backgroundIds[i]);
				}
			}
			
			int len = view.starIds.length;
			if (view.starBitmaps == null) {
				view.starBitmaps = new Bitmap[len];
				for (int i = 0; i < len; i++) {
					view.starBitmaps[i] = view.loadBitmap(view.starIds[i]);
				}
			}
			
			if (view.starPositions == null) {
				// drawFrame applies these offsets cumulatively: 0 to 3 chain from the centre and 4
				// to 6 from the right edge.
				view.starPositions = new PointBase[7];
				view.starPositions[0] = new PointBase(view.owner.dp(50), view.owner.dp(30));
				view.starPositions[1] = new PointBase(view.owner.dp(-15), view.owner.dp(25));
				view.starPositions[2] = new PointBase(view.owner.dp(65), view.owner.dp(-5));
				view.starPositions[3] = new PointBase(view.owner.dp(-30), view.owner.dp(25));
				view.starPositions[4] = new PointBase(view.owner.dp(-60), view.owner.dp(-5));
				view.starPositions[5] = new PointBase(view.owner.dp(-5), view.owner.dp(45));
				view.starPositions[6] = new PointBase(view.owner.dp(30), view.owner.dp(-20));
			}
			
			Random r = new Random();
			if (view.particles == null) {
				view.particles = new FadingSprite[20];
				int offy = view.owner.dp(50) / 10;
				int tpy = -view.owner.dp(75);
				int px = view.owner.dp(9);
				int bsx = view.owner.dp(110);
				int jitter = view.owner.dp(30);
				// Particles i and i+10 share the y value tpy - (i mod 10) * offy, while x steps by
				// px from -bsx; t cycles 0.2, 0.4, 0.6, 0.8.
				for (int i = 0; i < 20; i++) {
					int x = i * px - bsx;
					int tmp = i < 10 ? i : i - 10;
					int y = tpy - tmp * offy;
					
					float t = (i % 4 + 1) * 0.2F;
					FadingSprite particle = new FadingSprite(r, t, t, x, view.jitter(x, r, i > 20 ? jitter : 0), y);
					view.particles[i] = particle;
				}
			}
			
			if (view.sparks == null) {
				view.sparks = new FloatingBitmap[10];
				// offx runs -1, -0.85 and so on up to 0.35 across the ten sparks.
				float offx = -1;
				for (int i = 0; i < 10; i++) {
					view.sparks[i] = new FloatingBitmap(r.nextFloat() + 0.2F, offx, view.owner.dp(r.nextInt(50) - 25),
							r.nextInt(4) + 2, r.nextInt(2) + 5);
					offx += 0.15F;
				}
			}
			// Each drawFrame fills one buffer and flips useBufferOne, so two calls leave both
			// buffers holding a frame.
			view.drawFrame();
			view.drawFrame();
			view.workHandler.sendEmptyMessage(2);
			
		}
		/** 逻辑开始 */
		else if (msg.what == 2) {
			view.uiHandler.sendEmptyMessage(2);
			view.drawFrame();
			// The loop continues until the stop message removes this pending message.
			view.workHandler.sendEmptyMessageDelayed(2, view.owner.id);
		}
		/** 停止 & 清理 */
		else {
			view.uiHandler.removeMessages(2);
			view.workHandler.removeMessages(2);
			view.releaseBitmaps();
		}
		
		return true;
	}
	
}

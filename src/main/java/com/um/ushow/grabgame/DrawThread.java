package com.um.ushow.grabgame;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/*
 * 定义一个游戏线程
 */
public class DrawThread extends Thread {
	RedBagView game;
	SurfaceHolder holder;
	boolean running;

	/**
	 * The parent argument is never stored; only game and holder are used.
	 */
	public DrawThread(RedBagView parent, RedBagView game,
			SurfaceHolder holder) {
		this.game = game;
		this.holder = holder;
		running = true;
	}

	public void stopDrawing() {
		running = false;
	}

	@Override
	public void run() {
		// Loops until stopDrawing() clears running, drawing one frame per pass with a pause of
		// about 30 ms after each one.
		while (running) {
			Canvas c = null;
			try {
				c = holder.lockCanvas(null);
				// Synchronization is necessary.
				synchronized (holder) {
					game.drawBags(c);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// do this in a finally so that if an exception is
				// thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			// 每帧之间暂停约30毫秒
			try {
				Thread.sleep(30);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Frame animation whose position is driven by a separate physics thread. The constructor stores
 * the start point and frame list, then at once starts a MotionThread that keeps rewriting
 * currentY. Each draw call blits the current frame at (currentX, currentY) and steps to the next
 * frame.
 */
package com.um.ushow.grabgame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * 定义一个Bitmap动画类
 */
public class BitmapAnimation {
	AnimationListener listener;
	int startX = 0;
	int startY = 0;
	float offsetX = 0;
	float initialVelocity = 0;
	MotionThread motionThread;
	int currentX;
	int currentY;
	float offsetY = 0;
	float velocity = 0;
	int state = 0;
	ArrayList frames;
	int frameIndex;
	int frameCount;
	boolean finished;

	public BitmapAnimation(AnimationListener listener, int posX, int posY,
			ArrayList bitmap, float initSpeed) {
		this.listener = listener;
		this.startX = posX;
		this.currentX = posX;
		this.startY = posY;
		this.currentY = posY;
		this.frames = bitmap;
		this.frameIndex = 0;
		if (frames != null)
			frameCount = frames.size();
		else
			frameCount = 0;
		finished = false;
		// initSpeed is passed to the thread as its acceleration, not stored as initialVelocity.
		motionThread = new MotionThread(this, initSpeed);
		motionThread.start();
	}

	public void draw(Canvas canvas) {
		if (frameCount > frameIndex) {
			canvas.drawBitmap((Bitmap) frames.get(frameIndex), currentX,
					currentY, null);
			frameIndex++;
		} else {
			frameIndex = 0;
			// The index resets to 0 once it reaches frameCount, and frame 0 is drawn.
			canvas.drawBitmap((Bitmap) frames.get(frameIndex), currentX,
					currentY, null);
		}
	}
}

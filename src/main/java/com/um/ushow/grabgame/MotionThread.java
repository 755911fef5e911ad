/*
 * Free-fall driver that keeps recomputing an animation's y position and speed from elapsed time.
 * It stops once y reaches RedBagView.screenHeight and reports the finish to the animation's
 * listener.
 */
package com.um.ushow.grabgame;

// 自由落体运动的线程
public class MotionThread extends Thread {
	BitmapAnimation animation;
	boolean running;
	float acceleration;
	double startTime;
	double currentTime;

	public MotionThread(BitmapAnimation animation, float acceleration) {
		this.acceleration = acceleration;
		this.animation = animation;
		running = true;
		startTime = currentTime = System.nanoTime();
	}

	@Override
	public void run() {
		while (running) {
			currentTime = System.nanoTime();
			// Nanoseconds become seconds; with initialVelocity 0, acceleration 100 and timeDiff 2,
			// currentY becomes startY + 200.
			double timeDiff = (currentTime - startTime) / 1000 / 1000 / 1000;
			animation.currentY = (int) (animation.startY
					+ animation.initialVelocity * timeDiff + timeDiff
					* timeDiff * acceleration / 2);
			animation.velocity = (float) (animation.initialVelocity + acceleration
					* timeDiff);
			if (animation.currentY >= RedBagView.screenHeight) {
				running = false;
				if (animation.listener != null) {
					animation.listener.onFinished();
					// finished is set only when a listener exists.
					animation.finished = true;
				}
			}
		}
		try {
			Thread.sleep(30);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

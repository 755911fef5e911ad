/*
 * Contract for a camera frame source: start, stop, frame rate, camera switching and preview
 * status.
 */
package com.um.publish;

public interface FrameSource {

	void setFrameRate(int rate);

	boolean start();

	void stop();

	boolean switchCamera();

	boolean isPreviewing();
}

package com.um.gift;

import android.widget.RelativeLayout;

/**
 * Plays one gift effect and hands its current frame to captureFrame: params [0] gets the frame's
 * byte count (only the size when data is null or too small), [1] width, [2] height, [3] format.
 */
public interface EffectPlayer {
	/**
	 * Returns the bytes written, 0 when none; params is filled either way, so a caller can size
	 * data from params[0].
	 */
	int captureFrame(byte[] data, int[] params);

	void setLayout(RelativeLayout layout);

	void setListener(EncodeStage listener);

	void setSize(int width, int height);

	void stop();

	boolean playFile(String path, boolean loop);

	boolean playId(int id, boolean loop);
}

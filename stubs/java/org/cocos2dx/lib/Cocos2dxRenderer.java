package org.cocos2dx.lib;

/**
 * Stand-in for the customised cocos2d-x renderer of the gift effects (an engine that is not
 * rebuilt): it keeps the gift to play and its frame size, and its screenshots are frames of that
 * size (RGBA, 4 bytes a pixel), transparent but for the placeholder of the missing scene: an opaque
 * magenta square in the middle half.
 */
public class Cocos2dxRenderer {
	/** UMMedia's 32-bit RGB frame format. */
	static final int FORMAT_RGB32 = 30;

	static int width = 480;
	static int height = 480;

	int giftType;
	int giftId;
	String giftPath;
	int loop;

	public void setGiftParam(int type, int id, String path, int loop) {
		giftType = type;
		giftId = id;
		giftPath = path;
		this.loop = loop;
	}

	public void setGifShowSize(int width, int height) {
		Cocos2dxRenderer.width = width;
		Cocos2dxRenderer.height = height;
	}

	/**
	 * params: [0] the frame's byte count, [1] width, [2] height, [3] format. With no buffer (or one
	 * too small) only the size is reported.
	 */
	public static void runScreenShot(byte[] data, int[] params) {
		int size = width * height * 4;
		params[0] = size;
		params[1] = width;
		params[2] = height;
		params[3] = FORMAT_RGB32;
		if (data != null && data.length >= size) {
			java.util.Arrays.fill(data, 0, size, (byte) 0);
			for (int y = height / 4; y < height * 3 / 4; y++) {
				for (int x = width / 4; x < width * 3 / 4; x++) {
					int i = (y * width + x) * 4;
					data[i] = (byte) 255;
					data[i + 2] = (byte) 255;
					data[i + 3] = (byte) 255;
				}
			}
		}
	}
}

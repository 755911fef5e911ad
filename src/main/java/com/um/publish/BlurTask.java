package com.um.publish;

import java.util.concurrent.Callable;

/**
 * One pass of the watermark blur over this task's share of the frame (4 bytes a pixel): pass 1
 * blurs the rows of the share horizontally, pass 2 its columns vertically, each pixel becoming the
 * mean of the radius pixels on either side of it within the line.
 */
final class BlurTask implements Callable<Void> {
	private final byte[] pixels;
	private final int width;
	private final int height;
	private final int radius;
	private final int parts;
	private final int index;
	private final int pass;

	BlurTask(byte[] pixels, int width, int height, int radius, int parts, int index, int pass) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		this.radius = radius;
		this.parts = parts;
		this.index = index;
		this.pass = pass;
	}

	@Override
	public Void call() {
		int lines = pass == 1 ? height : width;
		// Integer bounds split the lines with no gap or overlap: 10 lines in 3 parts give 0-2, 3-5
		// and 6-9.
		for (int line = lines * index / parts; line < lines * (index + 1) / parts; line++) {
			if (pass == 1) {
				blurLine(line * width * 4, 4, width);
			} else {
				// Down a column, neighbouring pixels lie a whole row, width*4 bytes, apart.
				blurLine(line * 4, width * 4, height);
			}
		}
		return null;
	}

	private void blurLine(int start, int step, int count) {
		// Prefix sums per channel: sums[i*4+c] is the total of the first i pixels.
		int[] sums = new int[(count + 1) * 4];
		for (int i = 0; i < count; i++) {
			for (int c = 0; c < 4; c++) {
				sums[(i + 1) * 4 + c] = sums[i * 4 + c] + (pixels[start + i * step + c] & 0xff);
			}
		}
		for (int i = 0; i < count; i++) {
			// The window shrinks at the ends: with radius 2, pixel 0 averages pixels 0 to 2.
			int lo = Math.max(0, i - radius);
			int hi = Math.min(count - 1, i + radius);
			for (int c = 0; c < 4; c++) {
				// All sums are taken before this loop, so writing in place does not feed blurred
				// values back.
				pixels[start + i * step + c] = (byte) ((sums[(hi + 1) * 4 + c] - sums[lo * 4 + c]) / (hi - lo + 1));
			}
		}
	}
}

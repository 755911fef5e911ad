package com.um.ushow.views.core;

import android.content.res.Resources;

/** Sizes of the layer editor in pixels: the corner dots, their touch area, the image border. */
public class Dimens {

	private static int dp(float dp) {
		// Rounds to nearest: 9 dp at density 1.5 is 13.5, giving 14. System metrics need no
		// Context.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dotRadius() {
		return dp(12);
	}

	public static int dotInnerRadius() {
		return dp(9);
	}

	/** Added to the dot radius for touches, so the dots are easier to hit than they look. */
	public static int touchExtra() {
		return dp(8);
	}

	public static int imagePadding() {
		return dp(4);
	}

	public static int borderWidth() {
		// At least 1 px, even below density 0.5.
		return Math.max(1, dp(1));
	}
}

/*
 * Base for share destinations: share starts sharing text, a link and images, and isAvailable
 * reports whether the destination works on a context.
 */
package com.share;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public abstract class ShareTarget {
	public abstract boolean share(String title, String summary,
			String targetUrl, Bitmap bitmap,
			ArrayList<String> imageUrls);

	public abstract boolean isAvailable(Context context);
}

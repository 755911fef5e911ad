/*
 * Provides drawables for images in Html-parsed text, scaled so their height matches the TextView's
 * text size. A drawable that loadDrawableUnsized returns is used right away. Otherwise a
 * transparent ColorDrawable is returned and an async load is started; its ImageSpanUpdater
 * replaces that placeholder's span in the builder when the image arrives.
 */
package com.um.ushow.feed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.um.ushow.util.ImageWorker;

class HtmlImageGetter implements Html.ImageGetter {
	private final TextView textView;
	private final SpannableStringBuilder builder;

	HtmlImageGetter(TextView v, SpannableStringBuilder ssb) {
		textView = v;
		builder = ssb;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		Drawable retval;
		
		if (TextUtils.isEmpty(source)) {
			retval = new ColorDrawable(0);
		} else {
			retval = ImageWorker.getInstance().loadDrawableUnsized(source);
			if (retval == null) {
				retval = new ColorDrawable(0);
			} else {
				// For example, a text size of 42px and a 21x14 image give a ratio of 3 and bounds
				// of 63x42.
				float ratio = textView.getTextSize() / retval.getIntrinsicHeight();
				retval.setBounds(0, 0, 
						(int)(retval.getIntrinsicWidth() * ratio), 
						(int)(retval.getIntrinsicHeight() * ratio));
			}
			
			// Only a placeholder triggers the async load, so an image returned by
			// loadDrawableUnsized is not fetched again.
			if (retval instanceof ColorDrawable) {
				ImageWorker iw = new ImageWorker(textView.getContext(), null, true);
				iw.setLoadCallback(new ImageSpanUpdater(this, builder, retval, textView));
				iw.loadImageAsync(source, textView);
			}
		}
		
		return retval;
	}
}

/*
 * ImageView that keeps its context and installs a SpinnerClickListener built from itself. Its
 * popup window, width, switch flag and click-listener fields are package-visible and are never
 * written in this class.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SpinnerImageView extends ImageView {
	private Context context;
	boolean switchEnabled;

	CustomPopupWindow popupWindow;
	int popupWidth;
	OnViewClickListener onViewClickListener;

	public SpinnerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpinnerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOnClickListener(new SpinnerClickListener(this));
	}

}

/*
 * RelativeLayout that installs a SpinnerButtonClickListener on itself in every constructor and
 * keeps a position, a SpinnerListener and a SpinnerPopup in package-visible fields. showPopup
 * records the position and listener, then builds a SpinnerPopup from this view. The three-argument
 * constructor calls it at once.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SpinnerButton extends RelativeLayout {
	private Context context;
	int position;
	int state;
	SpinnerListener listener;
	SpinnerPopup popup;

	public void dismissPopup() {
		if (popup != null) {
			popup.dismiss();
		}
	}

	public void showPopup(int position, SpinnerListener listener) {
		this.listener = listener;
		this.position = position;
		try {
			// If construction throws, the error is only printed and the popup field keeps its
			// previous value.
			popup = new SpinnerPopup(this, context);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SpinnerButton(Context context, int position, SpinnerListener listener) {
		super(context);
		init(context);
		showPopup(position, listener);
	}

	public SpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SpinnerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOnClickListener(new SpinnerButtonClickListener(this));
	}

}

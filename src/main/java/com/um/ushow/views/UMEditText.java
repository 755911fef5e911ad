package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The app's input box (emoticon spans are inserted into its text by EmoticonPanel). Touching it
 * brings up the soft keyboard: the listener then gets onStateChanged(true), so that the owner
 * closes its emoticon panel.
 */
public class UMEditText extends EditText {
	private OnBooleanChangeListener listener;

	public UMEditText(Context context) {
		super(context);
	}

	public UMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UMEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * null stops the notices.
	 */
	public void setOnBooleanChangeListener(OnBooleanChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down of a touch counts, and the notice comes before EditText handles it, which
		// still happens. Every tap notifies again.
		if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
			listener.onStateChanged(true);
		}
		return super.onTouchEvent(event);
	}
}

/*
 * WebView for game display: each constructor runs the base setup first, then applySettings hides
 * the vertical scrollbar, clears the background, turns off light touch and zoom, and raises render
 * priority.
 */
package com.um.h5game;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

/**
 * H5游戏显示的webview
 */
public class H5GameWebView extends H5WebView {

	public H5GameWebView(Context context) {
		super(context);
		applySettings();
	}

	public H5GameWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySettings();
	}

	public H5GameWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applySettings();
	}

	private void applySettings() {
		this.setVerticalScrollBarEnabled(false);
		this.makeTransparent();
		WebSettings settings = this.getSettings();
		settings.setLightTouchEnabled(false);
		settings.setSupportZoom(false);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}
}

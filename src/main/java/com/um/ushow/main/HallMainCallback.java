/*
 * Key-event hook; HtmlTabFragment installs one on UShow while its tab is visible.
 */
package com.um.ushow.main;

import android.view.KeyEvent;

public interface HallMainCallback {
	public boolean onKeyEvent(int keyCode, KeyEvent event);
}

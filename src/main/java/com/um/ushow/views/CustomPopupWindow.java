/*
 * A subclass of the platform PopupWindow that adds no fields or behaviour.
 */
package com.um.ushow.views;

import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
}

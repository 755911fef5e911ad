/*
 * Callback receiving the view that was clicked by the user.
 */
package com.um.ushow.views;

import android.view.View;

public interface OnViewClickListener {

	void onClick(View v);
}

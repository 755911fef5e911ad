/*
 * Handles a tap on a drop-down row by closing the menu; only a row other than the current one
 * updates the title, the menu's selectedIndex and the listener.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.widget.AdapterView;

class DropDownItemClickListener implements AdapterView.OnItemClickListener {

	final DropDownMenu menu;

	DropDownItemClickListener(DropDownMenu _menu) {
		this.menu = _menu;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		menu.hideMenu();
		// Re-tapping the current row fires no callback.
		if (menu.selectedIndex == position) {
			return;
		}
		menu.titleView.setText(menu.items[position]);
		menu.selectedIndex = position;
		menu.itemListener.onItemSelected(menu.selectedIndex,
				menu.items[position]);
	}

}

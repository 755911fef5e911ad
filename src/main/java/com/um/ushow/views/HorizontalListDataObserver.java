/*
 * Forwards adapter notifications to HorizontalListView.
 */
package com.um.ushow.views;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver{

	final HorizontalListView listView;
	
    HorizontalListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
    public void onChanged() {
        // A change marks the data dirty and keeps the current position, whereas invalidation
        // resets the list; both clear lowDataNotified and the pressed child, then request redraw
        // and relayout.
        listView.dataChanged = true;
        listView.lowDataNotified = false;
        listView.releasePressedChild();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.lowDataNotified = false;
        listView.releasePressedChild();
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
}

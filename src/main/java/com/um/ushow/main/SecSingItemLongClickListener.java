package com.um.ushow.main;

import android.view.View;

import com.um.ushow.dialog.DeleteConfirmDialog;

class SecSingItemLongClickListener implements View.OnLongClickListener {

    final SecSingListAdapter adapter;

    SecSingItemLongClickListener(SecSingListAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean onLongClick(View arg0) {
        // A long press also hides the guide overlay.
        if (adapter.activity.guideLayout.getVisibility() != View.GONE) {
            adapter.activity.guideLayout.setVisibility(View.GONE);
        }
        int position = (Integer)arg0.getTag();
        // Stored so the delete listener and callback act on this item.
        adapter.selectedIndex = position;
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(adapter.activity, 2,
                new SecSingDeleteListener(this));
        dialog.show();
        return true;
    }
}

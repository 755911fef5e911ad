package com.um.ushow.main;

import android.view.View;

import com.um.ushow.httppacket.ItemParser;
import com.um.ushow.secsing.SingDetailsActivity;

class SecSingItemClickListener implements View.OnClickListener {

    final SecSingListAdapter adapter;

    SecSingItemClickListener(SecSingListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View arg0) {
        // The tag holds the item index set in bindItem. Null items are ignored.
        int position = (Integer)arg0.getTag();
        ItemParser item = (ItemParser) adapter.items.get(position);
        if (item != null) {
            SingDetailsActivity.start(adapter.activity, item.id);
        }
    }
}

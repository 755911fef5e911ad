package com.um.ushow.main;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.ItemParser;
import com.ys.youshow.R;

class SecSingDeleteListener implements DialogInterface.OnClickListener {

    final SecSingItemLongClickListener owner;

    SecSingDeleteListener(SecSingItemLongClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is compared with a view id. Cancel does nothing, and any other value deletes.
        int id = which;
        switch (id) {
            case R.id.cancel_btn:
                break;
            // 确定删除
            default:
                // Deletes the item at selectedIndex under request id 1000.
                UShowApp.getInstance().getRequestManager().requestDelSing(new SecSingDeleteCallback(this), 1000,
                        ((ItemParser) owner.adapter.items.get(owner.adapter.selectedIndex)).id);
                break;
        }
    }
}

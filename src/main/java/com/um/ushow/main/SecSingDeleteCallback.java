package com.um.ushow.main;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.ShareStore;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.ItemParser;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SecSingDeleteCallback implements PacketCallback {

    final SecSingDeleteListener owner;

    SecSingDeleteCallback(SecSingDeleteListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(int status, String detail, int requestId) {
        // Any status callback shows the failure toast.
        UShowHelper.showToast(owner.owner.adapter.activity.getString(R.string.delete_fail), 2000);
    }

    @Override
    public void onResponse(HttpResponse2 response, int requestId) {
        if (response.isSuccess()) {
            // The index is bounds-checked before removal. The success toast shows even when it is
            // out of range.
            if (owner.owner.adapter.items != null && owner.owner.adapter.selectedIndex >= 0 && owner.owner.adapter.selectedIndex < owner.owner.adapter.items.size()) {
                ItemParser item = (ItemParser) owner.owner.adapter.items.get(owner.owner.adapter.selectedIndex);
                if (item != null) {
                    // The share entry is removed before the item leaves the list, while the item
                    // is still reachable.
                    ShareStore.removeShare(item.id);
                }
                // An int argument removes by position, not by object.
                owner.owner.adapter.items.remove(owner.owner.adapter.selectedIndex);
                owner.owner.adapter.notifyDataSetChanged();
            }
            UShowHelper.showToast(owner.owner.adapter.activity.getString(R.string.delete_success), 2000);
        } else {
            UShowHelper.showToast(owner.owner.adapter.activity.getString(R.string.delete_fail), 2000);
        }
    }
}

/*
 * Left-button handler for GuessPopup's result-code-1 prompt; a click opens the charge category
 * from the popup's chat activity.
 */
package com.um.ushow.widget;

import android.content.DialogInterface;

import com.um.ushow.util.UShowHelper;

class TopUpClickListener implements DialogInterface.OnClickListener {
    final GuessPopup owner;

    TopUpClickListener(GuessPopup owner) {
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UShowHelper.openChargeCategory(owner.chatActivity);
    }
}

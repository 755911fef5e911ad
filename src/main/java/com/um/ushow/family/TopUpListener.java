/*
 * Dialog button listener that opens the app's charge category screen from the family activity.
 */
package com.um.ushow.family;

import android.content.DialogInterface;

import com.um.ushow.util.UShowHelper;

class TopUpListener implements DialogInterface.OnClickListener {

    final FamilyActivity activity;
    
    TopUpListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        UShowHelper.openChargeCategory(activity);
    }

}

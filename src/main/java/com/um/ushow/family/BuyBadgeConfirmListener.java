/*
 * Handles the confirm button of the badge-purchase dialog. It shows a waiting indicator, then
 * sends a family approve request for the current family and user, storing the returned id in the
 * activity's requestId.
 */
package com.um.ushow.family;

import android.content.DialogInterface;

import com.ys.youshow.R;

class BuyBadgeConfirmListener implements DialogInterface.OnClickListener {

    final FamilyActivity activity;
    
    BuyBadgeConfirmListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showLoading(activity.getString(R.string.buy_badge_waiting));
        activity.requestId = activity.app.getRequestManager().requestFamilyApproveType4(activity,
                activity.familyId, activity.app.getUid(), 5);
    }

}

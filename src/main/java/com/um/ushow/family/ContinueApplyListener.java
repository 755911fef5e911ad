/*
 * Handles the confirm button of the join-family dialog. It logs the join statistic, shows a
 * waiting indicator, and sends a present-by-flag request for the current family and user through
 * the app's request manager.
 */
package com.um.ushow.family;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

class ContinueApplyListener implements DialogInterface.OnClickListener {

    final FamilyActivity activity;
    
    ContinueApplyListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        StatisticsReporter.logJoinFamily();
        activity.showLoading(activity.getString(R.string.join_family_waiting));
        activity.app.getRequestManager().requestPresentByFlag(activity,
                activity.familyId, activity.app.getUid(), true, 2);
    }

}

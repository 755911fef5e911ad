/*
 * Dialog button listener. Whichever button is pressed, it calls the statistics reporter's
 * logEvent18 with 9 and then opens the charge category from the broadcast activity.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;

class DialogClickListener implements DialogInterface.OnClickListener
{
    final SendFullBroadcastActivity activity;

    DialogClickListener(SendFullBroadcastActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	StatisticsReporter.logEvent18(9);
        UShowHelper.openChargeCategory(this.activity);
    }
}

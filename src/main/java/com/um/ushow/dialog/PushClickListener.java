/*
 * Handles the push dialog's confirm button. It dismisses the dialog, logs the push id, then acts
 * on the priority: 1 opens charging with the icon field parsed as an amount, 2 opens the chat room
 * whose id is the icon field, and 3 opens an announcement page at annUrl. The optional callback's
 * primary handler runs afterward.
 */
package com.um.ushow.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;

class PushClickListener implements View.OnClickListener {

    final PushDialog dialog;

    PushClickListener(PushDialog pushDialog) {
        dialog = pushDialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // A non-numeric icon field throws while parsing, so the catch skips both the navigation
        // and onPrimaryClick.
        try {
            StatisticsReporter.logEvent24(dialog.pushData.id);
            if (dialog.pushData.getPriority() == 1) {
                int amount = Integer.parseInt(dialog.pushData.getIcon());
                UShowHelper.openCharge(dialog.getContext(), amount);
            } else if (dialog.pushData.getPriority() == 2) {
                Intent intent = new Intent(dialog.getContext(), ChatRoomActivity.class);
                intent.putExtra("roomid",
                        Long.parseLong(dialog.pushData.getIcon()));
                dialog.getContext().startActivity(intent);
            } else if (dialog.pushData.getPriority() == 3) {
                Intent intent = new Intent(dialog.getContext(), AnnouncementActivity.class);
                Bundle b = new Bundle();
                b.putString("AnnURL", dialog.pushData.annUrl);
                intent.putExtras(b);
                dialog.getContext().startActivity(intent);
            }

            // The callback runs for any priority, including values that trigger no navigation.
            if (dialog.callback2 != null) {
                dialog.callback2.onPrimaryClick(v, dialog.pushData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

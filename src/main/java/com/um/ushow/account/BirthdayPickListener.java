/*
 * Handles a date chosen for the birthday on the person-edit screen. PersonEditActivity.parseDate
 * folds the year, month and day into one long. Only when that value differs from the user's
 * current birthday does it send an edited copy of the user to the server, with a loading prompt
 * showing.
 */
package com.um.ushow.account;

import android.widget.DatePicker;

import com.um.ushow.dialog.DateSetListener;
import com.ys.youshow.R;

class BirthdayPickListener implements DateSetListener {
    final PersonEditActivity activity;

    BirthdayPickListener(PersonEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month,
            int dayOfMonth) {
        long birthday = PersonEditActivity.parseDate(year, month, dayOfMonth);
        if (activity.user.getBirthday() != birthday) {
            // The change is made on a copy stored in editedUser, so activity.user itself is left
            // unchanged here. The request handle goes into requestId.
            activity.editedUser = activity.user.copy();
            activity.editedUser.setBirthday(birthday);
            activity.showLoading(activity.getString(R.string.modify_userinfo_wait));
            activity.requestId = activity.app.getRequestManager().requestSetInfo(
                    activity.editedUser, activity.app.getToken(), activity,
                    R.id.set_birthday);
        }
    }
}

/*
 * Dialog button handler that opens SetUserNameActivity from the task fragment, passing the stored
 * enterId. The result returns to that fragment under request code 8801.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.um.ushow.account.SetUserNameActivity;

class SetUserNameClickListener implements DialogInterface.OnClickListener {
    private final int enterId;
    final TaskFragment fragment;

    SetUserNameClickListener(TaskFragment taskFragment, int i) {
        fragment = taskFragment;
        enterId = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.getActivity(), SetUserNameActivity.class);
        intent.putExtra("enterId", enterId);
        fragment.startActivityForResult(intent, 8801);
    }
}

/*
 * Sends a task fragment's back-button click to its hosting TaskActivity when the fragment was
 * opened with "from" equal to 1, otherwise to the shared UShow instance.
 */
package com.um.ushow.main.fragment;

import android.view.View;

import com.um.ushow.main.TaskActivity;
import com.um.ushow.main.UShow;

class BackButtonListener implements View.OnClickListener {
    final TaskFragment fragment;

    BackButtonListener(TaskFragment taskFragment) {
        fragment = taskFragment;
    }

    @Override
    public void onClick(View view) {
        // getArguments is checked for null first, so a fragment created without arguments takes
        // the UShow path.
        if (fragment.getArguments() != null && fragment.getArguments().getInt("from") == 1)
            ((TaskActivity) fragment.getActivity()).onBackPressed();
        else
            UShow.instance.onBackPressed();
    }
}

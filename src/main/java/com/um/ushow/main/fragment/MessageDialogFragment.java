/*
 * Shows a loading dialog whose text is passed in the arguments under "msg". When the dialog is
 * dismissed inside a PhotoListActivity, that activity's upload is cancelled.
 */
package com.um.ushow.main.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.main.PhotoListActivity;

public class MessageDialogFragment extends DialogFragment {
    /**
     * Instances should come from here, because onCreateDialog reads the arguments without a null
     * check.
     */
    public static MessageDialogFragment newInstance(String str) {
        MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", str);
        messageDialogFragment.setArguments(bundle);
        return messageDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String str = getArguments().getString("msg");
        Dialog loadingDialog = new LoadingDialog(getActivity(), str);
        // Outside taps do not close the dialog, so only a dismiss, such as back or a call from
        // code, reaches onDismiss.
        loadingDialog.setCanceledOnTouchOutside(Boolean.valueOf(false));
        return loadingDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The type check keeps other host activities from receiving the cancel call.
        if (PhotoListActivity.class.isInstance(getActivity())) {
            ((PhotoListActivity) getActivity()).cancelUpload();
        }
    }
}

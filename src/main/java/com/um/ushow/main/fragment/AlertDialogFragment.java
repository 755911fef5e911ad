/*
 * Shows a PromptDialog whose message and buttons come from a Bundle filled by the static
 * putDialogArgs. It forwards button clicks to the hosting activity when that activity implements
 * DialogActionHandler. putDialogArgs stores the strings plus a button count based on which button
 * texts were non-null. onCreateDialog builds the dialog, registers this fragment as both button
 * listeners and lets setupDialog read the arguments back. onClick turns the clicked view id into
 * the standard negative or positive button constant before passing it on.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.um.ushow.dialog.PromptDialog;
import com.ys.youshow.R;

public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Captured in onCreateDialog, so clicks can only be forwarded after a dialog was created;
     * onClick checks its type against DialogActionHandler at click time.
     */
    private Activity host;

    /**
     * Any exception from looking up or hiding the button is swallowed, so a dialog without that
     * button is left unchanged.
     */
    private void hideButton(int which, AlertDialog alertDialog){
        Button button;
        try {
            button = alertDialog.getButton(which);
            button.setVisibility(View.GONE);
        }catch(Exception e){

        }
    }

    private void setupDialog(PromptDialog alertDialog, Bundle args) {
        String title = args.getString("dialog_title");
        String content = args.getString("dialog_content");

        if (!TextUtils.isEmpty(content)) {
            alertDialog.setMessage(content);
        }

        // The count written by putDialogArgs chooses the layout: 0 gives a cancellable dialog with
        // both buttons hidden, 1 a cancellable dialog with only the negative button, 2 a
        // non-cancellable dialog with both; any other value leaves buttons and cancel flags
        // untouched.
        switch (args.getInt("btn_count")) {
            case 0:
                alertDialog.setCancelable(Boolean.TRUE);
                alertDialog.setCanceledOnTouchOutside(Boolean.TRUE);

                hideButton(AlertDialog.BUTTON_POSITIVE, alertDialog);
                hideButton(AlertDialog.BUTTON_NEGATIVE, alertDialog);
                break;
            case 1:
                alertDialog.setCancelable(Boolean.TRUE);
                alertDialog.setCanceledOnTouchOutside(Boolean.TRUE);

                hideButton(AlertDialog.BUTTON_POSITIVE, alertDialog);
                // With one button the text is always read from the negative key; if the caller
                // passed only right text, that key is absent and the OK string is shown.
                setupButton("dialog_negive_btn", android.R.string.ok, AlertDialog.BUTTON_NEGATIVE, args, alertDialog);
                break;
            case 2:
                alertDialog.setCancelable(Boolean.FALSE);
                alertDialog.setCanceledOnTouchOutside(Boolean.FALSE);

                setupButton("dialog_negive_btn", android.R.string.ok, AlertDialog.BUTTON_NEGATIVE, args, alertDialog);
                setupButton("dialog_pos_btn", android.R.string.cancel, AlertDialog.BUTTON_POSITIVE, args, alertDialog);
                break;
        }
    }

    /**
     * Reads the caller's text from args under the given key, falls back to the string resource res
     * when it is null or empty, and registers this fragment as the listener; a failure to find the
     * button afterwards is ignored.
     */
    private void setupButton(String leftText, int res, int which, Bundle args, AlertDialog alertDialog) {
        String button = args.getString(leftText);
        alertDialog.setButton(which, TextUtils.isEmpty(button) ? getString(res) : button, this);
        Button btn;
        try {
            btn = alertDialog.getButton(which);
            btn.setVisibility(View.VISIBLE);
        }catch(Exception e){

        }
    }

    public static void putDialogArgs(String title, String content, String leftText, String rightText, Bundle args) {
        if (title != null) {
            args.putString("dialog_title", title);
        }
        if (content != null) {
            args.putString("dialog_content", content);
        }
        // Counts non-null button texts, e.g. leftText "No" and rightText null gives btn_count 1;
        // empty strings still count.
        int btnCount = 0;
        if (leftText != null) {
            args.putString("dialog_negive_btn", leftText);
            btnCount++;
        }
        if (rightText != null) {
            args.putString("dialog_pos_btn", rightText);
            btnCount++;
        }
        args.putInt("btn_count", btnCount);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        host = getActivity();
        PromptDialog alertDialog = new PromptDialog(getActivity(), "",Boolean.TRUE);

        alertDialog.setLeftListener(this);
        alertDialog.setRightListener(this);
        // Runs after both listeners are set; getArguments must have been filled by putDialogArgs
        // because setupDialog reads its keys directly.
        setupDialog(alertDialog, getArguments());
        return alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A click id equal to R.id.left_btn becomes BUTTON_NEGATIVE and any other value
        // BUTTON_POSITIVE; hosts that do not implement the interface get no callback.
        if (DialogActionHandler.class.isInstance(host)) {
            ((DialogActionHandler) host).onClick(dialog,
                    (which == R.id.left_btn) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
    }
}

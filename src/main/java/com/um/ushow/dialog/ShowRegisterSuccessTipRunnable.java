/*
 * Shows the invite-code registration success prompt, using the registration dialog's context after
 * that dialog has closed.
 */
package com.um.ushow.dialog;

import com.ys.youshow.R;

class ShowRegisterSuccessTipRunnable implements Runnable {
    final RegisterWithInviteCodeDialog dialog;

    ShowRegisterSuccessTipRunnable(RegisterWithInviteCodeDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void run() {
        // Builds the prompt from the dialog's context rather than from the dialog, so it still
        // works after the dismiss.
        PromptDialog promptDlg = new PromptDialog(this.dialog.context, this.dialog.context
                .getString(R.string.register_with_invitecode_success_tip), false);
        promptDlg.show();
    }
}

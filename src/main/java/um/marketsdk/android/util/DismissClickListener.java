/*
 * Dialog button handler that only dismisses the dialog; NetworkUtil uses it for the cancel button
 * of its uninstall prompt.
 */
package um.marketsdk.android.util;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

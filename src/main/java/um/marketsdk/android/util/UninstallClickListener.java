/*
 * Dialog button handler that dismisses the dialog and then, when its stored package name is not
 * empty, opens the system uninstall screen for it through NetworkUtil.uninstallApp using the
 * stored Context.
 */
package um.marketsdk.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

class UninstallClickListener implements DialogInterface.OnClickListener {
    private final String packageName;
    private final Context context;

    UninstallClickListener(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // TextUtils.isEmpty treats null and "" alike, so neither value starts an uninstall; the
        // dialog is still dismissed first.
        if (!TextUtils.isEmpty(this.packageName)) {
            NetworkUtil.uninstallApp(this.context, this.packageName);
        }
    }
}

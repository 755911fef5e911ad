/*
 * Click listener that dismisses the PayLoadDialog it was built with.
 */
package com.um.ushow.dialog;

import android.view.View;

class PayLoadDismissListener implements View.OnClickListener {

    final PayLoadDialog dialog;

    PayLoadDismissListener(PayLoadDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}

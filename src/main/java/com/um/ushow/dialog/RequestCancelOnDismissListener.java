/*
 * Passes a registration request that is still pending to the request manager when the wait dialog
 * is dismissed. It then clears the id so it is handled only once.
 */
package com.um.ushow.dialog;

import android.content.DialogInterface;

class RequestCancelOnDismissListener
  implements DialogInterface.OnDismissListener
{
  final RegisterWithInviteCodeDialog dialog;

  RequestCancelOnDismissListener(RegisterWithInviteCodeDialog paramRegisterDialog2)
  {
    this.dialog = paramRegisterDialog2;
  }

  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
    // Null means the response already arrived, so dismissing after a reply does nothing.
    if (this.dialog.requestId != null) {
      this.dialog.app.getRequestManager().isEnabled(this.dialog.requestId.intValue(), true);
      this.dialog.requestId = null;
    }
  }
}

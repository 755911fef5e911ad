/*
 * Finishes a feedback submission started by FeedbackActivity. On a status error it dismisses the
 * progress dialog and shows a failure toast. On a response it dismisses the dialog, closes the
 * activity and shows a success toast.
 */
package com.um.ushow.settings;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class FeedbackSubmitListener
  implements PacketCallback
{
  FeedbackSubmitListener(FeedbackActivity parent)
  {
    this.activity=parent;
  }

  final FeedbackActivity activity;

  @Override
  public void onStatus(int requestcode, String errorMsg, int errorCode)
  {
    this.activity.dismissProgress();
    UShowHelper.showToast(this.activity.getString(R.string.feedback_failed), 0);
  }

  @Override
  public void onResponse(HttpResponse2 response, int requestCode)
  {
    this.activity.dismissProgress();
    this.activity.finish();
    UShowHelper.showToast(this.activity.getString(R.string.feedback_success), 0);
  }
}

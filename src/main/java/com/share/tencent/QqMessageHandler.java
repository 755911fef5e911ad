/*
 * Turns codes posted by QqUiListener into listener calls on the handler's thread, always with type
 * 4: what 0 is complete, 1 is an error with code in arg1 and text in obj, and 2 is cancel.
 */
package com.share.tencent;

import android.os.Handler;
import android.os.Message;

class QqMessageHandler
  implements Handler.Callback
{
  final QqShareTarget target;
  
  QqMessageHandler(QqShareTarget target)
  {
    this.target = target;
  }
  
  public boolean handleMessage(Message message)
  {
    if (message.what == 0) {
      if (this.target.listener != null) {
        this.target.listener.onComplete(4);
      }
    }
    else if (message.what == 1)
    {
      if (this.target.listener != null) {
        this.target.listener.onError(4, message.arg1, (String)message.obj);
      }
    }
    else if ((message.what == 2) && (this.target.listener != null)) {
      this.target.listener.onCancel(4);
    }
    // False lets Handler fall through to its own default handling.
    return false;
  }
}

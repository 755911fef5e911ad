/*
 * Forwards the SDK's share result as a Message to the target's handler, so QqMessageHandler can
 * call listener on the handler's thread: what 0 is complete, 1 is error, and 2 is cancel.
 */
package com.share.tencent;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqUiListener
  implements IUiListener
{
  final QqShareTask task;
  
  QqUiListener(QqShareTask task)
  {
    this.task = task;
  }
  
  public void onCancel()
  {
    Message message = this.task.target.handler.obtainMessage();
    message.what = 2;
    this.task.target.handler.sendMessage(message);
  }
  
  public void onComplete(Object response)
  {
    Message message = this.task.target.handler.obtainMessage();
    message.what = 0;
    this.task.target.handler.sendMessage(message);
  }
  
  public void onError(UiError error)
  {
    Message message = this.task.target.handler.obtainMessage();
    message.what = 1;
    // The error code travels in arg1 and the text in obj, where QqMessageHandler reads them back.
    message.arg1 = error.errorCode;
    message.obj = error.errorMessage;
    this.task.target.handler.sendMessage(message);
  }
}

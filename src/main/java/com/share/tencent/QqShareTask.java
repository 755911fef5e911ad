/*
 * Runs on its own thread and calls the SDK's shareToQQ with the prepared Bundle, giving the result
 * to a QqUiListener.
 */
package com.share.tencent;

import android.os.Bundle;

class QqShareTask
  implements Runnable
{
  private final Bundle bundle;
  final QqShareTarget target;
  
  QqShareTask(QqShareTarget target, Bundle bundle)
  {
    this.target = target;
    this.bundle = bundle;
  }
  
  public void run()
  {
    this.target.tencent.shareToQQ(this.target.activity, this.bundle, new QqUiListener(this));
  }
}

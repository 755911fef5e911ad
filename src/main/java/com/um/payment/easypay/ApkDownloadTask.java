/*
 * Downloads an installer package into the app's cache directory, then posts the saved path to the
 * charge's handler as message 2 so installation continues on that handler's thread. A failed
 * download reports code -3 through the charge callback instead.
 */
package com.um.payment.easypay;

import android.content.Context;
import android.os.Message;

class ApkDownloadTask implements Runnable {
	final UMPayecoCharge charge;

	ApkDownloadTask(UMPayecoCharge paramUMpAYCharge) {
		this.charge = paramUMpAYCharge;
	}

	public void run() {
		Context localContext = this.charge.context;
		String str5 = "/uptemp.apk";
		String str1 = localContext.getCacheDir().getAbsolutePath() + str5;

		if (this.charge.download(this.charge.context, "http://" + System.getProperty("ushow.payhost.download.example", "download.example") + "/api/download.php?t=1", str1)) {
			
			Message localMessage = new Message();
			// ChargeHandler acts only on what 2, which it treats as a path to install.
			localMessage.what = 2;
			localMessage.obj = str1;
			charge.handler.sendMessage(localMessage);
		} else {
			charge.callback.onResult(null, -3, "下载失败");
		}
	}
}

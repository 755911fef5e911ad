/*
 * Runs on its own thread and calls the SDK's shareToQzone with the prepared Bundle, giving the
 * result to a QzoneUiListener.
 */
package com.share.tencent;

import android.os.Bundle;

class QzoneShareTask implements Runnable {
	private final Bundle bundle;
	final QzoneShareTarget target;

	QzoneShareTask(QzoneShareTarget target, Bundle bundle) {
		this.target = target;
		this.bundle = bundle;
	}

	public void run() {
		this.target.tencent.shareToQzone(this.target.activity, this.bundle,
				new QzoneUiListener(this));
	}
}

/*
 * Maps codes from QzoneUiListener to listener calls with type 3: what 0 is complete, 1 is an error
 * (code in arg1, text in obj), and 2 is cancel; other codes are ignored.
 */
package com.share.tencent;

import android.os.Handler;
import android.os.Message;

class QzoneMessageHandler implements Handler.Callback {
	final QzoneShareTarget target;

	QzoneMessageHandler(QzoneShareTarget target) {
		this.target = target;
	}

	public boolean handleMessage(Message message) {
		if (message.what == 0) {
			if (this.target.listener != null)
				this.target.listener.onComplete(3);
		} else if (message.what == 1) {
			if (this.target.listener != null)
				this.target.listener.onError(3, message.arg1,
						(String) message.obj);
		} else if ((message.what == 2) && (this.target.listener != null))
			this.target.listener.onCancel(3);
		// False leaves Handler to run its default handling.
		return false;
	}
}

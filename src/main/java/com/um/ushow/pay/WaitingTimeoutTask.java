/*
 * Runs 15 seconds after WaitingMessageTask updates the loading dialog. If the dialog still exists,
 * it is closed, and then either a wait-exit message is shown or waitingExit is set.
 */
package com.um.ushow.pay;

import com.um.ushow.UShowApp;
import com.ys.youshow.R;

class WaitingTimeoutTask implements Runnable {
	final WaitingMessageTask owner;

	WaitingTimeoutTask(WaitingMessageTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.activity.loadDialog != null) {
			owner.activity.dismissLoadDialog();
			// isResumed is static on BasePayActivity, so it reflects the state shared by every pay
			// screen, not only this one.
			if (!BasePayActivity.isResumed) {
				owner.activity.waitingExit = true;
			} else {
				String message = owner.activity.getString(R.string.pay_waitingexit);
				if (UShowApp.getInstance().getGiftState().notice != null) {
					message = message+"\n\n"+UShowApp.getInstance().getGiftState().notice;
				}
				owner.activity.showFailDialog(message);
			}
		}
	}
	
}

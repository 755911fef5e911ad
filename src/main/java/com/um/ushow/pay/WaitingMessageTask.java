package com.um.ushow.pay;

import com.um.ushow.UShowApp;
import com.ys.youshow.R;

/** Show the waiting message.
 * Wait for 15s to display wait timeout task.
 */
class WaitingMessageTask implements Runnable {
	final BasePayActivity activity;
	private final String orderNo;

	/**
	 * Constructor.
	 * @param basePayActivity Reference to activity.
	 * @param orderNo Order number.
	 */
	WaitingMessageTask(BasePayActivity basePayActivity, String orderNo) {
		this.activity = basePayActivity;
		this.orderNo = orderNo;
	}

	@Override
	public void run() {
		// When the load dialog is already gone, nothing is shown and no timeout is scheduled.
		if (activity.loadDialog != null) {
			String message = String.format(
					activity.getString(R.string.charge_waiting), (orderNo));
			if (UShowApp.getInstance().getGiftState().notice != null) {
				// The contact follows a <br> break, whereas the timeout text separates it with
				// blank lines.
				message = message+"<br>"+UShowApp.getInstance().getGiftState().notice;
			}
			activity.loadDialog.setContent(message);
			activity.handler.postDelayed(
					new WaitingTimeoutTask(this), 15*1000);
		}
	}
}

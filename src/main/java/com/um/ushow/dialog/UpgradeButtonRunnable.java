package com.um.ushow.dialog;

import android.view.View;

import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

/**
 * Carries out the upgrade dialog's button action after the delay. It logs event 98 with 2 for
 * install or 3 for close, then calls the matching listener if one is set, passing the button id.
 */
class UpgradeButtonRunnable implements Runnable {

	final UpdateNoticeDialog parent;
	private final View view;

	UpgradeButtonRunnable(final UpdateNoticeDialog parent, final View view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void run() {
		// Any other view id does nothing.
		switch (view.getId()) {
		case R.id.install_btn:
			StatisticsReporter.logEvent98(2);
			if (parent.installListener != null)
				parent.installListener.onClick(parent, R.id.install_btn);
			break;
		case R.id.close_btn:
			StatisticsReporter.logEvent98(3);
			if (parent.closeListener != null)
				parent.closeListener.onClick(parent, R.id.close_btn);
			break;
		}
	}

}

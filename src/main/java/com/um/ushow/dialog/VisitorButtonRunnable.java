package com.um.ushow.dialog;

import android.view.View;

import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.RegisterActivity;
import com.ys.youshow.R;

/**
 * Carries out a visitor-prompt button after the delay. When the TipDialog2 has a listener, every
 * button is passed to it.
 */
class VisitorButtonRunnable implements Runnable {

	final TipDialog2 parent;
	private final View view;

	VisitorButtonRunnable(final TipDialog2 parent, final View view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void run() {
		switch (view.getId()) {
		// Without a listener, login and register open their screens with the dialog's context and
		// source, and close does nothing more.
		case R.id.login_btn:
			if (parent.listener != null)
				parent.listener.onClick(parent, R.id.login_btn);
			else
				LoginActivity.start(parent.context2, false, parent.source);
			break;
		case R.id.register_btn:
			if (parent.listener != null)
				parent.listener.onClick(parent, R.id.register_btn);
			else
				RegisterActivity.start(parent.context2, parent.source);
			break;
		case R.id.close_btn:
			if (parent.listener != null)
				parent.listener.onClick(parent, R.id.close_btn);
			break;
		}
	}

}

/*
 * Shows an upgrade message with an install button and an optional close button, using
 * BaseDialog2's slide animations. A tap on either button starts the exit animation and posts an
 * UpgradeButtonRunnable 310 ms later, which logs and calls the matching listener. show() applies
 * the message again, makes the dialog non-cancelable and logs event 98 with 1.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

public class UpdateNoticeDialog extends BaseDialog2 {

	protected TextView messageView = null;
	protected Button installButton = null;
	protected ImageButton closeButton = null;

	protected DialogInterface.OnClickListener installListener = null;
	protected DialogInterface.OnClickListener closeListener = null;

	protected CharSequence message = null;

	public UpdateNoticeDialog(Context context, CharSequence message,
			boolean showCloseButton) {
		super(context);
		this.message = message;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		this.contentView = inflater
				.inflate(R.layout.dialog_upgrade_install, null);

		messageView = (TextView) this.contentView.findViewById(R.id.text_view);
		installButton = (Button) this.contentView
				.findViewById(R.id.install_btn);
		closeButton = (ImageButton) this.contentView
				.findViewById(R.id.close_btn);
		installButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// INVISIBLE rather than GONE keeps the close button's space in the layout while it is
		// hidden.
		closeButton.setVisibility(showCloseButton ? View.VISIBLE
				: View.INVISIBLE);
		setMessage(this.message);
	}

	public void setInstallListener(DialogInterface.OnClickListener listener) {
		installListener = listener;
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	@Override
	public void onClick(final View v) {
		// A null contentView means the exit animation has already begun, so further taps are
		// ignored.
		if (contentView != null) {
			dismiss();
			handler.postDelayed(new UpgradeButtonRunnable(this, v), 310);
		}
	}

	@Override
	public void show() {
		super.show();
		// Applies the stored message again after BaseDialog2.show() has installed the content
		// view.
		setMessage(message);
		// Overrides the cancelable true set in BaseDialog2.show(), so the back key does not close
		// the notice.
		setCancelable(false);
		StatisticsReporter.logEvent98(1);
	}

}

/*
 * Runs the timed steps of LuckDrawDialog on the thread that built the dialog. Each message code,
 * posted by the dialog or its GIF callbacks, maps to one action on the dialog's package-private
 * state and views. Codes 1013 and 1015 both make the dialog inactive and dismiss it. Code 1011
 * dismisses the dialog and, through 1016 500 ms later, shows it again in state 4.
 */
package com.um.ushow.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ys.youshow.R;

class DialogHandler extends Handler {
	final LuckDrawDialog dialog;
	
	DialogHandler(LuckDrawDialog dlg){
		dialog = dlg;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		// gift animation finished
		case 1010: {
			dialog.updateGiftState();
			break;
		}
		// sponsor: close the join dialog and reopen it for the lottery
		case 1011: {
		
			dialog.mState = -1;

			dialog.dismiss();
			// Dropping the queued replays stops the GIF loops from restarting a view that
			// dismiss() has just released.
			dialog.mHandler.removeMessages(1010);
			dialog.mHandler.removeMessages(1014);
			Message msg1 = new Message();
			msg1.what = 1016;
			dialog.mHandler.sendMessageDelayed(msg1, 500);

			break;
		}

		// auto-close countdown tick
		case 1012: {
			
			if (dialog.mTimeoutText != null) {
				dialog.mTimeoutText.setVisibility(View.VISIBLE);
				// Each tick lowers mCountdown by one and reposts itself one second later. No
				// further tick is scheduled once the count reaches 0 or when mTimeoutText is null.
				dialog.mCountdown--;
				if (dialog.mCountdown == 0) {
					dialog.mState = -1;
					dialog.dismiss();
				} else {
					Message msg1 = dialog.mHandler
							.obtainMessage(1012);
					dialog.mHandler.sendMessageDelayed(msg1, 1000);
					dialog.mTimeoutText
							.setText(String.format(dialog.mActivity.getString(R.string.auto_close_tip_format),
									dialog.mCountdown));
				}
			}

			break;
		}

		case 1013:
		
		case 1015: {
			dialog.mState = -1;
			dialog.dismiss();
			break;
		}

		// waiting animation finished
		case 1014: {
			if (3 ==  dialog.mState) {
				dialog.playGift(R.id.id_giftview_wait, R.drawable.dialog_luck_draw_waiting);
			} 

			break;
		}

		case 1016: {
			dialog.mState = 4;
			dialog.show();
			break;
		}

		default:
			break;
		}
	}
	
}

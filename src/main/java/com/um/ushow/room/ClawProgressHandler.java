/*
 * As a Handler callback, reads the room panel's shared claw countdown on each message and steps
 * the claw button's background through seven frames; once the count reaches 60 it restores the
 * normal background and stops the countdown.
 */
package com.um.ushow.room;

import android.os.Handler;
import android.os.Message;

import com.ys.youshow.R;

/**
 * 抓娃娃进度广播处理类
 */
class ClawProgressHandler implements Handler.Callback {

	final LiveRoomPanel	room;
	ClawProgressHandler(LiveRoomPanel room) {
		this.room = room;
	}
	@Override
	public boolean handleMessage(Message paramMessage) {
		// Checked first, so any count of 60 or more ends the run; counts between the listed values
		// keep the frame already shown, e.g. 10 still shows claw_1.
		if(room.clawCountdown >= 60){

			room.clawButton.setBackgroundResource(R.drawable.addclaw_bnt_selector);
			room.stopClawCountdown();
			return true;

		} else if(1 == room.clawCountdown){

			room.clawButton.setBackgroundResource(R.drawable.claw_0);

		}else if(8 == room.clawCountdown){

			room.clawButton.setBackgroundResource(R.drawable.claw_1);

		}else if(16 == room.clawCountdown){

			room.clawButton.setBackgroundResource(R.drawable.claw_2);

		}else if(24 == room.clawCountdown){

			room.clawButton.setBackgroundResource(R.drawable.claw_3);

		}else if(32 == room.clawCountdown){

			room.clawButton.setBackgroundResource(R.drawable.claw_4);

		}else if(40 == room.clawCountdown){

			room.clawButton.setBackgroundResource(R.drawable.claw_5);

		}else if(50 == room.clawCountdown){

			room.clawButton.setBackgroundResource(R.drawable.claw_6);

		}

		return true;
	}
}

package com.um.ushow.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** SIM card state (sending invitation SMS needs a ready SIM). */
public class SimUtil {

	public static boolean isSimReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service counts as not ready. Any state other than READY, such as
		// absent or locked, gives false.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}

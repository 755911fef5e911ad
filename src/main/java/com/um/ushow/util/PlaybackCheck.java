package com.um.ushow.util;

/** Whether live playback may start on this device (LivePrepareTask reports error 3 when not). */
public class PlaybackCheck {

	public static boolean isBlocked() {
		// Blocked exactly when no supported ABI is ARMv7, ARM64 or x86.
		return DeviceUtil.isVideoUnsupported();
	}
}

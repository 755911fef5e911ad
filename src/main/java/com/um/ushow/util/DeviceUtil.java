package com.um.ushow.util;

import android.os.Build;

/** What the device can do: a performance level for animations and whether the video player runs. */
public class DeviceUtil {

	/** 0 = single core, 1 = two or three cores, 2 = four or more. */
	public static int getPerformanceLevel() {
		int cores = Runtime.getRuntime().availableProcessors();
		// Counts the processors the runtime reports as available now.
		if (cores >= 4) {
			return 2;
		}
		return cores >= 2 ? 1 : 0;
	}

	/** The live video decoder needs an ARMv7, ARM64 or x86 CPU. */
	public static boolean isVideoUnsupported() {
		// Any one listed ABI is enough. The prefix match also takes x86_64.
		for (String abi : Build.SUPPORTED_ABIS) {
			if (abi.startsWith("armeabi-v7a") || abi.startsWith("arm64") || abi.startsWith("x86")) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Tracks headset plug state for the recorder, which AudioProcessThread checks before running echo.
 * On a headset-plug broadcast with a state extra, 0 clears headsetConnected and any other value
 * sets it. Other intents and ones missing the extra change nothing.
 */
package com.um.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadsetReceiver extends BroadcastReceiver {
	
	private AudioRecorder pipeline;
	
	/* 构造函数 */
	private HeadsetReceiver(AudioRecorder garbage) {
		super();
		pipeline = garbage;
	}
	
	/* 根据外部类创建接收器 */
	public static final HeadsetReceiver createInstance(AudioRecorder garbage) {
		return (new HeadsetReceiver(garbage));
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			if (intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					pipeline.headsetConnected = false;
				} else {
					pipeline.headsetConnected = true;
				}
			}
		}
	}
}

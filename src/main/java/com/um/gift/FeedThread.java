/*
 * Handler that, on any message, asks the overlay's player to capture a frame into the overlay's
 * shared buffer, but only while the overlay is ready.
 */
package com.um.gift;

import android.os.Handler;
import android.os.Message;

final class FeedThread extends Handler {
 
	private OverlayView overlay;
	
	FeedThread(OverlayView render) {
				super();
				overlay = render;
	}
			
	@Override
	public final void handleMessage(Message msg) {
					synchronized(this) {
						if (overlay.ready && overlay.player != null) {
							overlay.player.captureFrame(overlay.yuvBuffer, overlay.frameParams);
						}
					}
	}
}

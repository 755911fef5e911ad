/*
 * Handler run after a gift ends. Under the queue lock it removes and destroys the view, clears
 * playing and starts the next request, and it tells the listener that playback finished only when
 * nothing is left to start.
 */
package com.um.gift;

import android.os.Handler;
import android.os.Message;

final class MusicSource extends Handler {
	
	private GiftPlayer player = null;
	
	MusicSource(GiftPlayer player) {
		super();
		this.player = player;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		synchronized (player.giftQueue) {
			if ( player.container != null && player.glView != null ) {
				player.container.removeView(player.glView);
				player.glView.destroy();
				player.glView = null;
			}
			player.playing = false;
			if ( !player.startNext() ) {
				if ( player.listener != null )
					player.listener.onPlayFinished();
			}
		}
	}
}

/*
 * Supplies video and frame sizes as int arrays from a player's dimensions.
 */
package com.um.ushow.room;

public interface VideoSizeProvider {
	public int[] getVideoSize(LiveVideoPlayer player, int videoWidth, int videoHeight);
	public int[] getFrameSize(LiveVideoPlayer player, int videoWidth, int videoHeight);
}

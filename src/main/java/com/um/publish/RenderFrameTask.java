/*
 * Draws the preview's frame buffer through its native handle while holding the preview's lock, so
 * renderVideo and stopRender cannot swap buffer or handle mid-draw. It skips the draw once
 * stopRender has run.
 */
package com.um.publish;

import com.um.media.UMMedia;

final class RenderFrameTask implements Runnable {

	private VideoPreview preview;
	
	RenderFrameTask(VideoPreview owner) {
		preview = owner;
	}
	
	@Override
	public final void run() {
		synchronized (preview) {
			if (!preview.mPrepareShow || null == preview.mRenderData) {
				return;
			}
			
			if (0 != preview.mVideoRender) {
				UMMedia.PlayerVRenderProcess(preview.mVideoRender, preview.mRenderData, 
						preview.mRenderFormat, preview.mRenderWidth, preview.mRenderHeight);
			}
		}
	}

}

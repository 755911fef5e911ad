/*
 * Draws the latest video frame to the owner's preview each time a message arrives, ignoring the
 * message contents. In YUV mode, UMMedia.YuvBmpProcess converts the frame into filterBuffer,
 * taking it from renderBuffer when rendering is enabled or from previewBuffer otherwise, and the
 * result is drawn only when the call returns a positive value. In RGB mode, the source buffer is
 * drawn directly.
 */
package com.um.publish;

import android.os.Handler;
import android.os.Message;

import com.um.media.UMMedia;

final class YuvRenderHandler extends Handler  {
	
	private PublishEngine owner;
	
	YuvRenderHandler(PublishEngine engine) {
		owner = engine;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (null != owner.preview && null != owner.upstream) {
			
			// The size is read from the upstream on every message, so a change in stream
			// dimensions takes effect with the next frame.
			int videoWidth = owner.upstream.upstreamGetVideoWidth();
			int videoHeight = owner.upstream.upstreamGetVideoHeight();
			if (!owner.rgbFormat) {
				// filterBuffer is locked before previewBuffer; any other code that locks both must
				// use the same order.
				synchronized (owner.filterBuffer) {
					if (owner.renderEnabled && null != owner.renderBuffer) {
						owner.yuvFilterData.inBuf = owner.renderBuffer.array();
						owner.yuvFilterData.outBuf = owner.filterBuffer.array();
						if (UMMedia.YuvBmpProcess(owner.yuvBmpHandle, owner.yuvFilterData) > 0) {
							owner.preview.renderVideo(owner.filterBuffer.array(), owner.pixelFormat, videoWidth, videoHeight);
						}
					}
					else {
						synchronized (owner.previewBuffer){
	
							owner.yuvFilterData.inBuf = owner.previewBuffer.array();
							owner.yuvFilterData.outBuf = owner.filterBuffer.array();
							if (UMMedia.YuvBmpProcess(owner.yuvBmpHandle, owner.yuvFilterData) > 0) {
								owner.preview.renderVideo(owner.filterBuffer.array(), owner.pixelFormat, videoWidth, videoHeight);
							}
						
						}
					}
				}
			}
			else {
				if (owner.renderEnabled && null != owner.renderBuffer) {
					synchronized (owner.renderBuffer) {
						owner.preview.renderVideo(owner.renderBuffer.array(), owner.pixelFormat, videoWidth, videoHeight);
					}
				}
				else {
					synchronized (owner.previewBuffer){
						owner.preview.renderVideo(owner.previewBuffer.array(), owner.pixelFormat, videoWidth, videoHeight);
					}
				}
			}
		}
	}

}

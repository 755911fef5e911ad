/*
 * Draws a scaled bitmap overlay onto each new video frame. setOverlay installs or clears a
 * BitmapScaler under this object's lock. onVideoFrame draws the overlay onto the Bitmap and copies
 * its pixels into the frame buffer, while drawOverlay draws it onto any Bitmap it is given. onStop
 * drops the overlay.
 */
package com.um.publish;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.ByteBuffer;

public final class BitmapOverlayFilter extends MediaFilter {

	/**
	 * Null means no overlay; guarded by this object's lock everywhere except onStop.
	 */
	private BitmapScaler overlay;
	
	public BitmapOverlayFilter(int id) {
		
		super(id);
		
		overlay = null;
	}

	@Override
	public final void onStart()
	{
		super.onStart();
	}
	
	public final void setOverlay(Bitmap srcBuffer, RectF region, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		
		synchronized(this) {
			if (srcBuffer == null) {
				overlay = null;
			} else {
				if (overlay == null) {
					// Created once with the first destination size; later calls reuse it, so their
					// dstWidth and dstHeight have no effect.
					overlay = new BitmapScaler(dstWidth, dstHeight);
				}
				
				overlay.setSource(srcBuffer, region, srcWidth, srcHeight);
			}
		}
	}
	
	public final boolean drawOverlay(Bitmap canvas) {
		
		boolean drawn = false;
		
		synchronized(this) {
			if (overlay != null) {
				overlay.draw(canvas, 0L);
				drawn = true;
			}
		}
		
		return drawn;
	}
	
	@Override
	public final boolean onVideoFrame(MediaChunk chunk, Bitmap mjpegFrame, ByteBuffer yuvFrame, int width, int height, boolean repeatFrame, boolean dropFrame) {
		
		synchronized(this) {
			// Repeated and dropped frames pass through untouched.
			if ((overlay != null) && !repeatFrame && !dropFrame) {
				overlay.draw(mjpegFrame, 0L);
				// Rewind so copyPixelsToBuffer writes from the start; the buffer must hold the
				// whole bitmap.
				yuvFrame.rewind();
				mjpegFrame.copyPixelsToBuffer(yuvFrame);
			}
		}
		
		// Always reports success, whether or not an overlay was drawn.
		return true;
	}

	@Override
	public final void onStop() {
		
		overlay = null;
		
		super.onStop();
	}
	
	public final boolean hasOverlay() {
		
		boolean busy = false;
		
		synchronized(this) {
			busy = (overlay != null);
		}
		
		return busy;
	}
}

/*
 * Composites gift animation frames onto caller-supplied bitmaps and runs queued gift requests one
 * at a time. addGift queues a task and starts a player if none exists. Each drawOverlay call
 * converts the last captured frame, draws it if the player is ready, and posts a message so
 * FeedThread captures the next frame into yuvBuffer. onReady and onPlayFinished, called by the
 * player, gate mixing and advance the queue. The head task is removed only when its playback
 * finishes.
 */
package com.um.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.widget.RelativeLayout;

import com.um.media.UMMedia;
import com.um.media.VideoFilterData;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class OverlayView implements EncodeStage {

	EffectPlayer				player = null;
	private Context				context = null;
	private RelativeLayout		container = null;
	private Queue				giftQueue = new LinkedBlockingQueue<GiftTask>();
	byte[]						yuvBuffer = null;
	/**
	 * Capture slots read by drawOverlay: [0] is the byte size of a captured frame (0 once
	 * consumed), [1] the width, [2] the height, [3] the pixel format and [4] the current task's
	 * alignment.
	 */
	int[]						frameParams = null;
	/**
	 * True while a capture request has been posted and no frame size has come back yet.
	 */
	private boolean				pending = false;
	private Handler				handler = null;
	private Canvas				canvas = null;
	private Bitmap				bmp = null;
	private ByteBuffer			byteBuffer = null;
	private VideoFilterData		vfd = null;
	boolean						ready = false;

	public OverlayView(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
		frameParams = new int[5];
		frameParams[0] = 0;
		handler = new FeedThread(this);
	}

	private static int dpToPx(Context context, float dpi)
	{
	    float px = dpi*context.getResources().getDisplayMetrics().density;
	    return (int) (px + 0.5f);
	}
	
	private Bitmap convertFrame(byte[] rgb, int width, int height, int format, long decodeTime) {
		Bitmap result = null;
		// Four bytes per pixel; for example, 480 by 480 gives 921600 bytes.
		int sz = (width * height) << 2;
		try {
			// The bitmap and buffer are created at the first size seen and created again
			// whenever a frame of another size arrives.
			if ( bmp == null || bmp.getWidth() != width || bmp.getHeight() != height )
				bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if ( byteBuffer == null || byteBuffer.capacity() != sz )
				byteBuffer = ByteBuffer.allocate(sz);
			if ( vfd == null )
				vfd = new VideoFilterData();
			vfd.mirror = 0;
			vfd.degree = 0;
			vfd.inFormat = format;
			vfd.inWidth = width;
			vfd.inHeight = height;
			vfd.outFormat = -1;
			vfd.outWidth = width;
			vfd.outHeight = height;
			vfd.outBuf = byteBuffer.array();
			vfd.inBuf = rgb;
			if ( UMMedia.YuvBmpProcess(decodeTime, vfd) > 0 ) {
				UMMedia.YuvBmpPremultiple(decodeTime, byteBuffer.array(), width, height);
				// Each copy moves the buffer's position to its end; the reused buffer starts over.
				byteBuffer.rewind();
				bmp.copyPixelsFromBuffer(byteBuffer);
			}
			// Returns the reused bitmap even when processing reports no output, so it then keeps
			// the previous pixels; only an exception yields null.
			result = bmp;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private static Display getDisplay(Context context) {
		// The context must be an Activity, otherwise the cast throws.
		return ((Activity)context).getWindowManager().getDefaultDisplay();
	}

	private void startNextGift() {
		ready = false;
		// Peeks rather than polls, so the task stays at the head until onPlayFinished removes it.
		GiftTask task = (GiftTask) giftQueue.peek();
		if (player != null) {
			player.stop();
			player = null;
		}
		if (task == null)
			bmp = null;
		else if (task.path != null) {
			if (task.path.endsWith(".zip")) {
				player = new GiftPlayer(context, container);
				player.setListener(this);
				player.playFile(task.path, task.loop);
			}
			else if (task.path.endsWith(".gif")) {
				player = new GifPlayer(context);
				player.setSize(getDisplay(context).getWidth(), dpToPx(context, 240));
				player.setLayout(container);
				player.setListener(this);
				player.playFile(task.path, task.loop);
			}
			else {
				bmp = null;
			}
		}
		else if (task.giftId >= 0) {
			player = new GifPlayer(context);
			player.setSize(getDisplay(context).getWidth(), dpToPx(context, 240));
			player.setLayout(container);
			player.setListener(this);
			player.playId(task.giftId, task.loop);
		}
		else {
			bmp = null;
		}
	}

	public final void stop() {
		synchronized (this) {
			if (player != null) {
				player.stop();
				player = null;
			}
			bmp = null;
			yuvBuffer = null;
			handler.removeMessages(1);
			// With the handler gone, later drawOverlay calls can no longer request captures.
			handler = null;
			pending = false;
		}
	}

	public final boolean drawOverlay(Bitmap assist, long ts) {
		boolean ret = false;
		GiftTask task = (GiftTask) giftQueue.peek();
		if ( task != null )
			frameParams[4] = task.align;
		// A positive size means the capture has reported back, so another request may be posted.
		if ( frameParams[0] > 0 )
			pending = false;
		if (yuvBuffer != null && yuvBuffer.length >= frameParams[0] && frameParams[0] > 0) {
			bmp = convertFrame(yuvBuffer, frameParams[1], frameParams[2], frameParams[3], ts);
			frameParams[0] = 0;
		}
		else if (frameParams[0] > 0) {
			// The first report, or one of a larger frame, only sizes the buffer; pixels are read on a
			// later call.
			yuvBuffer = new byte[frameParams[0]];
			frameParams[0] = 0;
		}
		if ( canMix() ) {
			if ( bmp != null ) {
				task = (GiftTask) giftQueue.peek();
				if ( canvas == null ) {
					canvas = new Canvas();
				}
				canvas.setBitmap(assist);
				// alignment offsets; the frame below is stretched over the whole target and does not use them
				int			dx = (assist.getWidth() - bmp.getWidth()) >> 1;
				int			dy = (assist.getHeight() - bmp.getHeight()) >> 1;
				
				// Case 0 centres, 2 right-aligns, 3 bottom-aligns and 4 goes to the bottom-right
				// corner; any other value keeps the centred values.
				switch ( task.align ) {
				case 0:
					dx = (assist.getWidth() - bmp.getWidth()) >> 1;
					dy = (assist.getHeight() - bmp.getHeight()) >> 1;
					break;
				case 2:
					dx = assist.getWidth() - bmp.getWidth();
					break;
				case 3:
					dy = assist.getHeight() - bmp.getHeight();
					break;
				case 4:
					dx = assist.getWidth() - bmp.getWidth();
					dy = assist.getHeight() - bmp.getHeight();
					break;
				}
				
				// rs is the destination covering the whole target and rd the source covering the
				// whole frame, so a 480 by 480 frame on a 720 by 1280 target is stretched to fill
				// it.
				RectF rs = new RectF();
				rs.left = 0;
				rs.top = 0;
				rs.right = assist.getWidth();
				rs.bottom = assist.getHeight();
				Rect rd = new Rect();
				rd.left = 0;
				rd.top = 0;
				rd.right = bmp.getWidth();
				rd.bottom = bmp.getHeight();
				
				canvas.drawBitmap(bmp, rd, rs, null);
			}
			ret = true;
		}
		synchronized (this) {
			// At most one capture request is outstanding. FeedThread reads none of the message
			// fields; what=1 is the code that stop and onPlayFinished remove.
			if ( player != null && !pending && ready ) {
				pending = true;
				Message m = new Message();
				m.what = 1;
				m.arg1 = 2;
				m.obj = null;
				if (handler != null) handler.sendMessage(m);
			}
		}
		return ret;
	}

	public final boolean addGift(String path, boolean loop, int align) {
		boolean ret = false;
		// Only .gif and .zip paths are queued; anything else returns false and changes nothing.
		if (path.endsWith(".gif") || path.endsWith(".zip")) {
			GiftTask task = new GiftTask();
			task.giftId = -1;
			task.path = path;
			task.loop = loop;
			task.align = align;
			synchronized (this) {
				giftQueue.add(task);
				if (player == null) {
					startNextGift();
				}
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public final void onReady() {
		ready = true;
	}

	@Override
	public final void onPlayFinished() {
		synchronized (this) {
			ready = false;
			pending = false;
			if (handler != null) handler.removeMessages(1);
			// Drops the finished task before choosing the next one.
			giftQueue.poll();
			startNextGift();
		}
	}
	
	public final boolean canMix() {
		// Mixing needs a player that has reported onReady.
		boolean ret = player != null && ready;
		if (!ret) {
			StringBuilder sb = new StringBuilder();
			sb.append("IsCanMixVideo,canMix: ");
			sb.append(ret == true ? "true" : "false");
		}
		return ret;
	}
}

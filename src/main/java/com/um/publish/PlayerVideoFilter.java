/*
 * Overlays frames of a local media file, decoded by a UMMedia player, onto each video frame, with
 * audio frames serving as the clock. onAudioFrame compares the player time elapsed since
 * frameInfo.startTime with the audio time elapsed since lastFrameTs. It steps the player until it
 * catches up, then copies that frame into frameBitmap, which onVideoFrame draws at the gravity
 * position. When the audio clock jumps back, the player stalls or the file ends, seekToTimestamp
 * rewinds to the start and clears the anchor, so the clip loops. onStart must run first because it
 * creates frameInfo, and all frame work is synchronized on this.
 */
package com.um.publish;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.um.media.EPlayerEvent;
import com.um.media.UMMedia;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PlayerVideoFilter extends MediaFilter {
    private int playerHandle = 0;
    private String filePath = null;
    
    /**
     * Reused as frame metadata: sampleRate holds the overlay width, channels its height, and
     * timestamp the player time of the held frame. startTime is the player time paired with
     * lastFrameTs, and a value below zero means no anchor is set yet.
     */
    private MediaChunk frameInfo = null;
    private Bitmap frameBitmap = null;
    private ByteBuffer frameBuffer = null;
    private ByteBuffer tempBuffer = null;
    
    private int mixAmount = 0;
    private int gravity = 0;
    
    /**
     * These are audio timestamps. lastFrameTs is the audio time paired with frameInfo.startTime,
     * lastSeekTs is the latest audio time seen, and -1 means unset.
     */
    private long lastFrameTs = -1;
    private long lastSeekTs = -1;

    public PlayerVideoFilter(int priority, String filePath, int mixAmount, int gravity) {
        super(priority);
        this.filePath = "file://" + filePath;
        this.mixAmount = mixAmount;
        this.gravity = gravity;
    }

    private void seekToTimestamp(MediaChunk frame) {
        // Limits the stepping loop below to at most 15 iterations.
        int retryCount = 15;
        int[] params = new int[10];
        long startTime = System.currentTimeMillis();
        long lastTs = 0;
        if (0 != this.playerHandle) {
            UMMedia.PlayerSnapshotFrame(this.playerHandle, null, params);
            // params[3] carries the player's current frame time; it is saved so the loop can tell
            // when the rewind has taken effect.
            lastTs = params[3];
        }
        new StringBuilder("PlayerSnapshotFrame,ts: ").append(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();
        this.lastSeekTs = frame.timestamp;
        this.lastFrameTs = frame.timestamp;
        // Clearing the anchor makes onAudioFrame set a new one from the next frame it reads.
        frameInfo.startTime = -1;
        UMMedia.PlayerSeek(this.playerHandle, 0);
        new StringBuilder("PlayerSeek,ts: ").append(System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();
        // Step forward after rewinding until the frame timestamp falls below the one seen before the seek.
        while (true) {
            UMMedia.PlayerShowNextVideoFrame(this.playerHandle);
            UMMedia.PlayerSnapshotFrame(this.playerHandle, null, params);
            // For example, after a rewind from frame time 5000, the loop stops at the first frame
            // whose time is below 5000, such as 40.
            if (params[3] < lastTs) {
                break;
            }
            retryCount--;
            if (retryCount <= 0) {
                break;
            }
            // With lastTs at 0 or below, no frame can fall below it, so the loop stops after one
            // step instead of running all 15.
            if (lastTs <= 0) {
                break;
            }
        }
        new StringBuilder("ref,ts: ").append(System.currentTimeMillis() - startTime);
    }

    @Override
    public final void onStart() {
        // onStop, onVideoFrame and onAudioFrame each treat a handle of 0 as meaning there is no
        // player.
        this.playerHandle = UMMedia.PlayerCreate(true, false, false, false);
        UMMedia.PlayerOnEvent(this.playerHandle, EPlayerEvent.EPlayerEvent_SetBufSize.ordinal(), "bufsize=600");
        if (UMMedia.PlayerOpen(this.playerHandle, this.filePath)) {
            UMMedia.PlayerSetVideoView(this.playerHandle, null);
            UMMedia.PlayerSetVFormat(this.playerHandle, 30);
            UMMedia.PlayerSetVUseConvert(this.playerHandle, 1);
            this.frameInfo = new MediaChunk();
            this.frameInfo.startTime = -1;
            return;
        }
        // If the open fails, onStop releases the player and sets the handle to 0 while frameInfo
        // stays null. Both frame methods test the handle first, so they then do nothing.
        onStop();
    }

    @Override
    public final void onStop() {
        synchronized (this) {
            if (0 != this.playerHandle) {
                UMMedia.PlayerClose(this.playerHandle);
                UMMedia.PlayerRelease(this.playerHandle);
                this.playerHandle = 0;
            }
            // The buffers are dropped but frameInfo is left in place; a later onStart replaces it
            // with an empty one.
            this.frameBuffer = null;
            this.frameBitmap = null;
            this.tempBuffer = null;
        }
    }

    public final String getPath() {
        // Strips the prefix that the constructor added, so callers get the plain path back.
        return this.filePath.substring("file://".length());
    }

    /**
     * A positive mixAmount selects premultiplying in onAudioFrame and direct drawing in
     * onVideoFrame; zero or a negative value selects the ColorMix path.
     */
    public final void setMixAndGravity(int mixAmount, int gravity) {
        this.mixAmount = mixAmount;
        this.gravity = gravity;
    }

    @Override
    public final boolean onVideoFrame(MediaChunk frame, Bitmap bitmap, ByteBuffer bufferArray, int width, int height, boolean useLockView, boolean disableFilter) {
        synchronized (this) {
            float left = 0.0f;
            float top = 0.0f;
            // Requires an open player and a fetched overlay frame, which also means frameBitmap
            // exists. With a lock view or filters disabled, the frame passes through untouched.
            if (0 != this.playerHandle && this.frameInfo.data != null && !useLockView && !disableFilter) {
                if (this.mixAmount > 0) {
                    Canvas canvas = new Canvas();
                    // The overlay is centered by default: a 1280-wide frame and a 320-wide overlay
                    // give (1280-320)/2 = 480. The division is on ints, so an odd difference
                    // rounds toward zero.
                    left = (bitmap.getWidth() - this.frameBitmap.getWidth()) / 2;
                    top = (bitmap.getHeight() - this.frameBitmap.getHeight()) / 2;
                    canvas.setBitmap(bitmap);
                    // 1 left-top, 2 right-top, 3 left-bottom, 4 right-bottom, otherwise centered
                    switch (this.gravity) {
                        // Values outside 0 to 4 keep the centered position computed above, so case
                        // 0 only repeats it.
                        case 0:
                            left = (bitmap.getWidth() - this.frameBitmap.getWidth()) / 2;
                            top = (bitmap.getHeight() - this.frameBitmap.getHeight()) / 2;
                            break;
                        case 1:
                            left = 0.0f;
                            top = 0.0f;
                            break;
                        case 2:
                            left = bitmap.getWidth() - this.frameBitmap.getWidth();
                            top = 0.0f;
                            break;
                        case 3:
                            left = 0.0f;
                            top = bitmap.getHeight() - this.frameBitmap.getHeight();
                            break;
                        case 4:
                            left = bitmap.getWidth() - this.frameBitmap.getWidth();
                            top = bitmap.getHeight() - this.frameBitmap.getHeight();
                            break;
                    }
                    // An overlay larger than the frame gets a negative offset. Clamping it to 0
                    // pins the overlay to the top-left edge, and the canvas clips the rest.
                    left = Math.max(0.0f, left);
                    top = Math.max(0.0f, top);
                    canvas.drawBitmap(this.frameBitmap, left, top, null);
                    ((Buffer) bufferArray).rewind();
                    // Copies the drawn result into bufferArray so the buffer matches the bitmap
                    // after the overlay is drawn.
                    bitmap.copyPixelsToBuffer(bufferArray);
                } else if (this.mixAmount <= 0) {
                    Canvas canvas = new Canvas();
                    left = (bitmap.getWidth() - this.frameBitmap.getWidth()) / 2;
                    top = (bitmap.getHeight() - this.frameBitmap.getHeight()) / 2;
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    // Clearing to transparent means that, once drawn, the bitmap holds only the
                    // overlay, and that is what gets copied into tempBuffer for mixing.
                    bitmap.eraseColor(0);
                    canvas.setBitmap(bitmap);
                    if (this.tempBuffer == null || this.tempBuffer.capacity() < bitmap.getWidth() * bitmap.getHeight() * 4) {
                        // Allocated at the first frame's size, 4 bytes per ARGB pixel; a later
                        // larger frame gets a new buffer.
                        this.tempBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                    }
                    switch (this.gravity) {
                        case 0:
                            left = (bitmap.getWidth() - this.frameBitmap.getWidth()) / 2;
                            top = (bitmap.getHeight() - this.frameBitmap.getHeight()) / 2;
                            break;
                        case 1:
                            left = 0.0f;
                            top = 0.0f;
                            break;
                        case 2:
                            left = bitmap.getWidth() - this.frameBitmap.getWidth();
                            top = 0.0f;
                            break;
                        case 3:
                            left = 0.0f;
                            top = bitmap.getHeight() - this.frameBitmap.getHeight();
                            break;
                        case 4:
                            left = bitmap.getWidth() - this.frameBitmap.getWidth();
                            top = bitmap.getHeight() - this.frameBitmap.getHeight();
                            break;
                    }
                    left = Math.max(0.0f, left);
                    top = Math.max(0.0f, top);
                    canvas.drawBitmap(this.frameBitmap, left, top, null);
                    ((Buffer) bufferArray).rewind();
                    ((Buffer) this.tempBuffer).rewind();
                    bitmap.copyPixelsToBuffer(this.tempBuffer);
                    ((Buffer) this.tempBuffer).rewind();
                    // The strength is the negated mixAmount, so -50 passes 50 and 0 passes 0.
                    // bufferArray is then copied back into the bitmap as the frame's result.
                    UMMedia.ColorMix(bufferArray.array(), this.tempBuffer.array(), bitmap.getWidth(), bitmap.getHeight(), -this.mixAmount);
                    ((Buffer) bufferArray).rewind();
                    bitmap.copyPixelsFromBuffer(bufferArray);
                }
            }
            return true;
        }
    }

    @Override
    public final boolean onAudioFrame(MediaChunk frame) {
        synchronized (this) {
            if (0 == this.playerHandle) {
                return true;
            }
            // The current frame still covers the elapsed time: nothing to fetch.
            if (!(this.frameInfo.data == null || this.frameInfo.startTime < 0 || this.lastFrameTs < 0 || frame.timestamp < this.lastSeekTs)) {
                // For example, a held frame at 1040 with start 1000 gives 40, and audio at 2030
                // with anchor 2000 gives 30; since 40 >= 30, the method returns.
                if (this.frameInfo.timestamp - this.frameInfo.startTime >= frame.timestamp - this.lastFrameTs) {
                    return true;
                }
            }
            int[] params = new int[10];
            // The first audio frame anchors both audio timestamps to its own time.
            if (this.lastSeekTs < 0) {
                this.lastSeekTs = frame.timestamp;
                this.lastFrameTs = frame.timestamp;
            }
            // Short-circuiting orders the calls: PlayerShowNextVideoFrame, which advances the
            // player, runs only when the audio clock did not go back, and PlayerIsCompleted runs
            // only when that step succeeded.
            if (this.lastSeekTs > frame.timestamp || !UMMedia.PlayerShowNextVideoFrame(this.playerHandle) || UMMedia.PlayerIsCompleted(this.playerHandle)) {
                seekToTimestamp(frame);
            }
            this.lastSeekTs = frame.timestamp;
            if (this.frameInfo.data == null) {
                // The first call passes no buffer and only reads the frame parameters; the code
                // treats a result above 0 as a frame being ready.
                if (UMMedia.PlayerSnapshotFrame(this.playerHandle, null, params) > 0) {
                    this.frameInfo.sampleRate = params[0];
                    this.frameInfo.channels = params[1];
                    this.frameInfo.timestamp = params[3];
                    this.frameInfo.width = params[2];
                    this.frameInfo.startTime = this.frameInfo.timestamp;
                    this.frameInfo.endTime = this.frameInfo.startTime + UMMedia.PlayerGetDuration(this.playerHandle) / 1000L;
                    this.lastSeekTs = frame.timestamp;
                    this.lastFrameTs = frame.timestamp;
                    // Four bytes per pixel: a 320x240 overlay needs 320*240<<2 = 307200 bytes.
                    // frameBitmap is created at the same size, so the copy below fits exactly.
                    this.frameBuffer = ByteBuffer.allocate((this.frameInfo.sampleRate * this.frameInfo.channels) << 2);
                    this.frameInfo.data = this.frameBuffer.array();
                    this.frameBitmap = Bitmap.createBitmap(this.frameInfo.sampleRate, this.frameInfo.channels, Bitmap.Config.ARGB_8888);
                    // The second snapshot fills frameInfo.data, which is frameBuffer's backing
                    // array, so frameBuffer sees the pixels without a separate copy.
                    UMMedia.PlayerSnapshotFrame(this.playerHandle, this.frameInfo.data, params);
                    // Premultiplying happens once per fetched frame, here in the audio path, so
                    // onVideoFrame can draw frameBitmap directly when mixAmount is positive.
                    if (this.mixAmount > 0) {
                        UMMedia.YuvBmpPremultipleImage(this.frameInfo.data, this.frameInfo.sampleRate, this.frameInfo.channels, this.mixAmount);
                    }
                    ((Buffer) this.frameBuffer).rewind();
                    this.frameBitmap.copyPixelsFromBuffer(this.frameBuffer);
                }
            } else {
                int tryCount = 0;
                // Because oldTs starts at 0, a frame timed 0 counts as a repeat on the first pass.
                long oldTs = 0;
                while (true) {
                    UMMedia.PlayerSnapshotFrame(this.playerHandle, this.frameInfo.data, params);
                    if (oldTs == params[3]) {
                        tryCount++;
                        // Same frame three times in a row: the player is stuck, rewind it.
                        if (tryCount >= 3) {
                            oldTs = 0;
                            tryCount = 0;
                            seekToTimestamp(frame);
                            continue;
                        }
                    } else {
                        oldTs = params[3];
                        tryCount = 0;
                    }
                    // After a rewind the player time drops below startTime, so the anchor moves to
                    // this frame and both audio timestamps move to the current audio time.
                    if (this.frameInfo.startTime < 0 || this.frameInfo.startTime > params[3]) {
                        this.frameInfo.startTime = params[3];
                        this.lastSeekTs = frame.timestamp;
                        this.lastFrameTs = frame.timestamp;
                    }
                    // The slack of 10 accepts a frame slightly behind the audio. With start 0,
                    // player time 95 and audio elapsed 100, 95 + 10 = 105 >= 100, so frame 95 is
                    // kept.
                    if ((params[3] - this.frameInfo.startTime) + 10 >= frame.timestamp - this.lastFrameTs) {
                        this.frameInfo.timestamp = params[3];
                        if (this.mixAmount > 0) {
                            UMMedia.YuvBmpPremultipleImage(this.frameInfo.data, this.frameInfo.sampleRate, this.frameInfo.channels, this.mixAmount);
                        }
                        ((Buffer) this.frameBuffer).rewind();
                        this.frameBitmap.copyPixelsFromBuffer(this.frameBuffer);
                        break;
                    }
                    // Otherwise the loop steps one frame and tests again; when no frame can be
                    // shown or the file is done, it rewinds and keeps looking.
                    if (UMMedia.PlayerShowNextVideoFrame(this.playerHandle) && !UMMedia.PlayerIsCompleted(this.playerHandle)) {
                        continue;
                    }
                    seekToTimestamp(frame);
                }
            }
        }
        return true;
    }
}

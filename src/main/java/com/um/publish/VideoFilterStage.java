/*
 * Reads video frames with readMediaFrame, picks the one due at the current playback time, and
 * converts it to four-byte pixels with a native UMMedia video filter. The registered MediaFilters
 * then draw on it, and it is converted again when its format value differs from frameRate. The
 * frame's data array is the array that backs inputBuffer, so filters that write into inputBuffer
 * change the frame itself, and lastFrameBitmap keeps a copy for getSnapshot. onStart must run
 * before processFrame, because it allocates the buffers and filterData.
 */
package com.um.publish;

import android.graphics.Bitmap;

import com.um.media.UMMedia;
import com.um.media.VideoFilterData;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class VideoFilterStage extends PlayerBase {
    private long filterHandle = 0;
    private VideoFilterData filterData = null;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private Bitmap inputBitmap = null;
    private ByteBuffer inputBuffer = null;
    /**
     * Copy of the latest filtered frame, returned by getSnapshot; it stays null until a frame has
     * been filtered while preparing.
     */
    private Bitmap lastFrameBitmap = null;

    public VideoFilterStage(Upstream upstream, int width, boolean mirrored) {
        super(upstream, width, mirrored);
        this.frameWidth = upstream.upstreamGetVideoWidth();
        this.frameHeight = upstream.upstreamGetVideoHeight();
    }

    /**
     * Requires a start time and now past frameStart. It is then true once now reaches startTime +
     * frameStart or, with a positive bitrate, once now reaches frameEnd - bitrate while frameStart
     * lies before that point. With startTime 3000, frameStart 1000, frameEnd 5000 and bitrate 500,
     * it is false at now 3000 and true from now 4000.
     */
    private boolean shouldRender(long now, long frameStart, long frameEnd) {
        if (hasStartTime() && now > frameStart) {
            long endThreshold = frameEnd - this.bitrate;
            if (now >= this.startTime + frameStart || (this.bitrate > 0 && now >= endThreshold && frameStart < endThreshold)) {
                return true;
            }
        }
        return false;
    }

    @Override // com.um.publish.PlayerBase
    public final void onStart() {
        super.onStart();
        // Holds width*height*4 bytes, four per pixel.
        this.inputBuffer = ByteBuffer.allocate(this.frameWidth * this.frameHeight << 2);
        this.filterData = new VideoFilterData();
        this.filterData.outBuf = new byte[(this.frameWidth * this.frameHeight) << 2];
        // From here on, the frame's data and inputBuffer share one array, so a write through
        // either is seen by the other.
        this.currentFrame.data = this.inputBuffer.array();
    }

    @Override // com.um.publish.PlayerBase
    public final void setRotation(int rotation) {
        this.rotation = rotation;
        // Both crop deltas are set to Integer.MAX_VALUE on every rotation change, but only once
        // filterData exists, which means after onStart.
        if (this.filterData != null) {
            this.filterData.cropHDelta = Integer.MAX_VALUE;
            this.filterData.cropWDelta = Integer.MAX_VALUE;
        }
    }

    @Override // com.um.publish.PlayerBase
    public final void markFrameInvalid(MediaChunk mediaChunk) {
        super.markFrameInvalid(mediaChunk);
    }

    @Override // com.um.publish.PlayerBase
    public final boolean processFrame(long now) {
        // When super.processFrame returns true, a pending frame or one not yet due is reported as
        // ready again; a due frame is marked not key so that a new one is read below.
        if (super.processFrame(now)) {
            if (this.pendingFrame || !shouldRender(now, this.currentFrame.timestamp, this.currentFrame.endTime)) {
                return true;
            }
            this.currentFrame.keyFrame = false;
        }
        if (!this.pendingFrame && !this.currentFrame.keyFrame) {
            boolean foundKeyFrame = false;
            boolean inRenderWindow = false;
            // Each read either stops the loop or continues it. A pending or non-key read returns
            // false if no key frame has been read yet, and otherwise marks the frame ready and
            // stops. A key frame keeps the loop going while now is past its timestamp and it is
            // either due or near the end.
            do {
                this.currentFrame.keyFrame = false;
                readMediaFrame(1, this.currentFrame);
                if (this.currentFrame.keyFrame) {
                    foundKeyFrame = true;
                }
                if (this.pendingFrame || !this.currentFrame.keyFrame) {
                    if (!foundKeyFrame) {
                        this.pendingFrame = true;
                        return false;
                    }
                    this.currentFrame.keyFrame = true;
                    break;
                }
                if (this.renderer != null) {
                    // When a renderer is set, its progress replaces the passed time so the due
                    // check uses the latest position.
                    now = this.renderer.getProgress();
                }
                if (shouldRender(now, this.currentFrame.timestamp, this.currentFrame.endTime)) {
                    inRenderWindow = true;
                }
                if (!inRenderWindow) {
                    // nearEnd means within 200 ms of endTime - bitrate, for example now 4300 with
                    // endTime 5000 and bitrate 500, since 4500 >= 4500; only then, and only while
                    // inactive or timed, does reading go past a frame that is not due.
                    boolean nearEnd = 200L + now >= this.currentFrame.endTime - this.bitrate && this.bitrate > 0;
                    if (!(nearEnd && (!isActive() || hasStartTime()))) {
                        break;
                    }
                }
            } while (now > this.currentFrame.timestamp);
            if (this.currentFrame.keyFrame) {
                if (0 == this.filterHandle) {
                    // The native filter is opened on the first ready frame and reused until
                    // release.
                    this.filterHandle = UMMedia.PlayerOpenVFilter();
                }
                this.filterData.inBuf = this.currentFrame.data;
                this.filterData.mirror = 0;
                this.filterData.degree = 0;
                this.filterData.inFormat = this.currentFrame.width;
                this.filterData.inWidth = this.frameWidth;
                this.filterData.inStride = this.frameWidth;
                this.filterData.inHeight = this.frameHeight;
                // The first pass converts to format 28 at the same size, with rotation passed as
                // outHStretch.
                this.filterData.outFormat = 28;
                this.filterData.outWidth = this.frameWidth;
                this.filterData.outHeight = this.frameHeight;
                this.filterData.outHStretch = this.rotation;
                // The native conversion runs only when no VideoToRGBAFilter is registered, and a
                // result of 0 or less ends the frame with false.
                if (getFilter(MediaFilterId.MediaFilterId_VideoToRGBAFilter.ordinal()) == null) {
                    if (UMMedia.PlayerVFilterProcess(this.filterHandle, this.filterData) <= 0) {
                        return false;
                    }
                    // The width*height*4 output is copied into the frame's data, which is
                    // inputBuffer's array, so the filters below see it.
                    this.currentFrame.length = (this.frameWidth * this.frameHeight) << 2;
                    this.currentFrame.width = this.filterData.outFormat;
                    System.arraycopy(this.filterData.outBuf, 0, this.currentFrame.data, 0, this.currentFrame.length);
                }
                synchronized (this.filters) {
                    boolean reuseBlurred = false;
                    // The watermark is asked about blur reuse only while preparing and inactive or
                    // timed, and reuse applies only to frames more than 200 ms behind now.
                    if (isPreparing() && (!isActive() || hasStartTime())) {
                        TextWatermarkFilter textWatermarkFilter = (TextWatermarkFilter) getFilter(MediaFilterId.MediaFilterId_VideoWaterMarkFilter.ordinal());
                        if (textWatermarkFilter != null) {
                            reuseBlurred = textWatermarkFilter.needsRefresh(this.currentFrame) && this.currentFrame.timestamp + 200L < now;
                        }
                    }
                    // The bitmap is rebuilt from the buffer, and every filter gets both in list
                    // order; each filter's result must end up in the buffer, since that buffer is
                    // the frame's data.
                    if (this.filters.size() > 0 && (isRunning() || isPreparing())) {
                        if (this.inputBitmap == null) {
                            this.inputBitmap = Bitmap.createBitmap(this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
                        }
                        ((Buffer) this.inputBuffer).rewind();
                        this.inputBitmap.copyPixelsFromBuffer(this.inputBuffer);
                        for (int i = 0; i < this.filters.size(); i++) {
                            this.filters.get(i).onVideoFrame(this.currentFrame, this.inputBitmap, this.inputBuffer, this.frameWidth, this.frameHeight, isMirrored(), reuseBlurred);
                        }
                        // The snapshot is taken only while preparing: always when the bitmap was
                        // just allocated, and after that only for frames that are not mirrored.
                        boolean bitmapCreated = this.lastFrameBitmap == null;
                        if (this.lastFrameBitmap == null) {
                            this.lastFrameBitmap = Bitmap.createBitmap(this.frameWidth, this.frameHeight, Bitmap.Config.ARGB_8888);
                        }
                        if ((bitmapCreated || !isMirrored()) && isPreparing()) {
                            ((Buffer) this.inputBuffer).rewind();
                            this.lastFrameBitmap.copyPixelsFromBuffer(this.inputBuffer);
                        }
                    }
                }
                // When the frame's format value is not frameRate, a second native pass converts
                // from format 30 into it, with stretch reset to 0 and conversion switched on; its
                // return value becomes the frame length, and 0 or less fails the frame.
                if (this.currentFrame.width != this.frameRate) {
                    this.filterData.outHStretch = 0;
                    this.filterData.inFormat = this.currentFrame.width;
                    this.currentFrame.width = this.frameRate;
                    this.filterData.outFormat = this.currentFrame.width;
                    UMMedia.PlayerVFilterSetVUseConvert(this.filterHandle, 1);
                    this.filterData.inFormat = 30;
                    this.currentFrame.length = UMMedia.PlayerVFilterProcess(this.filterHandle, this.filterData);
                    if (this.currentFrame.length <= 0) {
                        return false;
                    }
                    System.arraycopy(this.filterData.outBuf, 0, this.currentFrame.data, 0, this.currentFrame.length);
                }
                return true;
            }
            // Reached when no ready frame was found; pendingFrame stays set for the next call.
            this.pendingFrame = true;
        }
        return false;
    }

    @Override // com.um.publish.PlayerBase
    public final void release() {
        // Closes the native filter once; filterData is used without a null check, so release must
        // follow onStart.
        if (0 != this.filterHandle) {
            UMMedia.PlayerCloseVFilter(this.filterHandle);
            this.filterHandle = 0;
        }
        this.filterData.inBuf = null;
        this.filterData.outBuf = null;
        this.filterData = null;
        this.inputBitmap = null;
        this.inputBuffer = null;
        super.release();
    }

    @Override // com.um.publish.PlayerBase
    public final void reset() {
        super.reset();
    }

    @Override // com.um.publish.PlayerBase
    public final boolean isFinished() {
        // True as soon as any filter reports isBusy; false when there are no filters.
        boolean z = false;
        synchronized (this.filters) {
            if (this.filters.size() > 0) {
                int i = 0;
                while (true) {
                    if (i >= this.filters.size()) {
                        break;
                    }
                    if (this.filters.get(i).isBusy()) {
                        z = true;
                        break;
                    }
                    i++;
                }
            }
        }
        return z;
    }

    @Override // com.um.publish.PlayerBase
    public final Bitmap getSnapshot() {
        // Returns the stored bitmap itself, which later frames overwrite in place.
        return this.lastFrameBitmap;
    }

    @Override // com.um.publish.PlayerBase
    public final void onReset() {
        // Calls onResume on each filter that reports isBusy, while holding the filter-list lock.
        synchronized (this.filters) {
            if (this.filters.size() > 0) {
                for (int i = 0; i < this.filters.size(); i++) {
                    MediaFilter mediaFilter = this.filters.get(i);
                    if (mediaFilter.isBusy()) {
                        mediaFilter.onResume();
                    }
                }
            }
        }
    }

    @Override // com.um.publish.PlayerBase
    public final VideoPreview getVideoPreview() {
        // Returns the preview of the first busy filter in list order, or null when none is busy.
        synchronized (this.filters) {
            if (this.filters.size() > 0) {
                for (int i = 0; i < this.filters.size(); i++) {
                    MediaFilter mediaFilter = this.filters.get(i);
                    if (mediaFilter.isBusy()) {
                        return mediaFilter.getPreview();
                    }
                }
            }
            return null;
        }
    }
}

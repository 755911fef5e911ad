/*
 * Runs a native UMMedia GL filter over video frames, keeping one native handle and the active
 * filter type as shared state guarded by synchronized(this). setFilterType turns an external type
 * into a native one and closes or opens the handle to match. processBytes and onVideoFrame open
 * the handle lazily when needed and then filter. onPause swaps the handle for a fresh one, and
 * onStop closes it and sets the type back to none.
 */
package com.um.publish;

import android.graphics.Bitmap;

import com.um.media.UMMedia;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class GLFilter extends MediaFilter {
    private long glHandle = 0;
    private int filterType = VideoGLFilter.EVideoGLFilterNone.value;

    public GLFilter(int priority, int p, int t) {
        super(priority);
        this.glHandle = 0;
        // The type starts at 25 rather than none, so frames are filtered from the first call and
        // the handle is opened lazily; calling setFilterType first is not required.
        this.filterType = 25;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        synchronized (this) {
            this.filterType = VideoGLFilter.EVideoGLFilterNone.value;
            if (0 != this.glHandle) {
                UMMedia.GLFilterClose(this.glHandle);
                this.glHandle = 0;
            }
        }
        super.onStop();
    }

    @Override
    public final void onPause() {
        synchronized (this) {
            if (0 != this.glHandle) {
                UMMedia.GLFilterClose(this.glHandle);
                this.glHandle = 0;
                // Closing and then reopening gives a fresh native handle while the filter stays
                // active; if the handle was already 0, nothing is reopened.
                this.glHandle = UMMedia.GLFilterOpen();
            }
        }
    }

    public final void setFilterType(int type) {
        synchronized (this) {
            // Only 25 and 26 are recognised, becoming 7 and 6; any other input switches the filter
            // off.
            switch (type) {
                case 25:
                    type = 7;
                    break;
                case 26:
                    type = 6;
                    break;
                default:
                    type = VideoGLFilter.EVideoGLFilterNone.value;
                    break;
            }
            // A change of type discards the old native handle. For example, going from 7 to 6
            // closes it, and the block below opens a new one.
            if (type != this.filterType) {
                UMMedia.GLFilterClose(this.glHandle);
                this.glHandle = 0;
                this.filterType = VideoGLFilter.EVideoGLFilterNone.value;
            }
            if (VideoGLFilter.EVideoGLFilterNone.value != type) {
                this.filterType = type;
                if (0 == this.glHandle) {
                    this.glHandle = UMMedia.GLFilterOpen();
                }
            }
        }
    }

    public final boolean processBytes(byte[] srcBytes, byte[] outBytes, int width, int height) {
        synchronized (this) {
            if (VideoGLFilter.EVideoGLFilterNone.value != this.filterType) {
                if (0 == this.glHandle) {
                    this.glHandle = UMMedia.GLFilterOpen();
                }
                if (0 != this.glHandle) {
                    UMMedia.GLFilterProcessWithBA(this.glHandle, srcBytes, outBytes, width, height, false, 553, 0, 0, 0, 0, this.filterType, 0, 0, 0);
                }
            }
            return true;
        }
    }

    @Override
    public final boolean onVideoFrame(MediaChunk frame, Bitmap bitmap, ByteBuffer bufferArray, int width, int height, boolean useLockView, boolean disableFilter) {
        synchronized (this) {
            if (VideoGLFilter.EVideoGLFilterNone.value != this.filterType) {
                // Four bytes per pixel: a 640x480 frame gives 640*480<<2 = 1228800.
                int frameSize = (width * height) << 2;
                if (0 == this.glHandle) {
                    this.glHandle = UMMedia.GLFilterOpen();
                }
                if (0 != this.glHandle) {
                    // array() needs an array-backed buffer. The buffer is rewound before the copy
                    // because copyPixelsFromBuffer reads from the current position.
                    UMMedia.GLFilterProcess(this.glHandle, bitmap, bufferArray.array(), width, height, false, 553, 0, 0, 0, 0, this.filterType, 0, 0, 0);
                    ((Buffer) bufferArray).rewind();
                    bitmap.copyPixelsFromBuffer(bufferArray);
                    frame.width = 28;
                    frame.length = frameSize;
                }
            }
            return true;
        }
    }
}

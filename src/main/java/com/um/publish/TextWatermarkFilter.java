/*
 * Draws a fading overlay on video frames during the last displayDurationMs of each chunk. The
 * frame is blurred on a shared thread pool, tinted with a background colour, and a centred logo
 * with up to two text lines is drawn on top. The setters, onVideoFrame and onStop all lock the
 * instance, so settings change between frames and not during one. The caller passes the same
 * pixels as a Bitmap and a ByteBuffer: the buffer carries the blurred pixels into the bitmap, and
 * the finished bitmap is copied back into the buffer. needsRefresh and blinkState let alternate
 * frames reuse the cached blurred image when the caller passes reuseBlurred.
 */
package com.um.publish;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.um.media.UMMedia;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TextWatermarkFilter extends MediaFilter {
    /**
     * One pool with a thread per available processor is shared by every instance, and each blur
     * pass submits exactly cpuCount tasks to it.
     */
    private static int cpuCount = Runtime.getRuntime().availableProcessors();
    private static ExecutorService threadPool = Executors.newFixedThreadPool(cpuCount);
    /**
     * Length of the overlay window, counted back from the chunk's endTime; a value of zero or less
     * turns the overlay off.
     */
    private int displayDurationMs = 1500;
    private int imageGap = 15;
    private int textGap = 10;
    private int textColor = -855638017;
    /**
     * Text colour actually drawn this frame; during the logo fade it holds the faded value
     * computed from textColor.
     */
    private int currentColor = this.textColor;
    private String topText = "";
    private String bottomText = "";
    private Bitmap logoBitmap = null;
    /**
     * Logo drawn this frame: logoBitmap itself, or a faded copy while fadeIn is below logoFadeMs.
     */
    private Bitmap scaledLogo = null;
    private int textSize = 20;
    private Bitmap canvasBitmap = null;
    private int backgroundColor = 2130706432;
    private int logoFadeMs = 200;
    private int backgroundFadeMs = 1000;
    /**
     * Toggled after each drawn overlay frame and read by needsRefresh, so cached blur reuse falls
     * on alternate frames.
     */
    private boolean blinkState = false;
    /**
     * Last blurred frame, width*height*4 bytes, reused when the caller passes reuseBlurred; onStop
     * does not clear it.
     */
    private byte[] savedFrame = null;

    /**
     * Sums the rounded-up width of each character, so widths 5.2 and 6.0 give 6 + 6 = 12; null or
     * empty text gives 0.
     */
    private static int measureText(Paint paint, String str) {
        float f = 0.0f;
        if (str != null && str.length() > 0) {
            int length = str.length();
            float[] widths = new float[length];
            paint.getTextWidths(str, widths);
            int i = 0;
            while (i < length) {
                f = (float) (f + Math.ceil(widths[i]));
                i++;
            }
        }
        return (int) f;
    }

    /**
     * Runs two passes of cpuCount BlurTask jobs over the same pixel array, with the last argument
     * selecting the pass. invokeAll blocks until every job of a pass ends, so the second pass
     * starts only on the finished first pass; false is returned if either invokeAll throws, for
     * example on interruption.
     */
    private static boolean blurFrame(byte[] pixels, int width, int height, int radius) {
        ArrayList firstPass = new ArrayList(cpuCount);
        ArrayList secondPass = new ArrayList(cpuCount);
        for (int index = 0; index < cpuCount; index++) {
            firstPass.add(new BlurTask(pixels, width, height, radius, cpuCount, index, 1));
        }
        try {
            threadPool.invokeAll(firstPass);
            for (int index = 0; index < cpuCount; index++) {
                secondPass.add(new BlurTask(pixels, width, height, radius, cpuCount, index, 2));
            }
            try {
                threadPool.invokeAll(secondPass);
                return true;
            } catch (Exception e) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public TextWatermarkFilter(int i) {
        super(i);
    }

    @Override // com.um.publish.MediaFilter
    public final void onStart() {
        super.onStart();
    }

    public final void setImageAndTextGaps(int imagegap, int texttgap) {
        synchronized (this) {
            this.imageGap = imagegap;
            this.textGap = texttgap;
        }
    }

    public final void setFadeParams(int i, int displayDuration, int logoFade, int backgroundFade) {
        synchronized (this) {
            this.displayDurationMs = displayDuration;
            this.logoFadeMs = logoFade;
            this.backgroundFadeMs = backgroundFade;
        }
    }

    public final void setContent(int textColor, String topText, String bottomText, Bitmap bitmap, int textSize) {
        synchronized (this) {
            this.textColor = textColor;
            this.topText = topText;
            this.bottomText = bottomText;
            this.logoBitmap = bitmap;
            this.textSize = textSize;
        }
    }

    @Override // com.um.publish.MediaFilter
    public final boolean onVideoFrame(MediaChunk mediaChunk, Bitmap bitmap, ByteBuffer byteBuffer, int width, int height, boolean isMirror, boolean reuseBlurred) {
        int backgroundColor;
        synchronized (this) {
            // Draws only for non-mirrored frames inside the last displayDurationMs of the chunk;
            // every other frame passes through untouched, and the method still returns true.
            if ((mediaChunk.endTime - mediaChunk.timestamp <= this.displayDurationMs && this.displayDurationMs > 0 && !isMirror)) {
                // fadeIn is the number of milliseconds since the window opened: endTime 10000,
                // duration 1500 and timestamp 8600 give 8600 - 8500 = 100.
                long fadeIn = mediaChunk.timestamp - (mediaChunk.endTime - ((long) this.displayDurationMs));
                Bitmap logo = this.logoBitmap;
                this.currentColor = this.textColor;
                this.scaledLogo = logo;
                // While fadeIn is below logoFadeMs, logo and text use the level
                // fadeIn*255/logoFadeMs, so fadeIn 100 with logoFadeMs 200 gives 127; from 200 on,
                // the original logo and colour are used.
                if (fadeIn < ((long) this.logoFadeMs) && this.logoFadeMs > 0) {
                    if (logo != null) {
                        // ARGB_8888 takes four bytes per pixel, hence the *4; a new buffer and
                        // bitmap are built for each frame of the fade.
                        ByteBuffer allocate = ByteBuffer.allocate(logo.getWidth() * logo.getHeight() * 4);
                        ((Buffer) allocate).clear();
                        logo.copyPixelsToBuffer(allocate);
                        UMMedia.YuvBmpPremultipleImage(allocate.array(), logo.getWidth(), logo.getHeight(), ((int) fadeIn) * 255 / this.logoFadeMs);
                        this.scaledLogo = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
                        ((Buffer) allocate).rewind();
                        // copyPixelsToBuffer left the position at the end, so the buffer is
                        // rewound before the same bytes are read into the new bitmap.
                        this.scaledLogo.copyPixelsFromBuffer(allocate);
                    }
                    this.currentColor = UMMedia.YuvBmpPremultiplePixWithAlpha(this.textColor, ((int) fadeIn) * 255 / this.logoFadeMs);
                }
                // The background tint fades on its own timer, backgroundFadeMs, using the same
                // fadeIn*255/duration level.
                if (fadeIn < ((long) this.backgroundFadeMs) && this.backgroundFadeMs > 0) {
                    backgroundColor = UMMedia.YuvBmpPremultiplePixWithAlpha(this.backgroundColor, ((int) fadeIn) * 255 / this.backgroundFadeMs);
                } else {
                    backgroundColor = this.backgroundColor;
                }
                // Allocated at the first frame's size and kept until onStop.
                if (this.canvasBitmap == null) {
                    this.canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                this.canvasBitmap.eraseColor(backgroundColor);
                // When reusing, the cached blurred pixels replace the frame in both the buffer and
                // the bitmap, and no blur runs this frame.
                if (reuseBlurred && this.savedFrame != null) {
                    System.arraycopy(this.savedFrame, 0, byteBuffer.array(), 0, (width * height) << 2);
                    ((Buffer) byteBuffer).rewind();
                    bitmap.copyPixelsFromBuffer(byteBuffer);
                }
                // Blur radius grows with fadeIn from 6 up to a cap of 14: fadeIn 0 gives 6, fadeIn
                // 500 of a 1000 ms fade gives 7 + 6 = 13, and fadeIn 1000 gives 20, which is
                // capped to 14.
                if (this.backgroundFadeMs > 0 && !reuseBlurred) {
                    int min = Math.min(14, (int) ((14 * fadeIn) / ((long) this.backgroundFadeMs)) + 6);
                    blurFrame(byteBuffer.array(), width, height, min);
                    // The cache is reallocated only when it is missing or smaller than
                    // width*height*4 bytes.
                    if (this.savedFrame == null || this.savedFrame.length < ((width * height) << 2)) {
                        this.savedFrame = new byte[(width * height) << 2];
                    }
                    System.arraycopy(byteBuffer.array(), 0, this.savedFrame, 0, (width * height) << 2);
                    ((Buffer) byteBuffer).rewind();
                    // The blur wrote straight into the backing array, so the buffer is rewound to
                    // let the bitmap read from the first byte.
                    bitmap.copyPixelsFromBuffer(byteBuffer);
                }
                int contentWidth = 0;
                int contentHeight = 0;
                Canvas canvas = new Canvas();
                Paint paint = new Paint(1);
                canvas.setBitmap(bitmap);
                paint.setTextSize((float) this.textSize);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // FontMetrics.top is negative, so descent - top is the full line height; top -19
                // and descent 5 give ceil(24) + 2 = 26.
                int lineHeight = (int) Math.ceil((double) (fontMetrics.descent - fontMetrics.top)) + 2;
                // Lays the tinted canvas over the whole frame before the logo and text are drawn.
                canvas.drawBitmap(this.canvasBitmap, 0.0f, 0.0f, (Paint) null);
                // Content height stacks the logo, imageGap when any text follows, each text line,
                // and textGap when there are two lines; a logo 40 high, gaps of 15 and 10 and
                // lineHeight 26 give 40 + 15 + 26 + 10 + 26 = 117.
                if (this.scaledLogo != null) {
                    contentWidth = Math.max(0, this.scaledLogo.getWidth());
                    contentHeight = 0 + this.scaledLogo.getHeight();
                    if (!((this.topText == null || this.topText.length() <= 0) && (this.bottomText == null || this.bottomText.length() <= 0))) {
                        contentHeight += this.imageGap;
                    }
                }
                if (this.topText != null && this.topText.length() > 0) {
                    // Sets contentWidth to the top line's width; the bottom line below widens it
                    // when that line is longer.
                    contentWidth = measureText(paint, this.topText);
                    contentHeight += lineHeight;
                    if (this.bottomText != null && this.bottomText.length() > 0) {
                        contentHeight += this.textGap;
                    }
                }
                if (this.bottomText != null && this.bottomText.length() > 0) {
                    contentWidth = Math.max(contentWidth, measureText(paint, this.bottomText));
                    contentHeight += lineHeight;
                }
                // Centres the block: on a 320x240 frame, a block 117 high starts at top (240 -
                // 117) / 2 = 61.
                int left = (bitmap.getWidth() - contentWidth) / 2;
                int top = (bitmap.getHeight() - contentHeight) / 2;
                Rect rect = new Rect();
                rect.left = left;
                rect.right = rect.left + contentWidth;
                rect.top = top;
                rect.bottom = rect.top + (this.scaledLogo != null ? this.scaledLogo.getHeight() : 0);
                if (this.scaledLogo != null) {
                    // The logo is centred within contentWidth, and the rect then moves down past
                    // the logo and imageGap to where the first text line starts.
                    canvas.drawBitmap(this.scaledLogo, ((contentWidth - this.scaledLogo.getWidth()) / 2) + left, (float) top, (Paint) null);
                    rect.top += this.imageGap + this.scaledLogo.getHeight();
                    rect.bottom += this.imageGap + this.scaledLogo.getHeight();
                }
                paint.setColor(this.currentColor);
                // topText is drawn directly below the logo, and bottomText is drawn beneath it.
                if (this.topText != null && this.topText.length() > 0) {
                    int measureText = measureText(paint, this.topText);
                    rect.left = ((contentWidth - measureText) / 2) + left;
                    rect.right = measureText(paint, this.topText) + rect.left;
                    rect.bottom = rect.top + lineHeight;
                    // rect.bottom was just set to rect.top + lineHeight, so the centring offset is
                    // zero and the baseline equals rect.bottom; subtracting fontMetrics.bottom
                    // raises the glyphs so their lowest point stays inside the clip.
                    int baseline = rect.bottom - ((rect.bottom - rect.top) - lineHeight) / 2;
                    canvas.save();
                    // Clipping to the measured line box keeps the text inside its slot, and save
                    // and restore remove the clip before later drawing.
                    canvas.clipRect(rect);
                    canvas.drawText(this.topText, (float) rect.left, (float) ((int) (((float) baseline) - fontMetrics.bottom)), paint);
                    canvas.restore();
                    // Moves the box down by one line plus textGap for the bottom line.
                    rect.top += this.textGap + lineHeight;
                    rect.bottom += this.textGap + lineHeight;
                }
                if (!(this.bottomText == null || this.bottomText.length() <= 0)) {
                    int measureText2 = measureText(paint, this.bottomText);
                    rect.left = ((contentWidth - measureText2) / 2) + left;
                    rect.right = measureText(paint, this.bottomText) + rect.left;
                    rect.bottom = rect.top + lineHeight;
                    int baseline = rect.bottom - ((rect.bottom - rect.top) - lineHeight) / 2;
                    canvas.save();
                    canvas.clipRect(rect);
                    canvas.drawText(this.bottomText, (float) rect.left, (float) ((int) (((float) baseline) - fontMetrics.bottom)), paint);
                    canvas.restore();
                }
                ((Buffer) byteBuffer).rewind();
                // Copies the finished bitmap back into byteBuffer, which is how the caller gets
                // the result; the rewind is needed because earlier copies moved the position.
                bitmap.copyPixelsToBuffer(byteBuffer);
                // Toggled only on frames that were drawn, so with needsRefresh true the next frame
                // reuses the cache and the one after blurs again.
                this.blinkState = !this.blinkState;
            }
        }
        return true;
    }

    @Override // com.um.publish.MediaFilter
    public final void onStop() {
        // Clears the bitmaps under the same lock as onVideoFrame, so a frame in progress finishes
        // first.
        synchronized (this) {
            this.logoBitmap = null;
            this.scaledLogo = null;
            this.canvasBitmap = null;
            super.onStop();
        }
    }

    /**
     * Inside the overlay window, this returns true only when blinkState is set, a blurred frame is
     * cached, and the frame lies more than 150 ms before endTime, as with timestamp 9800 and
     * endTime 10000. Outside the window it clears blinkState, so the next window starts by
     * blurring.
     */
    public final boolean needsRefresh(MediaChunk mediaChunk) {
        if (mediaChunk.endTime - mediaChunk.timestamp <= this.displayDurationMs && this.displayDurationMs > 0) {
            return this.blinkState && this.savedFrame != null && 150 + mediaChunk.timestamp < mediaChunk.endTime;
        }
        this.blinkState = false;
        return false;
    }
}

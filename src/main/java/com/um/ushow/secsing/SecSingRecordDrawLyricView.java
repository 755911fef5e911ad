/*
 * Draws scrolling karaoke lyrics on a translucent SurfaceView kept on top of the window. Callers
 * load lines with setLyrics, then push the playback time with setPlayPosition and the pre-roll dot
 * count with setCountdown. Each of these, like surfaceCreated, calls redraw, which clears the
 * surface and, unless paused, picks one of three layouts: intro (two alternating rows over a
 * background), scroll (eight rows sliding down for the run set by startScroll) or normal
 * (countdown dots, then the current and next line). Row geometry comes from onMeasure, and the
 * layouts share currentLine, lastLine and startLine to notice line changes between frames.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.um.lrc.LrcLine;
import com.um.lrc.LrcLineInfo;
import com.um.lrc.LrcNodeInfo;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.ArrayList;

public class SecSingRecordDrawLyricView extends SurfaceView implements
        SurfaceHolder.Callback {
    protected SurfaceHolder holder;
    protected Paint paint = new Paint();
    protected Paint.FontMetrics fontMetrics;
    protected Drawable background;
    protected int viewWidth;
    protected int viewHeight;
    protected int lineSpacing;
    protected int lineHeight;
    protected int topPadding;
    protected int bottomPadding;
    protected int textSize;
    protected int scrollStep;
    protected int dotBottomOffset;
    protected int dotLeft;
    protected int dotGap;
    protected int dotRadius;
    protected int normalColor = 0xFFFFBE26;
    protected int dimColor = 0x4CFFFFFF;
    protected int defaultColor = 0xFFFFFFFF;
    protected int currentColor = 0xFFFFBE26;
    /**
     * Holds 26 white entries whose alpha runs from 76 down to 5 and back up to 76; drawLine takes
     * one entry per use to make a line pulse.
     */
    protected int[] sweepColors;
    protected int backgroundHeight;
    protected boolean boundsDirty = true;
    /**
     * LrcLine entries from the parser, in time order as findLineIndex's binary search needs.
     */
    protected volatile ArrayList lines;
    /**
     * The line playing when setLyrics was called. Normal mode draws nothing until playback reaches
     * it, and scroll mode stacks its rows around it.
     */
    protected volatile int startLine;
    /**
     * The line seen on the previous frame; a difference from currentLine starts the slide in
     * normal mode and flips evenRow in intro mode.
     */
    protected volatile int lastLine;
    protected volatile int currentLine;
    /**
     * Number of dots drawn in normal mode. While it is above 0, the start line and up to four
     * earlier lines are shown instead of live lines, and the current line stays white.
     */
    protected volatile int countdown;
    protected volatile int gradientIndex = 0;
    protected volatile boolean scrolling;
    protected volatile boolean karaokeMode = false;
    protected volatile int totalTime;
    /**
     * Pixels the normal-mode rows are still pushed down after a line change; it drops by
     * scrollStep each frame until it reaches 0.
     */
    protected volatile int scrollOffset;
    /**
     * Pixels scrolled so far in scroll mode; startScroll resets it to 0.
     */
    protected volatile int scrollProgress;
    protected int scrollDistance;
    protected int scrollDuration;
    protected int scrollSpeed;
    public volatile long playPosition;
    protected volatile boolean surfaceReady = false;
    // Two alternating lines drawn over the background
    protected boolean introMode = false;
    protected final int alignLeft = 0;
    protected final int alignCenter = 1;
    protected final int alignRight = 2;
    // Flips each time the current line changes in intro mode
    protected boolean evenRow = true;
    protected boolean paused = false;

    public SecSingRecordDrawLyricView(Context context) {
        this(context, null);
    }

    public SecSingRecordDrawLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecSingRecordDrawLyricView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Centres a lineHeight-tall box between top and bottom and returns the baseline inside it.
     * Example: top 100, bottom 160 and lineHeight 30 give 160 - 15 - fontMetrics.bottom.
     */
    protected int baselineY(int top, int bottom) {
        return (int) (bottom - (bottom - top - lineHeight) / 2 - fontMetrics.bottom);
    }

    protected void init() {
        setZOrderOnTop(true);
        backgroundHeight = AppUtil.dp2px(getContext(), 80);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        Context context = getContext();

        textSize = AppUtil.dp2px(context, 18);
        dotRadius = AppUtil.dp2px(context, 6);
        dotLeft = AppUtil.dp2px(context, 13.5f);
        dotGap = AppUtil.dp2px(context, 7.5f);
        topPadding = AppUtil.dp2px(context, 13.5f);
        bottomPadding = AppUtil.dp2px(context, 13.5f);

        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        fontMetrics = paint.getFontMetrics();
        // lineHeight is the text's height from top to descent plus 2 px. It is measured once at
        // the 18dp size, which every draw method sets again before drawing.
        lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;

        background = getResources().getDrawable(
                R.drawable.ys_secsing_singlrc_bg);

        sweepColors = new int[26];
        for (int i = 0; i < sweepColors.length / 2; ++i) {
            // Entry i and its mirror 25 - i both get alpha (13 - i) * 76 / 13: 76 at the two ends
            // and 5 at the middle pair 12 and 13, with white in the low bytes.
            int color = (((sweepColors.length / 2 - i) * 76) / (sweepColors.length / 2) << 24)
                    | 0x00FFFFFF;
            sweepColors[i] = color;
            sweepColors[sweepColors.length - 1 - i] = color;
        }
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
        redraw();
    }

    public void setPlayPosition(long ts) {
        playPosition = ts;
        redraw();
    }

    /**
     * Shows the current line and the next one on two fixed rows over an 80dp background panel at
     * the bottom. evenRow decides which row holds the current line. When it is true, the current
     * line takes the upper row with align 0 and the next line sits below it with align 1. When it
     * is false, the current line takes the lower row with align 1 and the next line goes above
     * with align 0. Consecutive lines therefore alternate between the two placements.
     */
    protected void drawIntro(Canvas canvas) {
        // Bounds are set only when flagged, because drawScroll moves the background's top edge and
        // sets the flag when it finishes.
        if (boundsDirty) {
            background.setBounds(0, viewHeight - backgroundHeight, viewWidth,
                    viewHeight);
            boundsDirty = false;
        }

        background.draw(canvas);

        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        currentLine = findLineIndex(lines, playPosition);
        // Lines before the start line, or a -1 from the search, are shown as the start line.
        if (currentLine <= startLine)
            currentLine = startLine;

        if (lastLine != currentLine) {
            lastLine = currentLine;
            evenRow = !evenRow;
        }

        int bottom = viewHeight - bottomPadding;
        int top = bottom - lineSpacing;
        if (evenRow) {
            drawLine(canvas, currentLine + 1, top, bottom, 1);
            bottom -= lineSpacing;
            top = bottom - lineSpacing;
            if (karaokeMode)
                drawKaraokeLine(canvas, currentLine, top, bottom, 0);
            else
                drawLine(canvas, currentLine, top, bottom, 0);
        } else {
            if (karaokeMode)
                drawKaraokeLine(canvas, currentLine, top, bottom, 1);
            else
                drawLine(canvas, currentLine, top, bottom, 1);
            bottom -= lineSpacing;
            top = bottom - lineSpacing;
            drawLine(canvas, currentLine + 1, top, bottom, 0);
        }
    }

    /**
     * Draws one line clipped to its row. Earlier lines are dim, except that outside scroll mode an
     * earlier line that lies before startLine and whose time span holds playPosition takes the
     * next sweepColors entry. Later lines are white. The current line is white before its start or
     * during the countdown, and the highlight colour otherwise. Indices outside the list draw
     * nothing.
     */
    protected void drawLine(Canvas canvas, int li, int top, int bottom,
                            int align) {
        if (li < 0 || li >= lines.size())
            return;

        LrcLine line = (LrcLine) lines.get(li);
        // A 0 end time is replaced by the song total and stored back into the shared LrcLine, so
        // later searches and draws see it too.
        if (line.getEndTs() == 0)
            line.setEndTs(totalTime);

        int color;
        if (li < currentLine) {
            if (scrolling || !(li < startLine) || playPosition <= line.getStartTs() || !(playPosition <= line.getEndTs())) {
                color = dimColor;
            } else {
                color = sweepColors[gradientIndex];
                ++gradientIndex;
                if (gradientIndex == sweepColors.length)
                    gradientIndex = 0;
            }
        } else if (li > currentLine) {
            color = defaultColor;
        } else {
            if (playPosition < line.getStartTs() || countdown != 0)
                color = defaultColor;
            else
                color = currentColor;
        }
        paint.setColor(color);

        int left = 6;
        int right = viewWidth - 6;
        int width = right - left;
        int lw = measureTextWidth(paint, line.getLrcText());
        int xOffset = 0;
        // align 2 centres the text, align 1 places it flush right and align 0 leaves it at the 6
        // px left margin. Text wider than the row is not aligned; instead it slides left as the
        // line plays.
        if (lw < width) {
            if (align == alignRight) {
                left += (width - lw) / 2;
            } else if (align == alignCenter)
                left += width - lw;
        } else if (lw > width && playPosition > line.getStartTs()) {
            // Example: text 500 px, row 300 px, line from 10000 to 14000 and position 12000 give
            // (500 - 300) * 2000 / 4000 = 100 px of shift, so the hidden tail comes fully into
            // view by the line's end.
            int sl = line.getEndTs() - line.getStartTs();
            xOffset = (lw - width) * ((int) playPosition - line.getStartTs())
                    / sl;
        }

        // The clip is at most one row wide, so overflowing text is cut at the right margin.
        right = left + Math.min(lw, width);
        Rect clipBounds = new Rect();
        clipBounds.top = top;
        clipBounds.left = left;
        clipBounds.right = right;
        clipBounds.bottom = bottom;

        canvas.save();
        canvas.clipRect(clipBounds);
        canvas.drawText(line.getLrcText(), left - xOffset,
                baselineY(top, bottom), paint);
        canvas.restore();
    }

    /**
     * Adds each glyph width rounded up, so the total can slightly exceed the string's measured
     * width. Null or empty text gives 0.
     */
    protected int measureTextWidth(Paint paint, String text) {
        float length = 0.0F;
        if (text == null || text.length() <= 0) {
            return (int) length;
        }

        int lineLength = text.length();
        float[] lineWidth = new float[lineLength];
        paint.getTextWidths(text, lineWidth);
        for (int i = 0; i < lineLength; i++) {
            length = (float) (length + Math.ceil(lineWidth[i]));
        }

        return (int) length;
    }

    protected int findLineIndex(ArrayList al, long ts) {
        int left = 0;
        int right = lines.size() - 1;
        while (left <= right) {
            int middle = (left + right) / 2;
            LrcLine line = (LrcLine) al.get(middle);

            if (line.getStartTs() <= ts && line.getEndTs() > ts) {
                return middle;
            } else if (line.getStartTs() > ts) {
                if (middle != 0
                        && ((LrcLine) al.get(middle - 1)).getEndTs() > ts) {
                    right = middle - 1;
                } else {
                    return middle;
                }
            } else {
                if (line.getEndTs() > ts) {
                    continue;
                } else if (middle == right) {
                    return right;
                } else if (((LrcLine) al.get(middle + 1)).getStartTs() <= ts) {
                    left = middle + 1;
                } else {
                    return middle + 1;
                }
            }
        }

        return -1;
    }

    /**
     * The draw methods index lines directly, so this has to be called before a redraw that draws
     * text. startLine is the line at ts, or 0 when the search gives -1. karaokeMode is on when
     * parser.hasOnlyLrc() is false, and it selects drawKaraokeLine for the current line.
     */
    public void setLyrics(SecSingLrcParser parser, int ts) {
        playPosition = ts;
        lines = parser.mLrcLineList;
        totalTime = parser.mTotal;
        gradientIndex = 0;
        startLine = findLineIndex(lines, playPosition);
        if (startLine < 0) {
            startLine = 0;
        }

        // lastLine starts equal to startLine, so the first intro frame on the start line does not
        // flip evenRow.
        lastLine = startLine;
        karaokeMode = parser.hasOnlyLrc() ? false : true;
        evenRow = true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Spreads scrollDistance over duration / 50 frames. Example: scrollDistance 120 and duration
     * 1000 give 120 / 20 = 6 px added per drawScroll frame. onMeasure sets scrollDistance and
     * recomputes the speed, so a call made before measuring still ends up with a speed.
     */
    public void startScroll(boolean start, int duration) {
        scrolling = start;
        scrollDuration = duration;
        scrollProgress = 0;
        if (scrollDuration > 0)
            scrollSpeed = scrollDistance / (scrollDuration / 50);
    }

    protected void drawNormal(Canvas canvas) {
        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);

        for (int i = 0; i < countdown; ++i) {
            // Dot i is centred at dotLeft + dotRadius + i * (dotGap + 2 * dotRadius), which keeps
            // the dots dotGap apart. The y works out to viewHeight - bottomPadding - lineSpacing,
            // the top edge of the bottom row.
            canvas.drawCircle(
                    dotLeft + dotRadius + (dotGap + dotRadius * 2) * i,
                    viewHeight - dotBottomOffset - dotRadius, dotRadius, paint);
        }

        if (countdown > 0) {
            // Setting lastLine below startLine makes the first frame after the countdown see a
            // changed line, which starts the slide-in.
            lastLine = startLine - 1;
            currentLine = startLine;
            int bottom = viewHeight - bottomPadding;
            int top = bottom - lineSpacing;
            // The start line sits on the bottom row with up to four earlier lines stacked above
            // it; drawLine skips negative indices.
            drawLine(canvas, currentLine, top, bottom, 2);
            bottom -= lineSpacing;
            top = bottom - lineSpacing;
            drawLine(canvas, currentLine - 1, top, bottom, 2);
            bottom = top;
            top = bottom - lineSpacing;
            drawLine(canvas, currentLine - 2, top, bottom, 2);
            bottom = top;
            top = bottom - lineSpacing;
            drawLine(canvas, currentLine - 3, top, bottom, 2);
            bottom = top;
            top = bottom - lineSpacing;
            drawLine(canvas, currentLine - 4, top, bottom, 2);
        } else {
            currentLine = findLineIndex(lines, playPosition);
            // Nothing is drawn until playback reaches startLine.
            if (currentLine >= startLine) {
                if (lastLine != currentLine) {
                    // Each new line starts pushed down one row and rises by scrollStep, a tenth of
                    // a row, per frame, so the slide takes about ten frames. An offset that dips
                    // below 0 is set to 0 on the next frame.
                    scrollOffset = lineSpacing;
                    lastLine = currentLine;
                }

                if (scrollOffset > 0) {
                    scrollOffset -= scrollStep;
                } else {
                    scrollOffset = 0;
                }

                int bottom = viewHeight - bottomPadding + scrollOffset;
                int top = scrollOffset + bottom - lineSpacing;

                // The next line goes on the bottom row and the current line one row above it.
                drawLine(canvas, currentLine + 1, top, bottom, 2);
                bottom -= lineSpacing;
                top = bottom - lineSpacing;
                if (karaokeMode)
                    drawKaraokeLine(canvas, currentLine, top, bottom, 2);
                else
                    drawLine(canvas, currentLine, top, bottom, 2);
            }
        }
    }

    /**
     * Draws the line twice with two clips: the part sung so far in the highlight colour and the
     * rest in white, both shifted left by the line's xOffset. Placement follows drawLine's align
     * values. updateWordOffsets runs first because both clips use the offsets it stores.
     */
    protected void drawKaraokeLine(Canvas canvas, int li, int top, int bottom,
                                   int align) {
        if (li < 0 || li > lines.size())
            return;

        LrcLine line = (LrcLine) lines.get(li);
        if (line.getEndTs() == 0)
            line.setEndTs(totalTime);

        int left = 6;
        int clipRight = viewWidth - 6;
        int width = clipRight - left;
        int baseline = baselineY(top, bottom);

        int lw = measureTextWidth(paint, line.getLrcText());
        if (lw < width) {
            if (align == alignRight) {
                left += (width - lw) / 2;
            } else if (align == alignCenter) {
                left += width - lw;
            }
        }

        updateWordOffsets(line, width);

        // Sung part
        Rect clipBounds = new Rect();
        clipBounds.top = top;
        clipBounds.left = left;
        clipBounds.right = clipBounds.left + line.getClrOffset();
        clipBounds.bottom = bottom;

        paint.setColor(currentColor);
        canvas.save();
        canvas.clipRect(clipBounds);
        canvas.drawText(line.getLrcText(), left - line.getXOffset(), baseline,
                paint);
        canvas.restore();

        // Remaining part
        clipBounds.top = top;
        clipBounds.left = clipBounds.right;
        // The rest runs from the end of the sung part for the remaining text width and is cut at
        // the right margin.
        clipBounds.right = Math.min(lw + clipBounds.left - line.getClrOffset(), clipRight);

        paint.setColor(defaultColor);
        canvas.save();
        canvas.clipRect(clipBounds);
        canvas.drawText(line.getLrcText(), left - line.getXOffset(), baseline,
                paint);
        canvas.restore();
    }

    /**
     * Sets the sung width clrOffset and the text shift xOffset from the word timings. Words that
     * ended before playPosition add their full text. The first unfinished word that has already
     * started adds its width times the share of its time played. Example: a sung prefix of 120 px
     * and a 60 px word timed 1000 to 1500, at position 1250, give 120 + 60 * 250 / 500 = 150.
     */
    protected void updateWordOffsets(LrcLine line, int width) {
        if (TextUtils.isEmpty(line.getLrcText())) {
            return;
        }

        LrcLineInfo lineInfo = line.getLineInfo();
        String sl = "";
        int co = 0;
        int index;
        for (index = 0; index < lineInfo.mLrcNodeList.size(); ++index) {
            LrcNodeInfo node = (LrcNodeInfo) lineInfo.mLrcNodeList.get(index);
            if (node.mEndTs < playPosition) {
                sl += node.mLrcText;
            } else {
                if (node.mStartTs < playPosition) {
                    int preLen = sl != null ? measureTextWidth(paint, sl) : 0;
                    co = (int) (preLen + measureTextWidth(paint, node.mLrcText) * (playPosition - node.mStartTs)
                            / (node.mEndTs - node.mStartTs));
                    break;
                }
                co = 0;
                break;
            }
        }

        // When the next word has not started, or every word is sung, the sung width is that of the
        // whole sung prefix.
        if (sl != null && sl.length() > 0 && co <= 0) {
            co = measureTextWidth(paint, sl);
        }

        int lw = measureTextWidth(paint, lineInfo.mLrcText);
        line.setClrOffset(co);
        // A sung width wider than the row pages the text, each pass shifting it one row width
        // left. Example: row 300, text 700, sung 650: two passes leave clrOffset 50, xOffset 600
        // and 100 px of text. That fits, so both move back by 200, to clrOffset 250 and xOffset
        // 400, which shows the last 300 px flush right. When the sung width fits the row, xOffset
        // is left unchanged here.
        if (co > width) {
            line.setXOffset(0);
            while (line.getClrOffset() > width) {
                line.setClrOffset(line.getClrOffset() - width);
                lw -= width;
                line.setXOffset(line.getXOffset() + width);
            }

            if (lw <= width) {
                line.setClrOffset(line.getClrOffset() + (width - lw));
                line.setXOffset(line.getXOffset() - (width - lw));
            } else if (lw == 0) {
                line.setClrOffset(width);
                line.setXOffset(line.getXOffset() + (width));
            }
        }
    }

    /**
     * Draws eight rows, from startLine + 3 on the bottom to startLine - 4 on top, all shifted down
     * by scrollProgress while the background's top edge moves down by the same amount. Each frame
     * adds scrollSpeed. Once three rows' worth has been covered the scroll ends, and boundsDirty
     * makes drawIntro reset the background.
     */
    protected void drawScroll(Canvas canvas) {
        background.setBounds(0, scrollProgress, viewWidth, viewHeight);
        boundsDirty = false;
        background.draw(canvas);
        currentLine = startLine;

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        int bottom = viewHeight - bottomPadding + scrollProgress;
        int top = bottom - lineSpacing;

        drawLine(canvas, currentLine + 3, top, bottom, 2);
        bottom -= lineSpacing;
        top = bottom - lineSpacing;
        drawLine(canvas, currentLine + 2, top, bottom, 2);
        bottom -= lineSpacing;
        top = bottom - lineSpacing;
        drawLine(canvas, currentLine + 1, top, bottom, 2);
        bottom -= lineSpacing;
        top = bottom - lineSpacing;
        drawLine(canvas, currentLine, top, bottom, 2);
        bottom -= lineSpacing;
        top = bottom - lineSpacing;
        drawLine(canvas, currentLine - 1, top, bottom, 2);
        bottom -= lineSpacing;
        top = bottom - lineSpacing;
        drawLine(canvas, currentLine - 2, top, bottom, 2);
        bottom -= lineSpacing;
        top = bottom - lineSpacing;
        drawLine(canvas, currentLine - 3, top, bottom, 2);
        bottom -= lineSpacing;
        top = bottom - lineSpacing;
        drawLine(canvas, currentLine - 4, top, bottom, 2);

        scrollProgress += scrollSpeed;
        if (scrollProgress >= scrollDistance) {
            scrolling = false;
            boundsDirty = true;
        }
    }

    /**
     * Wipes the surface to transparent. It does nothing before the surface exists or when no
     * canvas can be locked.
     */
    public void clear() {
        if (!surfaceReady) {
            return;
        }

        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * While paused this still posts a cleared frame, so the lyrics disappear. Intro mode takes
     * precedence over scroll mode, and scroll mode over normal mode.
     */
    public void redraw() {
        if (!surfaceReady) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (!paused) {
                if (introMode) {
                    drawIntro(canvas);
                } else if (scrolling) {
                    drawScroll(canvas);
                } else
                    drawNormal(canvas);
            }
        } catch (Exception e) {
        } finally {
            // The canvas is posted back whenever it was locked, even after a drawing error, so the
            // surface is not left locked.
            if (canvas != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Zero sizes, unchanged sizes and sizes taller than they are wide keep the previous row
        // metrics.
        if (widthSize <= 0 || heightSize <= 0) {
            return;
        }

        if (viewWidth == widthSize && viewHeight == heightSize) {
            return;
        }

        if (heightSize > widthSize) {
            return;
        }

        viewWidth = widthSize;
        viewHeight = heightSize;

        // Eight rows fill the space between the paddings, matching the eight rows of drawScroll.
        // Example: height 400 px with 40 px paddings gives lineSpacing 40, scrollStep 4 and
        // scrollDistance 120.
        lineSpacing = (viewHeight - topPadding - bottomPadding) / 8;
        dotBottomOffset = bottomPadding + lineSpacing - dotRadius;
        scrollStep = lineSpacing / 10;
        scrollDistance = lineSpacing * 3;
        if (scrollDuration > 0)
            scrollSpeed = scrollDistance / (scrollDuration / 50);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Draws the current state right away, because redraws made before the surface existed were
        // skipped.
        surfaceReady = true;
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}

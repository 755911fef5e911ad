/*
 * Draws one timed lyric line onto a Canvas backed by a Bitmap. It draws either piece by piece,
 * with a colour boundary that follows playback (mOnlyLrc 0), or as a whole line that changes
 * colour and scrolls with time; drawLrcLine picks the mode. In piece mode, checkClrOffset turns
 * the current timestamp into two shared fields: mLineClrOffset, the sung width inside the visible
 * window, and mLineXOffset, how far the text is shifted left. The draw step then uses these for
 * two clipped passes. The LrcLineInfo is held by reference, so adjustTs and the setters change the
 * object that other holders see.
 */
package com.um.lrc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class LrcLine {
    private final String TAG = "LrcLine";
    private LrcLineInfo mLineInfo = null;
    /**
     * Pixels the text is drawn shifted left once the sung part passes the window width; only
     * checkClrOffset, resetDraw and setXOffset change it.
     */
    private int mLineXOffset = 0;
    /**
     * Width in pixels, measured from the window's left edge, that is drawn in the sung colour.
     */
    private int mLineClrOffset = 0;

    public LrcLine(LrcLineInfo lineInfo) {
        mLineInfo = lineInfo;
    }

    public void adjustTs(int delta)
    {
        if (mLineInfo != null && mLineInfo.mLrcNodeList != null && mLineInfo.mLrcNodeList.size() > 0)
        {
            LrcNodeInfo nodeInfo = null;
            // Must be nonzero, since it is the divisor for each node's cut.
            int lineWidth = mLineInfo.mEndTs - mLineInfo.mStartTs;
            int totalAdj = 0;
            int adj = 0;
            for (int i = 0; i < mLineInfo.mLrcNodeList.size(); i++)
            {
                nodeInfo = (LrcNodeInfo)mLineInfo.mLrcNodeList.get(i);
                int  nodeWidth = nodeInfo.mEndTs - nodeInfo.mStartTs;
                adj = delta * nodeWidth / lineWidth;
                // Once earlier cuts add up to delta, this node is only shifted and the loop stops,
                // so the nodes after it keep their times.
                if (totalAdj >= delta)
                {
                    nodeInfo.mStartTs -= totalAdj;
                    nodeInfo.mEndTs -= totalAdj;

                    break;
                }
                nodeInfo.mStartTs -= totalAdj;
                nodeInfo.mEndTs = nodeInfo.mStartTs + nodeWidth - adj;
                totalAdj += adj;
            }

            mLineInfo.mEndTs -= delta;
        }
    }

    /**
     * Converts currTS into mLineClrOffset and mLineXOffset for a window lineWidth pixels wide.
     * Lines with mOnlyLrc 1 or empty text leave both fields unchanged.
     */
    private void checkClrOffset(long currTS, Paint paint, int lineWidth)
    {
        if (1 == mLineInfo.mOnlyLrc || mLineInfo.mLrcText == null || mLineInfo.mLrcText.length() <= 0) {
            return;
        }

        String lrcRightText = "";
        int clrOffset = 0;
        // Nodes that ended before currTS add their text to lrcRightText. At the first node not yet
        // ended, if it has started, the offset is that text's width plus this node's width scaled
        // by the elapsed fraction; for example, an 80 px node 250 ms into 1000 ms adds 20 px.
        for (int i = 0; i < mLineInfo.mLrcNodeList.size(); i++) {
            LrcNodeInfo nodeInfo = (LrcNodeInfo) mLineInfo.mLrcNodeList.get(i);
            if (nodeInfo.mEndTs < currTS) {
                lrcRightText += nodeInfo.mLrcText;
            } else {
                if (nodeInfo.mStartTs < currTS) {
                    clrOffset = lrcRightText != null ? getTextWidth(paint, lrcRightText) : 0;
                    clrOffset += getTextWidth(paint, nodeInfo.mLrcText) * (currTS - nodeInfo.mStartTs) / (nodeInfo.mEndTs - nodeInfo.mStartTs);
                }
                break;
            }
        }

        // Handles currTS after the last node, or in a gap before the next node starts: the sung
        // part is then all of the finished text.
        if (lrcRightText != null && lrcRightText.length() > 0 && clrOffset <= 0)
        {
            clrOffset = getTextWidth(paint, lrcRightText);
        }
        int w = getTextWidth(paint, mLineInfo.mLrcText);
        mLineClrOffset = clrOffset;
        // When the sung part fits the window, mLineXOffset keeps its earlier value; resetDraw is
        // what puts it back to 0.
        if (mLineClrOffset <= lineWidth)
        {
            return;
        }

        mLineXOffset = 0;
        // Pages the text left by whole window widths until the boundary falls inside the window; w
        // tracks the text width remaining from the page start.
        while (mLineClrOffset > lineWidth)
        {
            mLineClrOffset -= lineWidth;
            w -= lineWidth;
            mLineXOffset += lineWidth;
        }

        // If the remaining text is shorter than the window, the page is pulled back so the text's
        // end meets the window's right edge. Example: window 300, text 700, offset 650. The loop
        // leaves offset 50, w 100 and xOffset 600; this step then gives offset 250 and xOffset
        // 400, so pixels 400 to 700 are shown.
        if (w <= lineWidth)
        {
            mLineClrOffset += lineWidth - w;
            mLineXOffset -= lineWidth - w;
        }
        else
        {
            if (w == 0)
            {
                mLineClrOffset = lineWidth;
                mLineXOffset += lineWidth;
            }
        }

        return;
    }

    /**
     * Draws the line in piece mode in row index of lineSize rows, stacked up from the bitmap's
     * bottom with 6 px margins.
     */
    private void drawKTVLine(Bitmap bmp, Canvas canvas, Paint paint, int clrLRC, int clrCLR, int clrHLR, long currTS, int index, int lineSize) 
    {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int lineHeight;
        if (mLineInfo.mLrcText != null && mLineInfo.mLrcText.length() > 0) 
        {
            // Row height is the font's full height plus its leading, rounded up, plus 2 px.
            lineHeight = (int) (Math.ceil(fontMetrics.bottom
                    - fontMetrics.top + fontMetrics.leading)) + 2;
            // Row lineSize - 1 sits 6 px above the bitmap's bottom, and each lower index is one
            // row higher.
            int top = bmp.getHeight() - (lineSize - index) * lineHeight - 6;
            int bottom = lineHeight + top;
            int left = 6;
            int right = bmp.getWidth() - 6;
            int Vwidth = bmp.getWidth() - 12;
            // fontMetrics.top is negative, so the baseline lies that far below the row's top.
            int baseline = (int) (top - fontMetrics.top);

            int width = getTextWidth(paint, mLineInfo.mLrcText);
            // With more than two rows, lines narrower than the window are centred. With one or two
            // rows, row 0 stays left-aligned and later rows are right-aligned.
            if (lineSize > 2) {
                if (width < Vwidth) {
                    left += (Vwidth - width) / 2;
                }
            } else {
                if (width < Vwidth && index > 0) {
                    left += Vwidth - width;
                }
            }

            // With more than two rows, a finished line is drawn whole in clrLRC, clipped to the
            // window, and the colour split is skipped.
            if (currTS >= mLineInfo.mEndTs && lineSize > 2) 
            {
                Rect tempLrcRect = new Rect();
                tempLrcRect.top = top;
                tempLrcRect.left = left;
                tempLrcRect.right = tempLrcRect.left + Math.min(Vwidth, width);
                tempLrcRect.bottom = bottom;

                paint.setColor(clrLRC);
                canvas.save();
                canvas.clipRect(tempLrcRect);
                canvas.drawText(mLineInfo.mLrcText, left, baseline, paint);
                canvas.restore();
                return;
            }

            checkClrOffset(currTS, paint, Vwidth);

            // First pass: clrCLR clipped to the sung width. Both passes draw the same shifted
            // text, so the clip rectangles alone separate the two colours.
            Rect tempLrcRect = new Rect();
            tempLrcRect.top = top;
            tempLrcRect.left = left;
            tempLrcRect.right = tempLrcRect.left + mLineClrOffset;
            tempLrcRect.bottom = bottom;

            paint.setColor(clrCLR);
            canvas.save();
            canvas.clipRect(tempLrcRect);
            canvas.drawText(mLineInfo.mLrcText, left - mLineXOffset, baseline,
                    paint);
            canvas.restore();

            // Second pass: clrHLR from the boundary to the text's end (left + width), cut at the
            // window's right edge.
            tempLrcRect.top = top;
            tempLrcRect.left = tempLrcRect.right;
            tempLrcRect.right = tempLrcRect.left + width - mLineClrOffset;
            tempLrcRect.right = Math.min(tempLrcRect.right, right);
            tempLrcRect.bottom = bottom;

            paint.setColor(clrHLR);
            canvas.save();
            canvas.clipRect(tempLrcRect);
            canvas.drawText(mLineInfo.mLrcText, left - mLineXOffset, baseline,
                    paint);
            canvas.restore();
        }
    }

    /**
     * Draws the line as one unit, coloured by time: clrHLR before it starts, clrCLR while it
     * plays, clrLRC once it has ended. Narrower text is centred, and wider text scrolls left as
     * the line plays.
     */
    private void drawOnlyLrcLine(Bitmap bmp, Canvas canvas, Paint paint, int clrLRC, int clrCLR, int clrHLR, long currTS, int index, int lineSize)
    {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int lineHeight;
        if (mLineInfo.mLrcText != null && mLineInfo.mLrcText.length() > 0)
        {
            lineHeight = (int) (Math.ceil(fontMetrics.bottom
                    - fontMetrics.top + fontMetrics.leading)) + 2;
            int top = bmp.getHeight() - (lineSize - index) * lineHeight - 6;
            int bottom = lineHeight + top;
            int left = 6;
            int Vwidth = bmp.getWidth() - 12;
            int scroolOffset = 0;
            int baseline = (int) (top - fontMetrics.top);

            int width = getTextWidth(paint, mLineInfo.mLrcText);
            if (width < Vwidth) {
                left += (Vwidth - width) / 2;
            } else if (width > Vwidth)
            {
                if (currTS > mLineInfo.mStartTs)
                {
                    int durTS = mLineInfo.mEndTs - mLineInfo.mStartTs;
                    // Example: 300 px overflow, 500 ms into a 1000 ms line scrolls 150 px. A
                    // finished or zero-length line stays at the full overflow.
                    scroolOffset = currTS >= mLineInfo.mEndTs ? (width - Vwidth)
                            : (width - Vwidth) * (((int) currTS) - mLineInfo.mStartTs) / durTS;
                }
            }

            Rect tempLrcRect = new Rect();
            tempLrcRect.top = top;
            tempLrcRect.left = left;
            // Clips to the text or the window, whichever is narrower, so scrolled text never
            // spills past the margins.
            tempLrcRect.right = tempLrcRect.left + Math.min(width, Vwidth);
            tempLrcRect.bottom = bottom;

            if (currTS >= mLineInfo.mStartTs && currTS < mLineInfo.mEndTs)
            {
                paint.setColor(clrCLR);
            }
            else if (currTS >= mLineInfo.mEndTs)
            {
                paint.setColor(clrLRC);
            }
            else
            {
                paint.setColor(clrHLR);
            }
            canvas.save();
            canvas.clipRect(tempLrcRect);
            canvas.drawText(mLineInfo.mLrcText, left - scroolOffset, baseline,paint);
            canvas.restore();
        }
    }

    /**
     * mOnlyLrc 0 selects piece drawing and any other value whole-line drawing, whereas isOnlyLrc
     * and checkClrOffset test for exactly 1.
     */
    public void drawLrcLine(Bitmap bmp, Canvas canvas, Paint paint, int clrLRC, int clrCLR, int clrHLR, long currTS, int index, int lineSize)
    {
        if (0 == mLineInfo.mOnlyLrc)
        {
            drawKTVLine(bmp, canvas, paint, clrLRC, clrCLR, clrHLR, currTS, index, lineSize);
        }
        else
        {
            drawOnlyLrcLine(bmp, canvas, paint, clrLRC, clrCLR, clrHLR, currTS, index, lineSize);
        }
    }

    /**
     * Clears both offsets; needed before reuse because checkClrOffset can leave mLineXOffset
     * untouched.
     */
    public void resetDraw()
    {
        mLineXOffset = 0;
        mLineClrOffset = 0;
    }

    public int getClrOffset()
    {
        return mLineClrOffset;
    }

    public int getEndTs()
    {
        return mLineInfo.mEndTs;
    }

    public LrcLineInfo getLineInfo()
    {
        return mLineInfo;
    }

    public String getLrcText()
    {
        return mLineInfo.mLrcText;
    }

    public int getStartTs()
    {
        return mLineInfo.mStartTs;
    }

    public  int getXOffset()
    {
        return mLineXOffset;
    }

    public boolean  isOnlyLrc()
    {
        return  1 == mLineInfo.mOnlyLrc;
    }

    public void setClrOffset(int offset)
    {
        mLineClrOffset = offset;
    }

    public void setEndTs(int endTS)
    {
        // Writes through to the shared LrcLineInfo, as setStartTs does.
        mLineInfo.mEndTs = endTS;
    }

    public void setStartTs(int startTS)
    {
        mLineInfo.mStartTs = startTS;
    }

    public void setXOffset(int offset)
    {
        mLineXOffset = offset;
    }

    /**
     * Sums each character's width rounded up, so the result can exceed the measured string width
     * by up to one pixel per character. Null or empty text gives 0.
     */
    private int  getTextWidth(Paint paint, String str) {
        float iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += Math.ceil(widths[j]);
            }
        }
        return (int)iRet;
    }
}

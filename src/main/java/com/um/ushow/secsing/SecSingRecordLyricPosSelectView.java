/*
 * Shows a scrolling window of lyric lines from an LrcParser, with a fixed highlight bar, two
 * arrows and the start time of the line under the bar. Drags go to scrollToOffset, which splits a
 * pixel offset into a whole-line lineOffset, a remainder offsetY and the firstVisibleLine that
 * onDraw paints from. On release, settleToLine adds lineOffset into currentLine. When selection is
 * not locked and the line moved away from initialLine, it starts a Scroller fling back toward
 * initialLine. computeScroll feeds the Scroller's positions to scrollToOffset until onFlingEnded
 * settles again. onMeasure has to set a nonzero lineHeight before any scroll, because
 * scrollToOffset divides by it.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.um.lrc.LrcLine;
import com.um.lrc.LrcParser;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 歌词定位控件
 *
 */
public class SecSingRecordLyricPosSelectView extends View implements
        Handler.Callback {
    /**
     * Source of the lines; while null, getLineCount returns 0 and formatTime returns an empty
     * string.
     */
    private LrcParser lrcParser;

    /**
     * Also serves as the change guard in onMeasure: geometry is rebuilt only when the measured
     * width differs from this value.
     */
    private int viewWidth;
    private int viewHeight;

    // 当前所亮的行
    private int currentLine = 0;
    // 是否锁定
    private boolean selectLocked = true;
    // 初始化中行
    private int initialLine;

    // 歌词区域边界
    private Rect lyricRect = new Rect();
    // 高亮区域边界
    private Rect indicatorRect = new Rect();

    // 左箭头边界
    private Rect leftArrowRect = new Rect();
    // 左箭头drawable
    private Drawable leftArrow;
    // 右箭头边界
    private Rect rightArrowRect = new Rect();
    // 右箭头drawable
    private Drawable rightArrow;
    // 时间文本区域
    private Rect timeRect = new Rect();

    // 时间字体大小
    protected int timeTextSize;
    // 时间行高
    protected int timeLineHeight;
    /**
     * Captured while the paint is at timeTextSize; getBaseline uses its bottom value to place the
     * time text.
     */
    protected Paint.FontMetrics timeFontMetrics;

    // 额外padding，用于使歌词区域高度为行高的整数倍
    private int extraPadding;

    // 触摸事件的Y坐标
    private int touchDownY;

    // 歌词行高
    private int lineHeight;
    // 实际显示滚动的行数
    private int lineOffset;
    // 第一个可见行
    private int firstVisibleLine;
    // Y轴偏移
    private int offsetY;

    // 歌词字体大小
    protected int lrcTextSize;
    // 歌词绘制画笔
    protected Paint textPaint;

    /**
     * Height of the lyric glyphs plus 2 px, used only to centre text; the row pitch is lineHeight,
     * which comes from the view size.
     */
    protected int lrcLineHeight;
    protected Paint.FontMetrics lrcFontMetrics;

    // 触摸滚动处理
    private GestureDetector gestureDetector;
    // 滑动控件
    protected Scroller scroller;
    // 是否正在滚动
    private boolean flinging = false;

    public SecSingRecordLyricPosSelectView(Context context) {
        this(context, null);
    }

    public SecSingRecordLyricPosSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so initViews runs once per instance.
     */
    public SecSingRecordLyricPosSelectView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Drives the spring-back animation; computeScroll reads its current Y as an absolute
        // scroll offset.
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(),
                new LyricPosGestureListener(this));
        // 文本绘制相关初始化
        lrcTextSize = AppUtil.dp2px(getContext(), 18.0F);
        // One Paint is shared by the highlight bar, the time text and the lyrics, so each draw
        // step sets its own size and colour before drawing.
        textPaint = new Paint();
        textPaint.setTextSize(lrcTextSize);
        textPaint.setAntiAlias(true);
        // Must be read while the size is still lrcTextSize; after the setTextSize call below, the
        // metrics would describe the time font.
        lrcFontMetrics = textPaint.getFontMetrics();
        // Text height from top to descent, rounded up, plus 2 px; for example top -20.3 and
        // descent 5.2 give ceil(25.5) + 2 = 28.
        lrcLineHeight = (int) Math.ceil((lrcFontMetrics.descent - lrcFontMetrics.top)) + 2;

        timeTextSize = AppUtil.dp2px(getContext(), 11.0F);
        // The paint is left at the time size after initialisation; drawLyricLine resets the size
        // for lyrics.
        textPaint.setTextSize(timeTextSize);
        timeFontMetrics = textPaint.getFontMetrics();
        timeLineHeight = (int) Math.ceil((timeFontMetrics.descent - timeFontMetrics.top)) + 2;

        leftArrow = getContext().getResources().getDrawable(
                R.drawable.ys_secsing_lyric_pos_arrow_left);
        rightArrow = getContext().getResources().getDrawable(
                R.drawable.ys_secsing_lyric_pos_arrow_right);
    }

    /**
     * 格式化时间
     *
     * @param lineIndex
     *            指定行
     * @return
     */
    private String formatTime(int lineIndex) {
        // Returns an empty string when there is no parser, or when the index is at or past the end
        // of a non-empty list.
        String time = "";
        if (lrcParser == null) {
            return time;
        }
        // A negative index shows a zero time instead of reading the list.
        if (lineIndex < 0) {
            return "00:00";
        }
        int size = lrcParser.mLrcLineList.size();
        if (size > 0 && lineIndex < size) {
            // Start time in milliseconds, truncated to whole seconds; 83500 becomes 83, which
            // prints as "01:23".
            int ts = ((LrcLine) lrcParser.mLrcLineList.get(lineIndex)).getStartTs() / 1000;
            time = String.format("%02d:%02d", ts / 60, ts % 60);
        }
        return time;
    }

    /**
     * 绘制高亮区域
     *
     * @param canvas
     */
    private void drawSelector(Canvas canvas) {
        // 绘制高亮条
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xffffbe26);
        canvas.drawRect(indicatorRect, textPaint);
        // 绘制左右箭头
        leftArrow.draw(canvas);
        // Bounds are set in onMeasure, so the arrows land at the bar's vertical centre only after
        // a measure.
        rightArrow.draw(canvas);
        // 绘制时间
        textPaint.setTextSize(timeTextSize);
        int timeX = timeRect.left;
        // Shows the line under the bar during a drag, which is the committed line plus the
        // previewed offset.
        String timeText = formatTime(currentLine + lineOffset);
        int textWidth = measureTextWidth(textPaint, timeText);
        // Centred only when the text fits; otherwise it starts at the left edge and the clip below
        // cuts it off.
        if (textWidth < timeRect.width()) {
            timeX += (timeRect.width() - textWidth) / 2;
        }
        canvas.save();
        canvas.clipRect(timeRect);
        // Vertically centres the time text within timeRect.
        canvas.drawText(timeText, timeX, getBaseline(timeRect.top,
                timeRect.bottom, timeLineHeight, (int) timeFontMetrics.bottom),
                textPaint);
        canvas.restore();
    }

    /**
     * 计算阻尼后的滚动距离，越远每行的位移越小
     *
     * @param distance
     * @return
     */
    private int computeFlingDistance(int distance) {
        // Damping works band by band: the i-th band of lineHeight pixels counts at 1/(i+1). With
        // lineHeight 100 and distance 250 this gives 100 + 50 + (250-200)/3 = 166. At six or more
        // line heights every band adds its full share, so the result stops growing (244 for
        // lineHeight 100).
        int scrollDistance = 0;
        if (distance != 0) {
            int scrollDis = Math.abs(distance);
            for (int i = 0; i < 6; i++) {
                if (scrollDis < lineHeight * (i + 1)) {
                    scrollDistance += (scrollDis - i * lineHeight) / (i + 1);
                    break;
                } else if (i == 6) {
                    scrollDistance += (scrollDis - lineHeight * 5) / (6);
                } else {
                    scrollDistance += lineHeight / (i + 1);
                }
            }
            // The integer division abs(distance) / distance is 1 or -1, which puts back the sign
            // of the input, so -250 gives -166.
            scrollDistance *= (scrollDis / distance);
        }
        return scrollDistance;
    }

    /**
     * 计算文本绘制的基线Y坐标
     *
     * @param baseY
     *            行开始Y坐标
     * @param bottomY
     *            行结束Y坐标
     * @param lineHeight
     *            行高
     * @param fontDescent
     *            字体降部
     * @return
     */
    protected int getBaseline(int baseY, int bottomY, int lineHeight,
            int fontDescent) {
        // Centres a box of lineHeight between baseY and bottomY, then lifts by the descent; baseY
        // 0, bottomY 100, lineHeight 28 and fontDescent 6 give 100 - 36 - 6 = 58.
        return bottomY - (bottomY - baseY - lineHeight) / 2 - fontDescent;
    }

    /**
     * 测量指定文本宽度
     *
     * @param paint
     * @param text
     * @return
     */
    protected int measureTextWidth(Paint paint, String text) {
        // Each character's width is rounded up before summing, so the total can exceed
        // Paint.measureText; null or empty text gives 0.
        float textWidth = 0;
        if (text != null && text.length() > 0) {
            int nLen = text.length();
            float[] widths = new float[nLen];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < nLen; i++) {
                textWidth += Math.ceil(widths[i]);
            }
        }
        return (int) textWidth;
    }

    /**
     * 处理Fling
     *
     * @param startY
     *            开始Y坐标
     * @param velocityY
     *            Y轴速度
     * @param minY
     * @param maxY
     */
    final void startFling(int startY, int velocityY, int minY, int maxY) {
        // A second fling is ignored while one runs; flinging is cleared only in onFlingEnded.
        if (!flinging) {
            flinging = true;
            // X stays fixed at 0; Y moves from startY inside the range minY to maxY.
            scroller.fling(0, startY, 0, velocityY, 0, 0, minY, maxY);
            // The redraw makes the framework call computeScroll, which starts pulling Scroller
            // positions.
            postInvalidate();
        }
    }

    /**
     * 绘制指定行
     *
     * @param canvas
     * @param lineIndex
     * @param top
     */
    private void drawLyricLine(Canvas canvas, int lineIndex, int top) {
        if (lineIndex < 0 || lineIndex >= getLineCount()) {
            return;
        }
        // 行区域不在歌词显示区域内则不绘制
        if (top + lineHeight <= lyricRect.top || top >= lyricRect.bottom) {
            return;
        }
        // Rows wholly above or below lyricRect are skipped by the check just above.
        textPaint.setTextSize(lrcTextSize);
        String lrc = ((LrcLine) lrcParser.mLrcLineList.get(lineIndex)).getLrcText();
        // 当前行之前的行变暗
        if (lineIndex < (currentLine + lineOffset)) {
            // Lines before the one currently under the bar are drawn dimmed.
            textPaint.setColor(0x4cffffff);
        } else {
            textPaint.setColor(0xffffffff);
        }
        int textX = lyricRect.left;
        int textWidth = measureTextWidth(textPaint, lrc);
        if (textWidth < lyricRect.width()) {
            // 水平居中
            textX += (lyricRect.width() - textWidth) / 2;
        }
        canvas.save();
        // Clipping to the row keeps a long line from spilling into its neighbours.
        canvas.clipRect(lyricRect.left, top, lyricRect.right, top + lineHeight);
        canvas.drawText(lrc, textX,
                getBaseline(top, top + lineHeight, lrcLineHeight,
                        (int) lrcFontMetrics.bottom), textPaint);
        canvas.restore();
    }

    /**
     * 滚动到指定偏移
     *
     * @param offset
     */
    private void scrollToOffset(int offset) {
        // Damping and the three-line clamp apply only to live drags when selection is not locked.
        // Flings and locked drags use the raw offset.
        if (!selectLocked && !flinging) {
            offset = computeFlingDistance(offset);
            if (offset >= lineHeight * 3) {
                offset = lineHeight * 3;
            } else if (offset <= -lineHeight * 3) {
                offset = -lineHeight * 3;
            }
        }
        // Java's % and / truncate toward zero, and a downward drag moves toward earlier lines.
        // With lineHeight 100, offset 250 gives offsetY 50 and lineOffset -2; offset -250 gives
        // -50 and 2.
        offsetY = offset % lineHeight;
        lineOffset = -offset / lineHeight;
        // 顶部
        if (currentLine + lineOffset < 0 || (currentLine + lineOffset == 0 && offsetY > 0)) {
            offsetY = 0;
            lineOffset = 0 - currentLine;
            // The bar sits four rows below lyricRect.top, so the first drawn row is four lines
            // before the previewed one.
            firstVisibleLine = currentLine + lineOffset - 4;
        } else if (currentLine + lineOffset > getLineCount() - 1 || (currentLine + lineOffset == (getLineCount() - 1) && offsetY < 0)) {
            // 底部
            offsetY = 0;
            // Bottom edge: pins the preview to the last line with no extra upward shift.
            lineOffset = getLineCount() - currentLine - 1;
            firstVisibleLine = currentLine + lineOffset - 4;
        } else {
            // 中间
            firstVisibleLine = currentLine + lineOffset - 4;
            // More than half a row of downward shift selects the next earlier line. offsetY moves
            // back by a row so the drawing stays continuous: with lineHeight 100, offset 260
            // becomes lineOffset -3 and offsetY -40.
            if (offsetY > 0 && offsetY > (lineHeight / 2)) {
                // 滚动区域大于行高1/2，则滚动1行
                lineOffset--;
                --firstVisibleLine;
                offsetY -= lineHeight;
            } else if (offsetY < 0 && -offsetY > (lineHeight / 2)) {
                // Past half a row upward, only the previewed line advances; firstVisibleLine and
                // offsetY are left as computed.
                lineOffset++;
            }
        }
        invalidate();
    }

    /**
     * 获取行数
     *
     * @return
     */
    private int getLineCount() {
        // A null parser counts as zero lines.
        return lrcParser != null ? lrcParser.mLrcLineList.size() : 0;
    }

    /**
     * Fling结束
     */
    private void onFlingEnded() {
        // Does nothing when the Scroller is idle and no fling is flagged, so a touch with no
        // animation running does not settle.
        if (scroller.computeScrollOffset() || flinging) {
            scroller.forceFinished(true);
            flinging = false;
            settleToLine();
        }
    }

    /**
     * 跳至当前重点歌词
     */
    private void settleToLine() {
        // Makes the previewed line the committed one; lineOffset is zeroed at the end so a second
        // call does not add it again.
        currentLine = currentLine + lineOffset;
        firstVisibleLine = currentLine - 4;
        // When locked, or when back on the starting line, the view snaps with no animation.
        if (selectLocked || currentLine == initialLine) {
            offsetY = 0;
        } else {
            // Pixel distance from initialLine to the new line; the fling below scrolls this far
            // back toward initialLine.
            int dis = (currentLine - initialLine) * lineHeight;
            final int offset;
            if (lineOffset > 0 && offsetY < 0 && -offsetY > (lineHeight / 2)) {
                dis -= offsetY;
                --firstVisibleLine;
                offset = lineHeight + offsetY;
            } else if (lineOffset < 0 && offsetY > 0 && -offsetY < (lineHeight / 2)) {
                offset = -(lineHeight + offsetY);
                dis -= offset;
            } else {
                offset = offsetY;
                dis -= offset;
            }
            final int from = Math.max(dis + offset, offset);
            final int to = Math.min(dis + offset, offset);
            // The velocity's sign follows dis, and its size is ten times the range end in that
            // direction.
            startFling(offset, dis < 0 ? to * 10 : from * 10, to, from);
        }
        lineOffset = 0;
        postInvalidate();
    }

    /**
     * 获取当前行
     *
     * @return
     */
    public int getCurrentLine() {
        return currentLine;
    }

    /**
     * 设置歌词
     *
     * @param lrcParser
     * @param currentLine
     *            当前行
     */
    public void setLyric(LrcParser lrcParser, int currentLine) {
        // lrcParser must not be null here, because its list size is read to validate the index.
        this.lrcParser = lrcParser;
        this.currentLine = 0;
        this.initialLine = currentLine < 0
                || currentLine >= lrcParser.mLrcLineList.size() ? 0
                : currentLine;
        this.currentLine = initialLine;
        // Four rows above the selected line, so it lands on the bar.
        this.firstVisibleLine = this.currentLine - 4;
        this.lineOffset = 0;
        this.offsetY = 0;
        invalidate();
    }

    /**
     * 是否锁定选择
     *
     * @param selectLocked
     */
    public void setSelectLocked(boolean selectLocked) {
        // Takes effect on the next drag or settle; no redraw is triggered.
        this.selectLocked = selectLocked;
    }

    /**
     * 获取当前行开始时间
     *
     * @return
     */
    public int getCurrentStartTime() {
        int startTime = 0;
        // Returns milliseconds, with negative times clamped to 0; needs a parser and a currentLine
        // inside its list.
        if (currentLine >= 0) {
            startTime = ((LrcLine) lrcParser.mLrcLineList.get(currentLine)).getStartTs();
            if (startTime < 0) {
                startTime = 0;
            }
        }
        return startTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops any running fling and settles it before the drag starts.
            onFlingEnded();
            touchDownY = (int) event.getY();
            // When selection is not locked, the tip toast is shown unless
            // GuideManager.showLyricCannotSelectTip returns true.
            if (!selectLocked
                    && !GuideManager.showLyricCannotSelectTip(getContext())) {
                UShowHelper.showToast(getContext().getString(
                        R.string.ys_secsing_lyric_cannot_select_tip2), 0);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // The offset is measured from the down point, not from the last move, so each move
            // recomputes the whole preview.
            scrollToOffset((int) event.getY() - touchDownY);
            invalidate();
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // If a fling is running, its end (in computeScroll) does the settling instead.
            if (!flinging) {
                settleToLine();
            }
            break;
        }

        // Every event also goes to the gesture detector, and its result becomes this method's
        // return value.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, flinging is true, so scrollToOffset takes its position raw,
        // with no damping.
        if (scroller.computeScrollOffset()) {
            LogUtil.log("SecSingRecordLyricPosSelectView",
                    "Scroller y = " + scroller.getCurrY());
            scrollToOffset(scroller.getCurrY());
            postInvalidate();
        } else if (flinging) {
            LogUtil.log("SecSingRecordLyricPosSelectView", "Scroller over");
            onFlingEnded();
        }
        super.computeScroll();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // What 0 settles; any other what scrolls to the offset in arg1. Returning false leaves the
        // message open to further handling.
        if (msg.what == 0) {
            settleToLine();
        } else {
            scrollToOffset(msg.arg1);
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the sub-row shift is applied as pixels; whole-line scrolling is already folded into
        // firstVisibleLine.
        canvas.save();
        // 只在歌词显示区域内绘制
        canvas.clipRect(lyricRect);
        // 绘制的起始Y坐标
        int startY = lyricRect.top + offsetY;
        // 绘制9行
        for (int i = 0; i <= 8; i++) {
            // Nine rows cover the eight-row area plus the partly visible row exposed when offsetY
            // shifts the stack.
            drawLyricLine(canvas, firstVisibleLine + i, startY);
            startY += lineHeight;
        }
        // 绘制高亮区域
        drawSelector(canvas);
        // The selector is drawn inside the same clip, after the lyrics, so the bar and arrows sit
        // on top of the text.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Geometry assumes a height equal to the width, but the measured size stays whatever
        // super.onMeasure set.
        if (measuredWidth > 0 && viewWidth != measuredWidth) {
            viewWidth = measuredWidth;
            // START 保证歌词区域以行高为单位
            viewHeight = viewWidth;
            int lyricHeight = viewHeight - getPaddingTop() - getPaddingBottom();
            // Splits the height into eight whole rows and moves the leftover to the top. Width
            // 1000 with 10 px top and bottom padding: lyricHeight 980, lineHeight 122,
            // extraPadding 4, lyricRect from 14 to 990.
            extraPadding = lyricHeight % 8;
            lineHeight = lyricHeight / 8;
            // END 保证歌词区域以行高为单位

            // 歌词区域水平方向布满
            lyricRect.left = getPaddingLeft();
            lyricRect.right = viewWidth - getPaddingRight();
            lyricRect.top = extraPadding + getPaddingTop();
            lyricRect.bottom = extraPadding + getPaddingTop() + lineHeight * 8;
            // 歌词高亮区域居中
            int selectorCenterY = lyricRect.top + lineHeight * 4;

            // START 左箭头
            leftArrowRect.left = lyricRect.left;
            // Left arrow at the left edge of the lyric area, centred on the boundary between the
            // fourth and fifth rows (502 in the example above).
            leftArrowRect.right = leftArrowRect.left
                    + leftArrow.getIntrinsicWidth();
            // 垂直居中
            leftArrowRect.top = selectorCenterY
                    - leftArrow.getIntrinsicHeight() / 2;
            leftArrowRect.bottom = leftArrowRect.top
                    + leftArrow.getIntrinsicHeight();
            leftArrow.setBounds(leftArrowRect);
            // END 左箭头

            // START 右箭头
            rightArrowRect.left = lyricRect.right - leftArrow.getIntrinsicWidth();
            // Right arrow flush with the right edge of the lyric area.
            rightArrowRect.right = lyricRect.right;
            // 垂直居中
            rightArrowRect.top = selectorCenterY
                    - rightArrow.getIntrinsicHeight() / 2;
            rightArrowRect.bottom = leftArrowRect.top
                    + rightArrow.getIntrinsicHeight();
            rightArrow.setBounds(rightArrowRect);
            // END 右箭头

            // START 时间区域
            timeRect.left = leftArrowRect.right;
            // Time area is a fixed 45 dp wide, just right of the left arrow.
            timeRect.right = timeRect.left + AppUtil.dp2px(getContext(), 45.0F);
            timeRect.top = selectorCenterY - timeLineHeight / 2;
            timeRect.bottom = timeRect.top + timeLineHeight;
            // END 时间区域

            // 高亮区域
            indicatorRect.left = timeRect.right;
            // A 2 px bar from the time area to 7 dp short of the right arrow, with its top on the
            // selector centre line.
            indicatorRect.right = rightArrowRect.left
                    - AppUtil.dp2px(getContext(), 7.0F);
            indicatorRect.top = selectorCenterY;
            indicatorRect.bottom = indicatorRect.top + 2;
        }
    }
}

/*
 * Displays one bitmap as a movable, resizable layer clipped to a given rectangle, with a cancel
 * handle at the top-left and a resize handle at the bottom-right of a padded frame. loadImage or
 * setImage supply the bitmap and clip area; drawLayer then rebuilds the frame from the offset and
 * bitmap size, places both handles and draws inside a clipped, rotated canvas. onTouchEvent sends
 * a drag on the bottom-right handle to scaleBy, any other drag on the image to moveTo, and a press
 * and release on one handle to its listener.
 */
package com.um.ushow.views.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.um.ushow.views.core.DotDelegate.State;
import com.um.ushow.views.core.DotDelegate.Type;

/**
 * 图片层
 * 
 */
public class ImageLayer extends Layer
{

    /**
     * Unscaled source for every scaleTo call; it is assigned only while still null, so later
     * images do not replace it.
     */
    private Bitmap baseBitmap;

    private Context context;

    /**
     * Package-visible so ImageLayerDotListener can recognise it as the source of an action.
     */
    DotDelegate cancelDot;

    private Paint bitmapPaint;

    private Paint borderPaint;

    private Rect imageBounds = new Rect();

    /**
     * Area the layer is clipped to when drawn and the limit moveTo keeps the image near; setImage
     * also derives maxWidth and maxHeight from it.
     */
    private Rect clipBounds;

    private float maxWidth;

    private float maxHeight;

    private final int padding = Dimens.imagePadding();

    private final int lineColor = Color.LTGRAY;

    private final float strokeWidth = Dimens.borderWidth();

    private final float halfStroke = strokeWidth / 2;

    private final int minWidth = 20;

    private final int minHeight = 20;

    private Matrix scaleMatrix = new Matrix();

    private DotDelegate rotateDot;

    private DotDelegate activeDot;

    private PointF downPoint = new PointF();

    private PointF scalePoint = new PointF();

    /**
     * Pivot for rotating the handle touch points; refreshed from imageBounds in loadImage and on
     * each move.
     */
    private PointF center = new PointF();

    private boolean needsFit = true;

    // 显示点击时候按钮
    private boolean dotsHidden = false;

    private float rotation = 0;

    /**
     * Accumulated factor relative to baseBitmap; scaleBy multiplies it by each step's ratio.
     */
    private float scale = 1f;

    /**
     * True between a down on a handle or on the image and the next up; moves are ignored
     * otherwise.
     */
    private boolean dragging = false;

    private final DotCallback dotListener = new ImageLayerDotListener(this);

    private PointF tmpPoint = new PointF();

    // 按钮渲染类
    DotRenderer renderer;

    LayerCallback layerListener;

    public ImageLayer(Context context)
    {
        this(context, null);
    }

    public ImageLayer(Context context, LayerCallback listener)
    {
        this.context = context;
        this.layerListener = listener;

        bitmapPaint = new Paint();
        borderPaint = new Paint();

        bitmapPaint.setAntiAlias(true);
        borderPaint.setAntiAlias(true);

        borderPaint.setColor(lineColor);
        borderPaint.setStrokeWidth(Dimens.borderWidth());

        renderer = DotRenderer.getInstance(context);
        cancelDot = new DotDelegate();
        rotateDot = new DotDelegate();
        cancelDot.setType(Type.CANCLE);
        cancelDot.setListener(dotListener);
        rotateDot.setType(Type.ROTATE);
    }

    private float distance(float x1, float y1, float x2, float y2)
    {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return FloatMath.sqrt(dx * dx + dy * dy);
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scale)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return null;
        }

        // The shared matrix is reset first so scales from earlier calls do not compound.
        scaleMatrix.reset();
        scaleMatrix.postScale(scale, scale);

        try
        {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);
        }
        catch (Exception exc)
        {
            return bitmap;
        }
    }

    /**
     * 移动到指定的位置
     * 
     * @param offsetX
     * @param offsetY
     */
    private void moveTo(float offsetX, float offsetY)
    {
        getParent();

        // Clamping needs both a clip area and a bitmap; otherwise the offset is stored as given.
        if (clipBounds != null && getDisplayBitmap() != null)
        {
            float paddingW = getDisplayBitmap().getWidth() / 2;
            float paddingH = getDisplayBitmap().getHeight() / 2;

            // The image may sit at most half its size past the clip's left or top edge: with a
            // 100-pixel-wide bitmap and a clip left of 0, any offsetX below -50 becomes -50.
            if (offsetX < clipBounds.left - paddingW)
            {
                offsetX = clipBounds.left - paddingW;
            }

            if (offsetY < clipBounds.top - paddingH)
            {
                offsetY = clipBounds.top - paddingH;
            }

            float right = offsetX + getDisplayBitmap().getWidth();
            float bottom = offsetY + getDisplayBitmap().getHeight();

            if (right > clipBounds.right + paddingW)
            {
                offsetX = clipBounds.right - paddingW;
            }

            if (bottom > clipBounds.bottom + paddingH)
            {
                offsetY = clipBounds.bottom - paddingH;
            }
        }

        setOffsetX(offsetX);
        setOffsetY(offsetY);
    }

    private void drawBorder(Canvas canvas, Rect rect)
    {
        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, borderPaint);
        // Vertical lines are stretched by half the stroke width at both ends so the corners meet
        // without gaps.
        canvas.drawLine(rect.right, rect.top - halfStroke, rect.right, rect.bottom + halfStroke, borderPaint);
        canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, borderPaint);
        canvas.drawLine(rect.left, rect.bottom + halfStroke, rect.left, rect.top - halfStroke, borderPaint);
    }

    private void updateDot(DotDelegate dot, PointF center, float angle)
    {
        // The handle's unrotated center is turned by angle about center, and the result, copied by
        // setTouchPoint, becomes its hit area.
        PointF touchPoint = rotatePoint(dot.getCenterX(), dot.getCenterY(), center, angle);
        dot.setTouchPoint(touchPoint);
    }

    /**
     * 放大缩小按钮拉伸
     * 
     * @param x
     * @param y
     */
    private void scaleBy(float x, float y)
    {

        int width = imageBounds.width();
        int height = imageBounds.height();

        float px = imageBounds.exactCenterX();
        float py = imageBounds.exactCenterY();

        float newDist = distance(x, y, px, py);
        float oldDist = distance(rotateDot.getCenterX(), rotateDot.getCenterY(), px, py);

        // sx is the finger's distance from the frame center over the handle's current distance;
        // 120 over 100 gives 1.2, so a 100-pixel-wide frame becomes 120 and dw is 10.
        float sx = newDist / oldDist;

        int newWidth = (int) (width * sx);
        int newHeight = (int) (height * sx);

        int dw = (newWidth - width) / 2;
        int dh = (newHeight - height) / 2;

        // Sizes outside the open range between the 20-pixel minimum and the maximum change
        // nothing; a zero oldDist gives an infinite or NaN ratio whose int cast is
        // Integer.MAX_VALUE or 0, which this check also rejects.
        if (newWidth >= maxWidth || newHeight >= maxHeight || newWidth <= minWidth || newHeight <= minHeight)
        {
            return;
        }

        imageBounds.inset(dw, dh);

        // The factor accumulates and scaleTo rescales baseBitmap by the total, so each step
        // resamples the original rather than an already scaled copy.
        scale *= sx;
        scaleTo(scale);
    }

    private DotDelegate findDotAt(float x, float y)
    {

        DotDelegate touchDot = null;

        // The cancel handle is checked first, so it wins where both hit areas overlap.
        if (cancelDot.isTouched(x, y))
        {
            touchDot = cancelDot;

        }
        else if (rotateDot.isTouched(x, y))
        {
            touchDot = rotateDot;
        }

        return touchDot;
    }

    private boolean scaleTo(float scale)
    {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();

        if (bitmap == null || bounds == null)
        {
            return false;
        }

        boolean sizeChanged = false;

        int oldBitmapWidth = bitmap.getWidth();
        int oldBitmapHeight = bitmap.getHeight();

        Bitmap newBitmap = scaleBitmap(baseBitmap, scale);

        // The old display bitmap is recycled unless it is baseBitmap, which must survive for later
        // rescales.
        if (bitmap != null && bitmap != baseBitmap && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }

        if (newBitmap != null)
        {
            int newBitmapWidth = newBitmap.getWidth();
            int newBitmapHeight = newBitmap.getHeight();

            sizeChanged = true;
            // The offset moves back by half the size change so the image grows or shrinks around
            // its center: going from 100 to 120 pixels wide shifts offsetX by -10.
            setOffsetX(getOffsetX() - (newBitmapWidth - oldBitmapWidth) / 2);
            setOffsetY(getOffsetY() - (newBitmapHeight - oldBitmapHeight) / 2);
            setBitmap(newBitmap);
        }

        return sizeChanged;
    }

    private boolean hitsImage(float x, float y)
    {
        Rect bounds = getBounds();
        // The touch is turned back by -rotation about center, undoing the canvas rotation, before
        // it is tested against the layer bounds.
        PointF touchPoint = rotatePoint(x, y, center, -rotation);
        if (bounds == null || touchPoint == null)
        {
            return false;
        }

        return bounds.contains((int) touchPoint.x, (int) touchPoint.y);
    }

    /**
     * 获取bitmap
     * 
     * @return
     */
    private Bitmap getDisplayBitmap()
    {
        return getBitmap() == null ? baseBitmap : getBitmap();
    }

    /**
     * 计算旋转之后的坐标
     * 
     * @param x
     * @param y
     * @param origin
     * @param angle
     * @return
     */
    PointF rotatePoint(float x, float y, PointF origin, float angle)
    {
        x -= origin.x;
        y -= origin.y;

        double rad = Math.toRadians(angle);
        float cosA = (float) Math.cos(rad);
        float sinA = (float) Math.sin(rad);

        // Standard 2D rotation of the offset from origin, then shifted back; for example (10, 0)
        // relative to origin at 90 degrees becomes (0, 10) relative to it.
        tmpPoint.x = x * cosA - y * sinA + origin.x;
        tmpPoint.y = x * sinA + y * cosA + origin.y;

        return tmpPoint;
    }

    public void setImage(int imageRes, int offsetX, int offsetY, Rect listener)
    {
        // The Rect parameter is the clip area; its width and height also become the resize limits.
        clipBounds = listener;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageRes);

        setOffsetX(offsetX);
        setOffsetY(offsetY);

        maxWidth = listener.right - listener.left;
        maxHeight = listener.bottom - listener.top;

        // 底图
        if (baseBitmap == null)
        {
            baseBitmap = bitmap;
        }

        super.setBitmap(bitmap);
    }

    public void loadImage(int resourceId, Rect source, Rect clip)
    {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Only the image size is read here; setImage decodes the full bitmap afterwards.
        bitmapOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(context.getResources(), resourceId, bitmapOptions);

        // Places the image so its center matches source's center; a 200 by 100 image in a source
        // centered at (300, 300) starts at (200, 250).
        int x = source.centerX() - bitmapOptions.outWidth / 2;
        int y = source.centerY() - bitmapOptions.outHeight / 2;

        setImage(resourceId, x, y, clip);

        imageBounds.set(x, y, x + bitmapOptions.outWidth, y + bitmapOptions.outHeight);

        imageBounds.inset(-padding, -padding);

        center.x = imageBounds.exactCenterX();
        center.y = imageBounds.exactCenterY();

        // The resize handle must be placed and its touch point set before scaleBy, which measures
        // from its center.
        rotateDot.setCenter(imageBounds.right, imageBounds.bottom);
        updateDot(rotateDot, center, rotation);

        // Resizes by the ratio of source's bottom-right corner distance to the handle's distance,
        // both taken from the shared center, so the frame approaches source's size within the
        // allowed range.
        scaleBy(source.right, source.bottom);
        invalidateParent();
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        // 设置底图
        if (baseBitmap == null)
        {
            baseBitmap = bitmap;
        }

        super.setBitmap(bitmap);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void drawLayer(Canvas canvas)
    {
        Bitmap bitmap = getDisplayBitmap();

        if (bitmap == null)
        {
            return;
        }

        if (needsFit)
        {
            Rect listener = null;

            if (listener != null && !listener.isEmpty())
            {

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                maxWidth = 1.2f * listener.width();
                maxHeight = 1.2f * listener.height();

                int diameter = (int) ((strokeWidth + padding + renderer.getPadding()) * 2);
                int viewWidth = listener.width() - diameter;
                int viewHeight = listener.height() - diameter;

                if (viewWidth < minWidth)
                {
                    viewWidth = minWidth;
                }

                if (viewHeight < minHeight)
                {
                    viewHeight = minHeight;
                }

                if (bitmapWidth > viewWidth || bitmapHeight > viewHeight)
                {
                    scale = fitScale(bitmapWidth, bitmapHeight, viewWidth, viewHeight);
                    scaleTo(scale);
                }

                bitmap = getDisplayBitmap();
            }

            needsFit = false;
        }

        float offsetX = getOffsetX();
        float offsetY = getOffsetY();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = (int) offsetX;
        int top = (int) offsetY;

        // The padded frame is rebuilt from the current offset and bitmap size on every draw, so
        // handle positions follow moves and rescales.
        imageBounds.set(left, top, left + width, top + height);
        imageBounds.inset(-padding, -padding);

        cancelDot.setCenter(imageBounds.left, imageBounds.top);

        rotateDot.setCenter(imageBounds.right, imageBounds.bottom);

        updateDot(rotateDot, center, rotation);
        updateDot(cancelDot, center, rotation);

        // Saving and restoring around the clip and rotation keeps them from affecting later layers
        // drawn on the same canvas.
        final int count = canvas.save();
        Rect listener = clipBounds;

        // 剪切到指定区域
        if (listener != null)
        {
            canvas.clipRect(listener, Region.Op.INTERSECT);
        }

        canvas.rotate(rotation, imageBounds.exactCenterX(), imageBounds.exactCenterY());

        // When dotsHidden is set only the bitmap is drawn; otherwise the border goes below the
        // bitmap and the handles above it.
        if (!dotsHidden)
        {
            drawBorder(canvas, imageBounds);
            canvas.drawBitmap(bitmap, left, top, bitmapPaint);
            renderer.draw(canvas, rotateDot);
            renderer.draw(canvas, cancelDot);
        }
        else
        {
            canvas.drawBitmap(bitmap, left, top, bitmapPaint);
        }

        canvas.restoreToCount(count);

        // hitsImage reads the layer bounds set here, so hit tests reflect the last draw.
        updateBounds(imageBounds.left + padding, imageBounds.top + padding, imageBounds.right + padding, imageBounds.bottom + padding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean handled = true;

        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();

        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Handles take priority over the image body; a down that hits neither is not consumed,
            // so LayerView can offer it to lower layers.
            activeDot = findDotAt(touchX, touchY);

            if (activeDot != null)
            {
                downPoint.set(ev.getX(), ev.getY());
                activeDot.setState(State.PREESED);
                invalidateParent();
                dragging = true;

            }
            else if (hitsImage(touchX, touchY))
            {
                downPoint.set(ev.getX(), ev.getY());
                invalidateParent();
                dragging = true;
            }
            else
            {
                dragging = false;
                handled = false;
            }

            break;
        case MotionEvent.ACTION_UP:
            DotDelegate droppedDot = findDotAt(touchX, touchY);

            // A handle's action fires only when the up lands on the same handle that received the
            // down.
            if (droppedDot == activeDot && droppedDot != null)
            {
                droppedDot.notifyListener();
            }

            if (activeDot != null)
            {
                activeDot.setState(State.NORMAL);
                activeDot = null;
            }

            invalidateParent();

            if (!isSelected())
            {
                handled = false;
            }

            dragging = false;

            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging)
            {
                float x = ev.getX();
                float y = ev.getY();

                center.x = imageBounds.exactCenterX();
                center.y = imageBounds.exactCenterY();

                // Dragging the bottom-right handle resizes toward the finger; any other drag,
                // including one started on the cancel handle, moves the image.
                if (activeDot == rotateDot)
                {
                    scalePoint.x = x;
                    scalePoint.y = y;
                    scaleBy(x, y);
                    invalidateParent();
                }
                else
                {
                    moveTo(getOffsetX() + x - downPoint.x, getOffsetY() + y - downPoint.y);
                    invalidateParent();
                }

                // downPoint advances on each move, so moveTo receives the delta since the previous
                // event, not since the down.
                downPoint.set(x, y);
            }
            else
            {
                handled = false;
            }

            break;
        default:
            handled = false;
            break;
        }

        return handled;
    }

    @Override
    protected void onSelectedChanged(boolean selected)
    {
        if (!selected)
        {
            invalidateParent();
        }
    }

    public Rect getImageBounds()
    {
        return getBounds();
    }
}

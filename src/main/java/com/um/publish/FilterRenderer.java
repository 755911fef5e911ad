/*
 * Applies a selectable image effect to video frames through a native filter handle from UMMedia,
 * drawing on an EGL surface tied to a preview when one is ready. Filter changes, pauses, surface
 * creation and destruction, and incoming frames are each turned into a FrameSlot command with a
 * sequence code and queued. run() drains the queue in arrival order, so a state change always
 * takes effect before any frame queued after it. Producers enqueue under this object's lock, and
 * onVideoFrame and onResume call run() while holding that same lock. The native handle, the
 * EglHelper, the current effect code and its parameters are the shared state these commands
 * change, and each processed frame is written back into the caller's bitmap.
 */
package com.um.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.um.media.UMMedia;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

// 为每一帧视频进行渲染
public final class FilterRenderer extends MediaFilter
  implements SurfaceHolder.Callback, Runnable
{
  /**
   * 0 means no native filter is open. Every close sets it back to 0, and frame processing and mask
   * loading run only while it is nonzero.
   */
  private long filterHandle = 0L; // filter handle
  /**
   * Holds an EGLFilterEffect code produced by setFilter's mapping. The EVideoGLFilterNone value
   * means no filtering, so frames pass through untouched.
   */
  private int filterType = VideoGLFilter.EVideoGLFilterNone.value;
  /**
   * These crop edges, together with the scale and offset fields below, go unchanged to
   * GLFilterProcess. setFilter sets them, an effect change zeroes them, and while useDefaultParams
   * is set every frame overwrites them with per-effect defaults.
   */
  private int rectLeft = 0;
  private int rectTop = 0;
  private int rectRight = 0;
  private int rectBottom = 0;
  private float scaleX = 0.0F;
  private float scaleY = 0.0F;
  private float offsetX = 0.0F;
  private float offsetY = 0.0F;
  /**
   * The surface of this preview hosts the EGL output. When it is null, no EglHelper is ever
   * created and isBusy reports false.
   */
  private VideoPreview preview = null;
  /**
   * Created lazily on the frame thread once a surface update is pending. It is released on surface
   * destruction, on surface recreation and on stop.
   */
  private EglHelper eglHelper = null;
  /**
   * Renderer size from the constructor, not the per-frame size. It sizes the EGL surface, the
   * date-stamped mask canvas and the default Blur and Mosaic rectangles.
   */
  private int width = 0;
  private int height = 0;
  /**
   * Pending-surface flag. surfaceChanged or the preview's created state sets it, and it is cleared
   * once EglHelper has been created or resized for that surface.
   */
  private boolean surfaceUpdated = false;
  private Context context = null;
  /**
   * Surface readiness seen on the previous processed frame. A change from it forces the masks to
   * be re-sent, and it is the readiness flag passed to GLFilterProcess.
   */
  private boolean lastSurfaceReady = false;
  /**
   * Set whenever a native handle is newly opened or an effect is set, so the next processed frame
   * uploads that effect's mask images.
   */
  private boolean masksDirty = false;
  /**
   * Taken from setFilter's pBind argument. When true, every processed frame discards the caller's
   * parameters and applies the per-effect defaults instead.
   */
  private boolean useDefaultParams = true;
  /**
   * FIFO of FrameSlot commands drained by run(). It is unbounded, so offer() never blocks the
   * producer.
   */
  private LinkedBlockingQueue queue = new LinkedBlockingQueue();

  /**
   * Registers this renderer as the holder's callback and seeds surfaceUpdated from the preview's
   * own created flag. A surface that already exists before registration is therefore picked up on
   * the next processed frame without waiting for a callback. No native handle is opened here; the
   * queued set-filter command does that.
   */
  public FilterRenderer(int filterId, VideoPreview preview, int width, int height, Context context)
  {
    super(filterId); // MediaFilter
    this.context = context;
    this.width = width;
    this.height = height;
    if (preview != null)
    {
      this.preview = preview;
      this.preview.getHolder().setFormat(1);
      this.preview.getHolder().setType(3);
      this.preview.getHolder().addCallback(this);
      this.surfaceUpdated = this.preview.issurfaceCreated();
    }
  }

  /**
   * Decodes an asset image at full resolution as ARGB_8888 and hands it to the native filter as
   * mask slot drawid, with bind carrying the current surface readiness. For the photo-in-time
   * effect, the mask is first drawn onto a renderer-sized canvas with the current date and time
   * written near the bottom centre. Any exception, such as a missing asset or a failed decode,
   * ends the call without setting that slot.
   */
  private void loadMask(String maskfile, int drawid, boolean bind)
  {
    try
    {
      InputStream inputStream = this.context.getResources().getAssets().open(maskfile);
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inSampleSize = 1;
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      Bitmap maskbmp = BitmapFactory.decodeStream(inputStream, null, opts);
      inputStream.close();
      if (EGLFilterEffect.EGLFilterEffectPhotoInTime.filterCode == this.filterType)
      {
        // The canvas is sized to the renderer rather than to the mask and cleared to transparent.
        // The mask is then drawn unscaled at the top-left corner.
        Bitmap stampedBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stampedBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(maskbmp, 0.0F, 0.0F, null);
        if (canvas != null)
        {
          Paint paint = new Paint();
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
          // Text layout scales from a 480×480 reference. For a 640×480 renderer, widthScale is
          // 1.333 and heightScale is 1.0, which places the text at x=320, y=460. The font size is
          // 24, taken from the smaller scale so the text fits both axes.
          float widthScale = canvas.getWidth() / 480.0F;
          float heightScale = canvas.getHeight() / 480.0F;
          int textX = (int)(widthScale * 240.0F);
          int textY = (int)(heightScale * 460.0F);
          int fontSize;
          if (widthScale < heightScale)
            fontSize = (int)(widthScale * 24.0F);
          else
            fontSize = (int)(heightScale * 24.0F);
          paint.setColor(-8355712);
          paint.setTextSize(fontSize);
          // The stamp records the time the mask is loaded, so it changes only when masks are
          // reloaded, not on every frame.
          String s_date = format.format(new Date());
          canvas.drawText(s_date, textX, textY, paint);
        }
        UMMedia.GLFilterSetMask(this.filterHandle, bind, this.filterType, drawid, stampedBitmap, stampedBitmap.getWidth(), stampedBitmap.getHeight());
        stampedBitmap.recycle();
      }
      else
      {
        UMMedia.GLFilterSetMask(this.filterHandle, bind, this.filterType, drawid, maskbmp, maskbmp.getWidth(), maskbmp.getHeight());
      }
      // The decoded mask is recycled in both branches after GLFilterSetMask returns, as is the
      // stamped copy in the photo-in-time branch.
      maskbmp.recycle();
    }
    catch (Exception e)
    {
      return;
    }
  }

  @Override
  public final void onStart()
  {
    super.onStart();
  }

  /**
   * Maps a VideoGLFilter type to the EGLFilterEffect code used by the native filter and queues it
   * as a set-filter command; nothing changes until run() handles it. Types outside the sixteen
   * mapped ones become the None value, which clears the current filter. pBind becomes
   * useDefaultParams, so true makes the per-effect defaults replace the given rectangle, scales
   * and offsets on every frame.
   */
  public final void setFilter(int FilterType, boolean pBind, Rect pRect, float scaleX, float scaleY, float offsetX, float offsetY)
  {
    synchronized (this)
    {
      int effect;
      if (VideoGLFilter.EVideoGLFilterFastWhiten.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectFastWhiten.filterCode;
      else if (VideoGLFilter.EVideoGLFilterFastBeauty.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectFastBeautify.filterCode;
      else if (VideoGLFilter.EVideoGLFilterBeauty.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectBeautify.filterCode;
      else if (VideoGLFilter.EVideoGLFilterMeibai.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectMeibai.filterCode;
      else if (VideoGLFilter.EVideoGLFilterNongyu.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectNongYuEx.filterCode;
      else if (VideoGLFilter.EVideoGLFilterSoftBeauty.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectSoftBeautify.filterCode;
      else if (VideoGLFilter.EVideoGLFilterGlowBeauty.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectGlowBeautify.filterCode;
      else if (VideoGLFilter.EVideoGLFilterBoWu.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectBoWu.filterCode;
      else if (VideoGLFilter.EVideoGLFilterGray.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectGrayEx.filterCode;
      else if (VideoGLFilter.EVideoGLFilterHuiyi.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectHuiYiEx.filterCode;
      else if (VideoGLFilter.EVideoGLFilterBeautyEx.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectBeautyEx.filterCode;
      else if (VideoGLFilter.EVideoGLFilterFengQing.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectFengQing.filterCode;
      else if (VideoGLFilter.EVideoGLFilterWuHou.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectWuHou.filterCode;
      else if (VideoGLFilter.EVideoGLFilterYeDian.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectYeDian.filterCode;
      else if (VideoGLFilter.EVideoGLFilterWhitenEx.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectWhitenEx.filterCode;
      else if (VideoGLFilter.EVideoGLFilterSkinBeauty.value == FilterType)
        effect = EGLFilterEffect.EGLFilterEffectBeautySkin.filterCode;
      else
        effect = VideoGLFilter.EVideoGLFilterNone.value;
      FrameSlot fslot = new FrameSlot();
      fslot.filterType = effect;
      fslot.scaleX = scaleX;
      fslot.scaleY = scaleY;
      fslot.offsetX = offsetX;
      fslot.offsetY = offsetY;
      // The Rect is stored by reference. run() copies its four edges only when it handles the
      // command, so changes made to the Rect before then are seen.
      fslot.cropRect = pRect;
      fslot.ready = pBind;
      fslot.sequence = 1; // set filter
      this.queue.offer(fslot);
    }
  }

  // 当视频的一帧获取到后会回调
  @Override
  public final boolean onVideoFrame(MediaChunk pChunk, Bitmap pBmp, ByteBuffer pBuf, int pWidth, int pHeight, boolean keyFrame, boolean flipped)
  {
    // Only frames arriving on the thread whose id equals AudioController.threadId are queued and
    // processed, synchronously and under the lock, before this method returns. Frames from any
    // other thread are dropped, yet true is still returned.
    synchronized (this)
    {
      if (Thread.currentThread().getId() == AudioController.threadId)
      {
        FrameSlot fslot = new FrameSlot();
        fslot.frame = pChunk;
        fslot.bitmap = pBmp;
        fslot.buffer = pBuf;
        fslot.width = pWidth;
        fslot.height = pHeight;
        fslot.sequence = 4; // process frame
        fslot.keyFrame = keyFrame;
        fslot.flipped = flipped;
        this.queue.offer(fslot);
        // Draining here runs any filter or surface commands queued earlier before this frame. When
        // a filter applies, the bitmap therefore holds the filtered pixels once this call returns.
        this.run();
      }
    }
    return true;
  }

  /**
   * Tears down at once instead of queueing. Pending commands and frames are discarded, the
   * callback is unregistered, the native handle is closed and EGL is released, all under the same
   * lock that onVideoFrame and onResume hold while running run(). MediaFilter's onStop is called
   * afterwards, outside the lock.
   */
  @Override
  public final void onStop()
  {
    synchronized (this)
    {
      this.queue.clear();
      if (this.preview != null)
        this.preview.getHolder().removeCallback(this);
      this.filterType = VideoGLFilter.EVideoGLFilterNone.value;
      if (0L != this.filterHandle)
      {
        UMMedia.GLFilterClose(this.filterHandle);
        this.filterHandle = 0L;
      }
      if (this.eglHelper != null)
      {
        this.eglHelper.release();
        this.eglHelper = null;
      }
    }
    super.onStop();
  }

  /**
   * Queues a reset command. The native handle is reopened, with masks marked for reload, only when
   * run() next drains the queue and only if a handle was open.
   */
  @Override
  public final void onPause()
  {
    synchronized (this)
    {
      FrameSlot fslot = new FrameSlot();
      fslot.sequence = 2; // reset filter
      this.queue.offer(fslot);
      return;
    }
  }

  /**
   * True only when an effect other than None is set, the native library supports it and a preview
   * exists. These are the same three conditions frame processing checks before it sets up EGL on
   * the preview surface.
   */
  @Override
  public final boolean isBusy()
  {
    synchronized (this)
    {
      boolean busy = false;
      if (VideoGLFilter.EVideoGLFilterNone.value != this.filterType)
      {
        boolean filter_supported = UMMedia.GLFilterIsSupportGLFilterType(this.filterType);
        if (filter_supported)
        {
          if (this.preview == null)
            busy = false;
          else
            busy = true;
        }
      }
      return busy;
    }
  }

  /**
   * Drains queued commands on the calling thread under the lock. A process-frame command drained
   * here on a thread other than AudioController's skips EGL setup and leaves surfaceUpdated set
   * for a later frame.
   */
  @Override
  public final void onResume()
  {
    synchronized (this)
    {
      StringBuilder builder = new StringBuilder("glRun,getId");
      long threadId = Thread.currentThread().getId();
      builder.append(threadId);
      this.run();
      return;
    }
  }

  @Override
  public final VideoPreview getPreview()
  {
    return this.preview;
  }

  /**
   * Drains the queue until it is empty, dispatching each command on its sequence code. The size
   * check means take() finds an element as long as nothing else empties the queue in between, and
   * a null result from a failed take is simply skipped. It takes no lock itself; onVideoFrame and
   * onResume call it while holding this object's lock.
   */
  @Override
  public final void run()
  {
    while (true)
    {
      if (this.queue.size() == 0)
        return;
      FrameSlot fslot = null;
      try
      {
        fslot = (FrameSlot)this.queue.take();
      }
      catch (Exception e)
      {
      }
      if (fslot != null)
        switch (fslot.sequence)
        {
        default:
          break;
        case 3: // surface destroyed
          // Surface destroyed: if an EglHelper exists, any open handle is replaced by a fresh one
          // with masks marked dirty, and EGL is released. Setting sampleSize to 0 tells
          // surfaceDestroyed, which polls that field, that the command has been handled.
          this.surfaceUpdated = false;
          if (this.eglHelper != null)
          {
            if (0L != this.filterHandle)
            {
              UMMedia.GLFilterClose(this.filterHandle);
              this.filterHandle = 0L;
              // Close-then-open yields a fresh native filter for the same effect. masksDirty makes
              // the next frame upload that effect's masks to the new handle.
              this.filterHandle = UMMedia.GLFilterOpen();
              this.masksDirty = true;
            }
            if (this.eglHelper != null)
            {
              this.eglHelper.release();
              this.eglHelper = null;
            }
          }
          fslot.sampleSize = 0;
          break;
        case 5: // surface created
          // Surface created: the callback is taken off the holder while any open handle is
          // reopened and EGL released, this time without depending on an EglHelper existing. The
          // holder's format and type are then switched to another pair and back to the
          // constructor's values before the callback is added again. surfaceUpdated mirrors the
          // preview's created flag so the next frame builds EGL for the new surface.
          if (this.preview != null)
            this.preview.getHolder().removeCallback(this);
          if (0L != this.filterHandle)
          {
            UMMedia.GLFilterClose(this.filterHandle);
            this.filterHandle = 0L;
            this.filterHandle = UMMedia.GLFilterOpen();
            this.masksDirty = true;
          }
          if (this.eglHelper != null)
          {
            this.eglHelper.release();
            this.eglHelper = null;
          }
          if (this.preview != null)
          {
            this.preview.getHolder().setFormat(4);
            this.preview.getHolder().setType(0);
            this.preview.getHolder().setFormat(1);
            this.preview.getHolder().setType(3);
            this.preview.getHolder().addCallback(this);
            this.surfaceUpdated = this.preview.issurfaceCreated();
          }
          else
          {
            this.surfaceUpdated = false;
          }
          break;
        case 1: // set filter
          // Set filter: a different effect first closes the handle and zeroes every parameter, and
          // choosing None stops there with no handle and no filtering. Otherwise the new effect
          // and parameters are stored, with a null crop rect stored as all zeros. Masks are marked
          // for reload even when the effect is unchanged.
          int newFilterType = fslot.filterType;
          boolean useDefaults = fslot.ready;
          Rect cropRect = fslot.cropRect;
          float scaleX = fslot.scaleX;
          float scaleY = fslot.scaleY;
          float offsetX = fslot.offsetX;
          float offsetY = fslot.offsetY;
          if (newFilterType != this.filterType)
          {
            if (0L != this.filterHandle)
            {
              UMMedia.GLFilterClose(this.filterHandle);
              this.filterHandle = 0L;
            }
            this.filterType = VideoGLFilter.EVideoGLFilterNone.value;
            this.scaleX = 0.0F;
            this.scaleY = 0.0F;
            this.offsetX = 0.0F;
            this.offsetY = 0.0F;
            this.rectLeft = 0;
            this.rectTop = 0;
            this.rectRight = 0;
            this.rectBottom = 0;
          }
          if (VideoGLFilter.EVideoGLFilterNone.value == newFilterType)
            break;
          this.filterType = newFilterType;
          this.scaleX = scaleX;
          this.scaleY = scaleY;
          this.offsetX = offsetX;
          this.offsetY = offsetY;
          if (cropRect != null)
          {
            this.rectLeft = cropRect.left;
            this.rectTop = cropRect.top;
            this.rectRight = cropRect.right;
            this.rectBottom = cropRect.bottom;
          }
          else
          {
            this.rectLeft = 0;
            this.rectTop = 0;
            this.rectRight = 0;
            this.rectBottom = 0;
          }
          // An open handle remains here only when the effect is unchanged, in which case the
          // existing native filter is kept.
          if (0L == this.filterHandle)
            this.filterHandle = UMMedia.GLFilterOpen();
          this.masksDirty = true;
          this.useDefaultParams = useDefaults;
          break;
        case 2: // reset filter
          // Reset: with an open handle, the native filter is replaced by a fresh one for the same
          // effect and masks are marked for reload. With no handle open, nothing happens.
          if (0L != this.filterHandle)
          {
            UMMedia.GLFilterClose(this.filterHandle);
            this.filterHandle = 0L;
            this.filterHandle = UMMedia.GLFilterOpen();
            this.masksDirty = true;
          }
          break;
        case 4: // process frame
          // Process frame: the frame is left unchanged when no effect is set, or when it is a key
          // frame or flipped.
          MediaChunk framechunk = fslot.frame;
          Bitmap bmp = fslot.bitmap;
          ByteBuffer buf = fslot.buffer;
          int frameWidth = fslot.width;
          int frameHeight = fslot.height;
          boolean keyFrame = fslot.keyFrame;
          boolean flipped = fslot.flipped;
          if (VideoGLFilter.EVideoGLFilterNone.value == this.filterType)
            break;
          if ((keyFrame) || (flipped))
            break;
          // filter type supported && (preview != null)
          if ((UMMedia.GLFilterIsSupportGLFilterType(this.filterType)) && (this.preview != null))
            if (this.surfaceUpdated)
            {
              // EGL is created or resized only on the AudioController thread and only while a
              // surface update is pending. Clearing the flag afterwards makes later frames skip
              // this step until surfaceChanged or a surface-created command sets it again.
              long thread_id = Thread.currentThread().getId();
              if (thread_id == AudioController.threadId)
              {
                if (this.eglHelper == null)
                  this.eglHelper = new EglHelper(this, this.preview.getHolder(), this.width, this.height);
                this.eglHelper.resize(this.preview.getHolder(), this.width, this.height);
                this.surfaceUpdated = false;
              }
            }
          if (0L != this.filterHandle)
          {
            boolean surface_ready;
            // Without an EglHelper the surface counts as not ready, and the frame is still
            // processed with that flag false.
            if (this.eglHelper != null)
              surface_ready = this.eglHelper.isSurfaceReady();
            else
              surface_ready = false;
            // Masks are uploaded with bind equal to the current readiness, so a change in
            // readiness re-sends them just as the dirty flag does. Each effect has fixed asset
            // names for slots 0 to 4. Effects not listed load no masks, but the dirty flag is
            // still cleared.
            if (this.masksDirty || surface_ready != this.lastSurfaceReady)
            {
              if (EGLFilterEffect.EGLFilterEffectOldTime.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_oldtimeex.png", 0, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectLightElegant.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_freshex.png", 0, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectPhotoInTime.filterCode == this.filterType)
              {
                // loadMask adds the current date stamp to this effect's mask before uploading it.
                loadMask("publish/mask/mask_intime.png", 0, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectMetering.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_meteringex.png", 0, surface_ready);
                loadMask("publish/mask/mask_meteringex1.png", 1, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectLomo.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_lomo_darkcorner.png", 0, surface_ready);
                loadMask("publish/mask/mask_lomo_highlight.png", 1, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectColorSketch.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_sketch.png", 0, surface_ready);
                loadMask("publish/mask/mask_1983.png", 1, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectCoarseCloth.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_coarseclothex.jpg", 0, surface_ready);
                loadMask("publish/mask/mask_coarseclothex1.png", 1, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectQuiet.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_quiet.png", 0, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectColorful.filterCode == this.filterType)
              {
                loadMask("publish/mask/mask_colorful.jpg", 0, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectBoWu.filterCode == this.filterType)
              {
                loadMask("publish/bowu/bowuprocess.png", 0, surface_ready);
                loadMask("publish/bowu/bowublowout.png", 1, surface_ready);
                loadMask("publish/bowu/bowucontrast.png", 2, surface_ready);
                loadMask("publish/bowu/bowuluma.png", 3, surface_ready);
                loadMask("publish/bowu/bowuscreen.png", 4, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectGrayEx.filterCode == this.filterType)
              {
                loadMask("publish/grayex/grayexmap.png", 0, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectHuiYiEx.filterCode == this.filterType)
              {
                loadMask("publish/huiyi/huicurves.png", 0, surface_ready);
                loadMask("publish/huiyi/huioverlay.png", 1, surface_ready);
                loadMask("publish/huiyi/huiyivignette.png", 2, surface_ready);
                loadMask("publish/huiyi/huiblowout.png", 3, surface_ready);
                loadMask("publish/huiyi/huiyimap.png", 4, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectBeautyEx.filterCode == this.filterType)
              {
                loadMask("publish/beautyex/beautyexmap.png", 0, surface_ready);
                loadMask("publish/beautyex/beautyexvignette.png", 1, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectNongYuEx.filterCode == this.filterType)
              {
                loadMask("publish/nongyuex/nongyuexmap.png", 0, surface_ready);
                loadMask("publish/nongyuex/nongyuvignette.png", 1, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectFengQing.filterCode == this.filterType)
              {
                loadMask("publish/fengqing/fengqingmap.png", 0, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectWuHou.filterCode == this.filterType)
              {
                loadMask("publish/wuhou/wuhoumt.png", 0, surface_ready);
                loadMask("publish/wuhou/wuhousl.png", 1, surface_ready);
                loadMask("publish/wuhou/wuhoucv.png", 2, surface_ready);
                loadMask("publish/wuhou/wuhouol.png", 3, surface_ready);
                loadMask("publish/wuhou/wuhoucs.png", 4, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectYeDian.filterCode == this.filterType)
              {
                loadMask("publish/yedian/yedianbg.png", 0, surface_ready);
                loadMask("publish/yedian/yedianoverlay.png", 1, surface_ready);
                loadMask("publish/yedian/yedianmap.png", 2, surface_ready);
              }
              else if (EGLFilterEffect.EGLFilterEffectWhitenEx.filterCode == this.filterType)
              {
                loadMask("publish/whitenex/whitenexlut.png", 0, surface_ready);
              }
              this.masksDirty = false;
            }
            this.lastSurfaceReady = surface_ready;
            // While useDefaultParams is set, defaults are reapplied on every frame: all parameters
            // are zeroed, then one effect-specific set is filled in. For example, Blur on a
            // 640×480 renderer gets rectLeft 320 and rectTop 240 with scales 5 and 3.75, and
            // Mosaic's rectangle spans the whole 640×480 frame.
            if (this.useDefaultParams)
            {
              this.scaleX = 0.0F;
              this.scaleY = 0.0F;
              this.offsetX = 0.0F;
              this.offsetY = 0.0F;
              this.rectLeft = 0;
              this.rectTop = 0;
              this.rectRight = 0;
              this.rectBottom = 0;
              if (EGLFilterEffect.EGLFilterEffectAlpha.filterCode == this.filterType)
              {
                this.scaleX = 80.0F;
              }
              else if (EGLFilterEffect.EGLFilterEffectLight.filterCode == this.filterType)
              {
                this.scaleX = 0.1F;
              }
              else if (EGLFilterEffect.EGLFilterEffectContrast.filterCode == this.filterType)
              {
                this.scaleX = 0.1F;
              }
              else if (EGLFilterEffect.EGLFilterEffectSaturation.filterCode == this.filterType)
              {
                this.scaleX = 0.1F;
              }
              else if (EGLFilterEffect.EGLFilterEffectBlur.filterCode == this.filterType)
              {
                this.rectLeft = (this.width / 2);
                this.rectTop = (this.height / 2);
                this.scaleX = 5.0F;
                this.scaleY = 3.75F;
              }
              else if (EGLFilterEffect.EGLFilterEffectSharpen.filterCode == this.filterType)
              {
                this.scaleX = 0.3F;
              }
              else if (EGLFilterEffect.EGLFilterEffectMosaic.filterCode == this.filterType)
              {
                this.rectLeft = 0;
                this.rectTop = 0;
                this.rectRight = this.width;
                this.rectBottom = this.height;
                this.scaleX = 0.1F;
              }
              else if (EGLFilterEffect.EGLFilterEffectOneColor.filterCode == this.filterType)
              {
                this.scaleX = 0.33333334F;
                this.scaleY = 0.2F;
              }
              else if ((EGLFilterEffect.EGLFilterEffectTiltShift.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectSunny.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectBuildingShade.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectReverseImg.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectChinesePainting.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectWatercolour.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectGraySketch.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectColorSketchEx.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectInkWashPainting.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectInvert.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectInvertColor.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectInkColor.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectPurple.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectClaret.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectBronze.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectCreamYellow.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectCreamBlue.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectInbetweening.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectDream.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectWarmBrown.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectMagicPurple.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectBlues.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectLomoPurple.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectPast.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectNativeFall.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectClean.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectSoftSkin.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectHDR.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectOldTime.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectLightElegant.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectPhotoInTime.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectMetering.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectLomo.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectColorSketch.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectCoarseCloth.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectCartoonSketch.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectQuiet.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectColorful.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectColorAdjust.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectBoWu.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectGrayEx.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectHuiYiEx.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectNongYuEx.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectFengQing.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectWuHou.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectYeDian.filterCode != this.filterType)
                  && (EGLFilterEffect.EGLFilterEffectBeautySkin.filterCode != this.filterType))
              {
                // Only effects outside the long exclusion list above reach this chain; every
                // listed effect keeps all its parameters at zero.
                if (EGLFilterEffect.EGLFilterEffectFastBeautify.filterCode == this.filterType)
                {
                  this.offsetX = 0.15F;
                  this.offsetY = 2.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectFastWhiten.filterCode == this.filterType)
                {
                  this.offsetX = 0.1F;
                  this.offsetY = 2.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectBeautify.filterCode == this.filterType)
                {
                  this.offsetX = 0.05F;
                  this.offsetY = 2.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectGaussian.filterCode == this.filterType)
                {
                  this.scaleX = 4.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectBilateral.filterCode == this.filterType)
                {
                  // Bilateral takes one set of four values when the last frame had a ready surface
                  // and the native side reports the handle as a GL filter. Otherwise it takes only
                  // offsets 0.05 and 2.0.
                  if ((this.lastSurfaceReady) && (UMMedia.GLFilterIsGLFilter(this.filterHandle)))
                  {
                    this.scaleX = 0.1F;
                    this.scaleY = 0.0F;
                    this.offsetX = 0.2F;
                    this.offsetY = 8.0F;
                  }
                  else
                  {
                    this.offsetX = 0.05F;
                    this.offsetY = 2.0F;
                  }
                }
                else if (EGLFilterEffect.EGLFilterEffectMeibai.filterCode == this.filterType)
                {
                  this.scaleX = 0.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectNongyu.filterCode == this.filterType)
                {
                  this.scaleX = 0.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectHuiyi.filterCode == this.filterType)
                {
                  this.scaleX = 0.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectSoftBeautify.filterCode == this.filterType)
                {
                  this.scaleX = 0.0F;
                  this.scaleY = 8.0F;
                  this.offsetX = -10.0F;
                  this.offsetY = 1.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectGlowBeautify.filterCode == this.filterType)
                {
                  this.scaleX = 0.0F;
                  this.scaleY = 10.0F;
                  this.offsetX = 20.0F;
                  this.offsetY = 15.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectBeautyEx.filterCode == this.filterType)
                {
                  this.scaleX = 0.0F;
                  this.scaleY = 8.0F;
                  this.offsetX = -10.0F;
                  this.offsetY = 1.0F;
                }
                else if (EGLFilterEffect.EGLFilterEffectWhitenEx.filterCode == this.filterType)
                {
                  this.scaleX = 1.0F;
                }
                else if ((EGLFilterEffect.EGLFilterEffectSketch.filterCode != this.filterType)
                    && (EGLFilterEffect.EGLFilterEffectCopyAlpha.filterCode != this.filterType)
                    && (EGLFilterEffect.EGLFilterEffectSunshine.filterCode != this.filterType)
                    && (EGLFilterEffect.EGLFilterEffectSketchEx.filterCode != this.filterType))
                {
                  int colorSketchLayer = EGLFilterEffect.EGLFilterEffectColorSketchLayer.filterCode;
                }
              }
            }
            // The native filter writes its result into buf's backing array, so buf must be
            // heap-backed, since ByteBuffer.array() throws otherwise. Rewinding makes
            // copyPixelsFromBuffer read from the first byte, replacing the bitmap's pixels with
            // the filtered frame.
            UMMedia.GLFilterProcess(this.filterHandle, bmp, buf.array(), frameWidth, frameHeight, this.lastSurfaceReady, this.filterType, this.rectLeft, this.rectTop, this.rectRight, this.rectBottom, this.scaleX, this.scaleY, this.offsetX, this.offsetY);
            ((Buffer) buf).rewind();
            bmp.copyPixelsFromBuffer(buf);
          }
          break;
        }
    }
  }

  /**
   * Only raises the pending flag, without queueing. The next processed frame on the
   * AudioController thread then creates or resizes EGL at the renderer's size, ignoring the width
   * and height given here.
   */
  @Override
  public final void surfaceChanged(SurfaceHolder surface, int format, int width, int height)
  {
    synchronized (this)
    {
      this.surfaceUpdated = true;
      return;
    }
  }

  /**
   * Queued rather than handled here, so the holder re-registration and EGL teardown happen on
   * whichever thread next drains the queue.
   */
  @Override
  public final void surfaceCreated(SurfaceHolder holder)
  {
    synchronized (this)
    {
      FrameSlot fslot = new FrameSlot();
      fslot.sequence = 5; // surface created
      this.queue.offer(fslot);
      return;
    }
  }

  /**
   * Clears the pending flag at once so no frame builds EGL on the dying surface, then queues the
   * teardown. The wait that follows runs outside the lock so onVideoFrame or onResume can enter
   * and drain the command.
   */
  @Override
  public final void surfaceDestroyed(SurfaceHolder holder)
  {
    FrameSlot fslot;
    synchronized (this)
    {
      this.surfaceUpdated = false;
      fslot = new FrameSlot();
      fslot.sequence = 3; // surface destroyed
      this.queue.offer(fslot);
    }
    // wait up to two seconds for the slot to be handled
    long startTime = System.currentTimeMillis();
    // Polls every 20 ms while the slot's sampleSize is positive; run() sets it to 0 when it
    // handles the destroy command. After 2000 ms the method returns regardless, and interruptions
    // of the sleep are ignored.
    while ((fslot.sampleSize > 0) && (System.currentTimeMillis() - startTime <= 2000L))
    {
      try
      {
        Thread.sleep(20L);
      }
      catch (Exception e)
      {
      }
    }
  }
}

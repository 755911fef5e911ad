/*
 * Plays the falling red-envelope game on a translucent surface above the window. start drops a
 * first batch and starts a timer; message 1 on RedBagHandler calls dropBags, which adds up to 10
 * bags in batches of 1 to 4. Touches and drawBags share the redBags and frames lists under the
 * redBags lock. A touch inside a bag counts a hit, removes the bag and plays a burst of frames.
 * Once onFinished has counted 10 bags, message 2 reports the hit count to the listener. Visitors
 * are sent to login instead.
 */
package com.um.ushow.grabgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.um.ushow.UShowApp;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RedBagView extends SurfaceView implements
    SurfaceHolder.Callback,
    AnimationListener {

    /**
     * Static, so all instances share them; each constructor overwrites them with the current
     * display size.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Created by start and replaced in surfaceCreated after a stop; surfaceCreated reads it, so
     * start must run before the surface is created.
     */
    DrawThread drawThread;

    /**
     * Bags in the air; its monitor also guards frames, since drawBags walks both lists while
     * touches change them.
     */
    private ArrayList redBags;
    /**
     * Bursts from hits; played-out sequences stay in the list and are skipped once invisible.
     */
    private ArrayList frames;
    private Timer timer;

    private Paint paint;
    private int tipX;
    private int tipY;

    private ArrayList grabbedBitmaps;

    private ArrayList redBagBitmaps;

    /**
     * 2 * screenHeight / 2.2 / 2.2, passed to each BitmapAnimation; a 1920-pixel screen gives 3840
     * / 4.84 ≈ 793.4.
     */
    public float dropDistance;
    private int bagWidth;
    private int bagHeight;

    private Activity activity;

    /**
     * Read once from the app's visitor flag; while set, touches lead to login instead of grabbing.
     */
    private boolean notLoggedIn;
    /**
     * Keeps the login broadcast and finish to a single time when several touches arrive.
     */
    private boolean loginSent;

    /**
     * Bags reported through onFinished, counted under lock.
     */
    private int finishedCount;
    /**
     * Incremented in onGrab and read by RedBagHandler when the round ends.
     */
    int hitCount;
    /**
     * Bags created so far; dropBags never lets it pass 10.
     */
    private int droppedCount;

    private Object lock = new Object();
    ValueListener listener;

    /**
     * Bound to the thread that builds the view, the main thread in GrabActivity.showGame, so its
     * messages run there.
     */
    Handler handler = new RedBagHandler(this);

    public RedBagView(Activity activity, ValueListener parent) {
        super(activity);

        setZOrderOnTop(true);

        redBags = new ArrayList();
        frames = new ArrayList();
        timer = null;

        grabbedBitmaps = new ArrayList();
        redBagBitmaps = new ArrayList();
        this.activity = activity;
        listener = parent;

        WindowManager wm = (WindowManager) activity.getSystemService(
            Context.WINDOW_SERVICE);

        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
        dropDistance = 2 * screenHeight / 2.2F / 2.2F;

        getHolder().addCallback(this);

        // The surface sits above the window and is translucent, so clearing it to TRANSPARENT
        // shows the layout underneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Six entries, each of three images twice, go as one list to every BitmapAnimation; the
        // bag size comes from the first.
        redBagBitmaps.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.redbag1));
        redBagBitmaps.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.redbag1));
        redBagBitmaps.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.redbag2));
        redBagBitmaps.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.redbag2));
        redBagBitmaps.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.redbag3));
        redBagBitmaps.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.redbag3));

        bagWidth = ((Bitmap) redBagBitmaps.get(0)).getWidth();
        bagHeight = ((Bitmap) redBagBitmaps.get(0)).getHeight();

        // Burst frames are grabed_1, then grabed_2 at full strength and at 80, 60, 40 and 20
        // percent alpha, so each hit plays six frames.
        grabbedBitmaps.add(BitmapFactory.decodeResource(getResources(),
            R.drawable.grabed_1));
        Bitmap bgb = BitmapFactory.decodeResource(getResources(),
            R.drawable.grabed_2);
        grabbedBitmaps.add(bgb);
        grabbedBitmaps.add(fadeBitmap(bgb, 80));
        grabbedBitmaps.add(fadeBitmap(bgb, 60));
        grabbedBitmaps.add(fadeBitmap(bgb, 40));
        grabbedBitmaps.add(fadeBitmap(bgb, 20));

        finishedCount = 0;
        hitCount = 0;
        droppedCount = 0;

        notLoggedIn = UShowApp.getInstance().isVisitor();
        loginSent = false;

        String tip = activity.getString(R.string.redbag_click_tip);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(25);
        paint.setAntiAlias(true);
        // Centres the tip: on a 1080-pixel screen, a 300-pixel text starts at 540 - 150 = 390; its
        // baseline is 60 pixels above the bottom.
        int width = (int) paint.measureText(tip);
        tipX = screenWidth / 2 - width / 2;
        tipY = screenHeight - 60;
    }


    /**
     * A hit needs x strictly inside the bag's width, and y between 20 pixels above its top and 10
     * pixels below its bottom. A bag at (100, 300) sized 80x100 takes 100 < x < 180 and 280 < y <
     * 410. Only the first match in list order counts.
     */
    private void onGrab(int x, int y) {
        if (!notLoggedIn) {
            int num = redBags.size();
            for (int i = 0; i < num; i++) {
                int top = ((BitmapAnimation) redBags.get(i)).currentY - 20;
                int left = ((BitmapAnimation) redBags.get(i)).currentX;
                int right = left + bagWidth;
                int bottom = ((BitmapAnimation) redBags.get(i)).currentY
                    + bagHeight + 10;

                if ((y > top) && (y < bottom)) {
                    if ((x > ((BitmapAnimation) redBags.get(i)).currentX) && (x < right)) {
                        hitCount++;
                        // Changes are made under the redBags lock because drawBags iterates both
                        // lists under it; the loop breaks right after the removal, so shifted
                        // indices are never read.
                        synchronized (redBags) {
                            redBags.remove(i);
                        }
                        // The burst is centred on the touch point using the first frame's size.
                        FrameSequence fs = new FrameSequence(grabbedBitmaps,
                            x - ((Bitmap) grabbedBitmaps.get(0)).getWidth() / 2,
                            y - ((Bitmap) grabbedBitmaps.get(0)).getHeight() / 2);

                        synchronized (redBags) {
                            frames.add(fs);
                        }
                        break;
                    }
                }
            }
        } else {
            // A visitor triggers one SKIP_TO_LOGIN broadcast and closes the activity; no hit is
            // counted.
            if (!loginSent) {
                loginSent = true;
                Intent intent = new Intent();
                intent.setAction("SKIP_TO_LOGIN");
                activity.sendBroadcast(intent);
                activity.finish();
            }
        }
    }

    /**
     * Adds 1 to 4 bags, since nextInt(5) gives 0 to 4, raised to at least 1. The batch is cut so
     * the total never passes 10: with 8 dropped and 4 drawn, only 2 are tried. Once 10 are dropped
     * or the bitmaps are released, the call stops the timer instead.
     */
    final void dropBags() {
        if ((redBagBitmaps != null) && (droppedCount < 10)) {
            Random rand = new Random();
            int numToInsert = rand.nextInt(5);
            numToInsert = Math.max(1, numToInsert);

            if ((droppedCount + numToInsert) > 10) {
                numToInsert = 10 - droppedCount;
            }

            int[] positions = new int[numToInsert];
            int index = 0;

            for (int i = 0; i < numToInsert; i++) {
                // x falls in [0, screenWidth - bagWidth) so the bag fits on screen; the screen
                // must be wider than a bag, as nextInt needs a positive bound.
                int addX = rand.nextInt(screenWidth - bagWidth);
                boolean conflicting = false;

                for (int j = 0; j < index; j++) {
                    // skip bags too close horizontally to one already placed.
                    if ((Math.abs(addX - positions[j])) <= bagWidth) {
                        conflicting = true;
                        break;
                    }
                }
                // A conflicting position is dropped without a retry, so a batch may add fewer
                // bags; droppedCount counts only the bags added.
                if (!conflicting) {
                    positions[index++] = addX;

                    // Each bag starts above the top edge, between bagHeight and bagHeight + 9
                    // pixels up.
                    BitmapAnimation a1 = new BitmapAnimation(this,
                        addX,
                        -(bagHeight + rand.nextInt(10)),
                        redBagBitmaps,
                        dropDistance);

                    droppedCount++;
                    synchronized (redBags) {
                        redBags.add(a1);
                    }
                }
            }
        } else {
            stopTimer();
        }
    }

    /**
     * Replaces any running timer, then runs RefreshTask after 400 ms and every 400 ms after that,
     * on the timer's own thread.
     */
    private void startTimer() {
        if (timer != null) {
            stopTimer();
        }

        timer = new Timer();
        TimerTask task = new RefreshTask(this);
        timer.schedule(task, 400, 400);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap and leaves the source unchanged. Each pixel passing the test
     * keeps its RGB and takes alpha percent * 255 / 100 by integer math: 80 gives 204 and 20 gives
     * 51.
     */
    public Bitmap fadeBitmap(Bitmap b, int percent) {
        int[] allpixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(allpixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int val = percent * 255 / 100;
        for (int i = 0; i < allpixels.length; i++) {
            if (allpixels[i] << 24 != 0) {
                allpixels[i] = (val << 24) | (allpixels[i] & 0x00FFFFFF);
            }
        }
        return Bitmap.createBitmap(allpixels, b.getWidth(), b.getHeight(),
            Bitmap.Config.ARGB_8888);
    }

    /**
     * Drops the first batch at once, creates the draw thread without starting it (surfaceCreated
     * starts it), then begins the timer.
     */
    public void start() {
        dropBags();
        drawThread = new DrawThread(this, this, getHolder());

        startTimer();
    }

    /**
     * Clears the surface to transparent, then, under the redBags lock, draws the unfinished bags
     * and advances each visible burst by one frame. The tip is drawn last so it sits on top.
     */
    public void drawBags(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        BitmapAnimation ba;
        FrameSequence fs;
        synchronized (redBags) {
            for (Iterator i = redBags.iterator(); i.hasNext();) {
                ba = (BitmapAnimation) i.next();
                if (!ba.finished) {
                    ba.draw(canvas);
                }
            }

            for (Iterator i = frames.iterator(); i.hasNext();) {
                fs = (FrameSequence) i.next();
                if (fs.visible) {
                    fs.drawFrame(canvas);
                }
            }
        }

        canvas.drawText(activity.getString(R.string.redbag_click_tip),
            tipX, tipY, paint);
    }

    /**
     * Must follow start, since it calls stopDrawing on drawThread. Pending handler messages are
     * dropped, so neither a new batch nor the result report runs afterwards. The bitmap lists
     * become null, which makes a later dropBags stop the timer.
     */
    public void stop() {
        drawThread.stopDrawing();
        handler.removeCallbacksAndMessages(null);
        // Bitmaps are recycled here, at the end, as the surface can come back after it is destroyed.
        int size = 0;

        if (redBagBitmaps != null) {
            size = redBagBitmaps.size();
            for (int i = 0; i < size; i++) {
                ((Bitmap) redBagBitmaps.get(i)).recycle();
            }
            redBagBitmaps = null;
        }

        if (grabbedBitmaps != null) {
            size = grabbedBitmaps.size();
            for (int j = 0; j < size; j++) {
                ((Bitmap) grabbedBitmaps.get(j)).recycle();
            }
            grabbedBitmaps = null;
        }
    }

    @Override
    public void onFinished() {
        synchronized (lock) {
            finishedCount++;
            if (finishedCount >= 10) {
                if (listener != null) {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN :
                onGrab(x, y);
                break;
        }

        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
        int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A thread stopped by surfaceDestroyed cannot start again, so a new one draws on the new surface.
        if (!drawThread.running) {
            drawThread = new DrawThread(this, this, getHolder());
        }
        if (!drawThread.isAlive()) {
            drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only drawing stops; the bags keep falling and are drawn again when the surface returns.
        drawThread.running = false;
    }
}

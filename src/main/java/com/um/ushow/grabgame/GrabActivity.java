/*
 * Runs one timed red-envelope grabbing round and shows its outcome. onCreate reveals a start icon
 * at 100 ms and queues a fade of the ready view at 3300 ms, which starts a RedBagView 500 ms
 * later. The view reports its hit count through onValue, and a positive count is submitted to the
 * server. A success response arms a 10-second timeout; a grab_result_notify broadcast with the
 * same activity id cancels it and shows the coins. Every result screen reuses the tip view and
 * finishes the activity after 5 seconds.
 */
package com.um.ushow.grabgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class GrabActivity extends BaseActivity implements ValueListener {
    private RedBagView gameView;
    private View gameLayout;
    private View tipView;
    View readyView;
    private ImageView descImage;
    private TextView descText;

    private GrabResultNotify resultReceiver;
    /**
     * Time of the last back press that showed the warning toast; it starts at 0, so the first
     * press always warns.
     */
    private long lastBackTime;

    /**
     * From the activityid extra, 0 if absent; sent with the hit count and compared with every
     * result broadcast.
     */
    int activityId;
    /**
     * From the roomid extra, 0 if absent; only passed on to the submit request.
     */
    private int roomId;

    private Runnable finishRunnable;

    /**
     * state: 0 while waiting, 3 once a result or a timeout arrived
     */
    int state;
    /**
     * Posted 10 seconds after a successful submit; removed by a matching result broadcast or in
     * onDestroy.
     */
    Runnable timeoutRunnable;

    @Override
    public void onValue(int value) {
        if (value > 0) {
            showGrabbed(value);
        } else {
            showNoneResult();
        }
    }

    @Override
    public void onStatus(int command, String error, int code) {
        super.onStatus(command, error, code);
        showNetError();
    }

    @Override
    public void onResponse(HttpResponse2 response, int flag) {
        // Only a success response arms the timeout, so the round then waits up to 10 s for the
        // broadcast with the coins. Result code -4 shows the empty-envelope image. Every other
        // failure shows the network error, toasting the server's text when there is one.
        super.onResponse(response, flag);
        if (null == response) {
            UShowHelper.showToast(getString(R.string.unknowerror), 1500);
            state = 3;
            showNetError();
        } else if(response.isSuccess()) {
            handler.postDelayed(timeoutRunnable, 10000);
        } else if (-4 == response.resultCode) {
            showOpenNone();
        } else if (response.resultDesc != null) {
            UShowHelper.showToast(response.resultDesc, 1500);
            state = 3;
            showNetError();
        } else {
            UShowHelper.showToast(getString(R.string.unknowerror), 1500);
            state = 3;
            showNetError();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the result is final (state 3), back behaves normally. Otherwise two presses within
        // 2000 ms are needed: presses at t=0 and t=1500 leave with result 77 and select_type 77
        // for the chat room, while a press at t=2500 only warns again and restarts the window.
        if (3 == state) {
            super.onBackPressed();
        } else {
            if (System.currentTimeMillis() - lastBackTime < 2000) {
                Intent intent = new Intent(this, ChatRoomActivity.class);
                intent.putExtra("select_type", 77);
                setResult(77, intent);
                finish();
            } else {
                UShowHelper.showToast(getString(R.string.again_one_clickroom),
                    2000);
                lastBackTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_grabgame);

        state = 0;
        resultReceiver = new GrabResultNotify(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("grab_result_notify");

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(resultReceiver, filter);

        readyView = findViewById(R.id.id_ready_view);
        gameLayout = findViewById(R.id.id_game_layout);

        findViewById(R.id.id_close).setOnClickListener(new BackClickListener(this));

        initTipViews();

        Intent intent = getIntent();
        String sponsor = intent.getStringExtra("sponsor");
        roomId = intent.getIntExtra("roomid", 0);
        activityId = intent.getIntExtra("activityid", 0);
        ((TextView) findViewById(R.id.id_sponsor)).setText(sponsor);

        View startIcon = findViewById(R.id.id_start_icon);
        Animation animation = AnimationUtils.loadAnimation(this,
            R.anim.scale_anim);

        // FadeInRunnable posts showGameRunnable when it runs, so both must exist before the fade
        // is scheduled.
        showGameRunnable = new StartGameRunnable(this);
        fadeInRunnable = new FadeInRunnable(this);
        // Timeline: the start icon appears at 100 ms, the ready view fades from 3300 ms, and the
        // game starts about 3800 ms in.
        handler.postDelayed(new RevealRunnable(this,
            startIcon, animation), 100);
        scheduleFadeIn();
    }

    Runnable showGameRunnable;

    /**
     * Created with the activity on the main thread, so every runnable posted here runs there.
     */
    Handler handler = new Handler();

    private Runnable fadeInRunnable;

    private void scheduleFadeIn() {
        handler.postDelayed(fadeInRunnable, 3300);
    }

    /**
     * money is the hit count, not coins. It is shown in the formatted text and submitted with the
     * activity, room and user ids; the reply comes to onResponse, and the coins come later by
     * broadcast.
     */
    private void showGrabbed(int money) {
        readyView.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        descText.setText(String.format(getString(R.string.redbag_grabbed_format), money));

        AnimationDrawable d = (AnimationDrawable)
            getResources().getDrawable(R.drawable.redbag_img_grabbing);
        descImage.setImageDrawable(d);

        animImage.setVisibility(View.GONE);
        animImage.setAnimation(null);

        coinsTipText.setVisibility(View.GONE);

        // The animation drawable does not play just by being set, so it is started here.
        d.start();

        UShowApp app = UShowApp.getInstance();
        requestId = app.getRequestManager().requestSubmitRedGiftNum(this, 0,
            activityId, money, roomId,
            app.getUid());
    }

    /**
     * Builds a fresh RedBagView with this activity as its listener, replaces whatever the game
     * layout held, and starts dropping bags; drawing begins through the view's surface callbacks.
     */
    final void showGame() {
        readyView.setVisibility(View.GONE);
        gameView = new RedBagView(GrabActivity.this, this);
        LinearLayout ll = (LinearLayout)
            findViewById(R.id.id_game_layout);
        ll.setVisibility(View.VISIBLE);
        ll.removeAllViews();
        ll.addView(gameView);
        gameView.start();
    }

    // Show the total coin number for grab action.
    final void showCoins(int coins) {
        readyView.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        descText.setText(coins + getString(R.string.coins));
        descImage.setImageResource(R.drawable.redbag_img_coins);

        animImage.setVisibility(View.VISIBLE);
        animImage.clearAnimation();
        // Reached from a matching broadcast with money above 0; the spinning image and coin tip
        // stay for 5 s before the finish.
        animImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_loading));

        coinsTipText.setVisibility(View.VISIBLE);

        handler.postDelayed(finishRunnable, 5000);
    }

    private ImageView animImage;
    private TextView coinsTipText;
    /**
     * Creates the timeout and finish runnables and finds the tip view's children. It must run
     * before any show method, since all of them use these fields; the tip starts hidden.
     */
    private void initTipViews() {
        timeoutRunnable = new TimeoutRunnable(this);
        finishRunnable = new FinishRunnable(this);

        tipView = findViewById(R.id.tip_view);
        tipView.setVisibility(View.GONE);

        descImage = (ImageView) tipView.findViewById(R.id.img_desc);
        descText = (TextView) tipView.findViewById(R.id.text_desc);
        tipView.findViewById(R.id.btn_close)
            .setOnClickListener(new CloseClickListener(this));

        animImage = (ImageView) tipView.findViewById(R.id.img_anim);
        coinsTipText = (TextView) tipView.findViewById(R.id.coins_tip_tv);
    }

    /**
     * Shown when no bag was hit; nothing goes to the server.
     */
    private void showNoneResult() {
        readyView.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.GONE);
        descImage.setImageResource(R.drawable.redbag_img_grab_none);

        animImage.setVisibility(View.GONE);
        animImage.setAnimation(null);

        coinsTipText.setVisibility(View.GONE);

        handler.postDelayed(finishRunnable, 5000);
    }

    /**
     * Shown for result code -4, or for a matching broadcast with no coins.
     */
    final void showOpenNone() {
        readyView.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.GONE);
        descImage.setImageResource(R.drawable.redbag_img_open_none);

        animImage.setVisibility(View.GONE);
        animImage.setAnimation(null);

        coinsTipText.setVisibility(View.GONE);

        handler.postDelayed(finishRunnable, 5000);
    }

    private void showNetError() {
        readyView.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.GONE);
        descImage.setImageResource(R.drawable.redbag_img_neterror);

        animImage.setVisibility(View.GONE);
        animImage.setAnimation(null);

        coinsTipText.setVisibility(View.GONE);

        handler.postDelayed(finishRunnable, 5000);
    }

    /**
     * Runs from TimeoutRunnable when no matching broadcast came within 10 s; setting state 3 lets
     * back leave at once.
     */
    final void showTimeout() {
        readyView.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        descText.setVisibility(View.GONE);
        descImage.setImageResource(R.drawable.redbag_img_timeout);

        animImage.setVisibility(View.GONE);
        animImage.setAnimation(null);

        coinsTipText.setVisibility(View.GONE);

        state = 3;
        handler.postDelayed(finishRunnable, 5000);
    }


    @Override
    protected void onDestroy() {
        if (gameView != null) gameView.stop();
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(showGameRunnable);
        handler.removeCallbacks(fadeInRunnable);
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    /**
     * Static receiver that holds its activity explicitly; it reads the money and activityid
     * extras, both defaulting to 0.
     */
    public static class GrabResultNotify
        extends BroadcastReceiver {
        final GrabActivity activity;

        public GrabResultNotify(GrabActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals("grab_result_notify"))
                return;
            if (intent != null) {
                activity.state = 3;
                int money = intent.getIntExtra("money", 0);
                int aid = intent.getIntExtra("activityid", 0);
                // A broadcast for another activity id leaves the screen and the timeout as they
                // are; a match removes the pending timeout so it cannot replace the result.
                if (aid == activity.activityId) {
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    if (money > 0) {
                        activity.showCoins(money);
                    } else {
                        activity.showOpenNone();
                    }
                }
            }
        }
    }
}

/*
 * Drives an expandable bottom menu of charge, store, task and an optional push item behind a
 * toggle button and a shade view, and flags unclaimed task rewards with a frame animation. Opening
 * starts one staggered slide-in per item, after which TipAnimationListener pops in each item's
 * tip. SlideOutListener and LayoutHideListener run the two-stage close. The item with index 4 ends
 * each sequence and clears the shared animating flag that blocks further toggles, while the
 * shade's visibility serves as the open state. Task-list responses arriving through PacketCallback
 * decide whether push is active.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.TaskInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.main.TaskActivity;
import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import um.marketsdk.android.ui.app.RecommendActivity;

public class FloatingMenu implements View.OnClickListener, PacketCallback {

    private Activity activity;

    /**
     * Set when a toggle starts and cleared by the index 4 listener at the end of the open or close
     * sequence; toggleMenu ignores calls while it is true.
     */
    boolean animating;

    ImageView shadeView;
    ImageButton taskButton;
    private ImageButton boxButton,
            chargeButton, storeButton, pushButton,
            chargeTipButton, storeTipButton, taskTipButton, pushTipButton;
    private FrameLayout bottomMenu;
    private RelativeLayout taskLayout, storeLayout, chargeLayout;
    private RelativeLayout pushLayout;
    private Animation chargeTipInAnim, storeTipInAnim, taskTipInAnim, pushTipInAnim;
    private Animation chargeOutAnim, storeOutAnim, taskOutAnim, pushOutAnim;
    /**
     * Overwritten in the constructor from the global config; when false the push item is hidden
     * and the other items move one slot toward its place.
     */
    private boolean pushEnabled = true;

    /**
     * True when at least one task is complete but not received; the listeners read it to choose
     * the task button background.
     */
    boolean pushActive;

    public FloatingMenu(View view,LiveHallFragment liveHallFragment){
        // Push stays disabled unless a global config exists and its adStatus is 1.
        pushEnabled = false;
        if (UShowApp.getInstance().getGiftState().getGlobalConfig() != null
                && UShowApp.getInstance().getGiftState().getGlobalConfig().adStatus == 1) {
            pushEnabled = true;
        }

        // pushActive is still false here, so this call returns at its equality check; that matters
        // because boxButton is only looked up later in initViews.
        setPushActive(false);
        initViews(view,liveHallFragment);
    }

    //initUI
    private void initViews(View view,LiveHallFragment liveHallFragment) {
        chargeButton = (ImageButton) view.findViewById(R.id.btn_menu_charge);
        storeButton = (ImageButton) view.findViewById(R.id.btn_menu_store);
        taskButton = (ImageButton) view.findViewById(R.id.btn_menu_task);
        pushButton = (ImageButton) view.findViewById(R.id.btn_menu_push);
        chargeTipButton = (ImageButton) view.findViewById(R.id.btn_menu_charge_tip);
        storeTipButton = (ImageButton) view.findViewById(R.id.btn_menu_store_tip);
        taskTipButton = (ImageButton) view.findViewById(R.id.btn_menu_task_tip);
        pushTipButton = (ImageButton) view.findViewById(R.id.btn_menu_push_tip);

        taskLayout = (RelativeLayout) view.findViewById(R.id.rly_task);
        storeLayout = (RelativeLayout) view.findViewById(R.id.rly_store);
        chargeLayout = (RelativeLayout) view.findViewById(R.id.rly_charge);
        pushLayout = (RelativeLayout) view.findViewById(R.id.rly_push);
        // Each item takes the left and bottom margins of the next slot, charge from store, store
        // from task, task from push, closing the gap left by the push item. The order matters:
        // each line reads a params object before the following line changes it.
        if (!pushEnabled) {
            FrameLayout.LayoutParams chargeParams = (FrameLayout.LayoutParams) chargeLayout.getLayoutParams();
            FrameLayout.LayoutParams storeParams = (FrameLayout.LayoutParams) storeLayout.getLayoutParams();
            chargeParams.setMargins(storeParams.leftMargin, chargeParams.topMargin, chargeParams.rightMargin, storeParams.bottomMargin);

            FrameLayout.LayoutParams taskParams = (FrameLayout.LayoutParams) taskLayout.getLayoutParams();
            storeParams.setMargins(taskParams.leftMargin, storeParams.topMargin, storeParams.rightMargin, taskParams.bottomMargin);

            FrameLayout.LayoutParams pushParams = (FrameLayout.LayoutParams) pushLayout.getLayoutParams();
            taskParams.setMargins(pushParams.leftMargin, taskParams.topMargin, taskParams.rightMargin, pushParams.bottomMargin);
            pushLayout.setVisibility(View.GONE);
        }

        shadeView = (ImageView) view.findViewById(R.id.iv_menu_shade);
        bottomMenu = (FrameLayout) view.findViewById(R.id.fly_bottom_menu);

        boxButton = (ImageButton) view.findViewById(R.id.btn_task_box);

        taskLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        boxButton.setOnClickListener(this);
        shadeView.setOnClickListener(this);

        // Everything starts collapsed; toggleMenu treats the shade view's visibility as the open
        // flag.
        taskLayout.setVisibility(View.GONE);
        storeLayout.setVisibility(View.GONE);
        chargeLayout.setVisibility(View.GONE);
        pushLayout.setVisibility(View.GONE);
        chargeTipButton.setVisibility(View.GONE);
        storeTipButton.setVisibility(View.GONE);
        taskTipButton.setVisibility(View.GONE);
        pushTipButton.setVisibility(View.GONE);

        activity = liveHallFragment.getActivity();

        // horizontal offsets of the collapsed items
        float tipBefore1 = AppUtil.dp2px(activity, -15f);
        float tipBefore2 = AppUtil.dp2px(activity, -30f);
        float tipBefore3 = AppUtil.dp2px(activity, -45f);
        float tipBefore4 = AppUtil.dp2px(activity, -60f);

        // vertical offsets of the collapsed items
        float tipAfter1 = AppUtil.dp2px(activity, 75f);
        float tipAfter2 = AppUtil.dp2px(activity, 140f);
        float tipAfter3 = AppUtil.dp2px(activity, 205f);
        float tipAfter4 = AppUtil.dp2px(activity, 270f);

        // Without push, task, store and charge shift into the first three slots, e.g. task starts
        // at -15 dp and 75 dp instead of -30 dp and 140 dp.
        if (!pushEnabled) {
            tipBefore2 = AppUtil.dp2px(activity, -15f);
            tipBefore3 = AppUtil.dp2px(activity, -30f);
            tipBefore4 = AppUtil.dp2px(activity, -45f);

            tipAfter2 = AppUtil.dp2px(activity, 75f);
            tipAfter3 = AppUtil.dp2px(activity, 140f);
            tipAfter4 = AppUtil.dp2px(activity, 205f);
        }

        // Each item slides from its collapsed offset into its laid-out position; durations grow by
        // 100 ms per item, so charge, index 4, finishes last at 500 ms and its listener ends the
        // open sequence. Push is index 1 and only runs when enabled.
        pushTipInAnim = createTipAnimation(
                tipBefore1, 0, tipAfter1, 0, 200, pushTipButton, 1);

        taskTipInAnim = createTipAnimation(
                tipBefore2, 0, tipAfter2, 0, 300, taskTipButton, 2);

        storeTipInAnim = createTipAnimation(
                tipBefore3, 0, tipAfter3, 0, 400, storeTipButton, 3);

        chargeTipInAnim = createTipAnimation(
                tipBefore4, 0, tipAfter4, 0, 500, chargeTipButton, 4);

        // Closing animations run on the tip buttons; the item offsets passed here are used by
        // SlideOutListener for the second stage, e.g. charge takes 400 ms for its tip plus 200 ms
        // for its layout, ending last at 600 ms.
        pushOutAnim
                = createLayoutAnimation(
                0, tipBefore1, 0, tipAfter1, 100, pushLayout, pushTipButton, 1);

        taskOutAnim
                = createLayoutAnimation(
                0, tipBefore2, 0, tipAfter2, 200, taskLayout, taskTipButton, 2);

        storeOutAnim
                = createLayoutAnimation(
                0, tipBefore3, 0, tipAfter3, 300, storeLayout, storeTipButton, 3);

        chargeOutAnim
                = createLayoutAnimation(
                0, tipBefore4, 0, tipAfter4, 400, chargeLayout, chargeTipButton, 4);
    }

    private void toggleMenu() {
        if (animating) {
            return;
        }

        animating = true;

        // A hidden shade means the menu is closed, so this branch opens it.
        if (shadeView.getVisibility() == View.GONE) {
            // show menu
            StatisticsReporter.logEvent82();

            bottomMenu.setVisibility(View.VISIBLE);
            shadeView.setVisibility(View.VISIBLE);
            boxButton.setImageResource(R.drawable.btn_menu_add_open);
            // The task button shows the push frame background as soon as the menu opens;
            // TipAnimationListener sets and starts it again once the last item lands.
            if (pushActive) {
                taskButton.setBackgroundResource(R.drawable.btn_livehall_menu_push_animation);
            }

            if (pushEnabled) {
                pushLayout.startAnimation(pushTipInAnim);
                pushLayout.setVisibility(View.VISIBLE);
            }
            // Each animation starts before its layout is made visible, so the layout first appears
            // at its collapsed offset.
            taskLayout.startAnimation(taskTipInAnim);
            storeLayout.startAnimation(storeTipInAnim);
            chargeLayout.startAnimation(chargeTipInAnim);

            taskLayout.setVisibility(View.VISIBLE);
            storeLayout.setVisibility(View.VISIBLE);
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            // hide menu
            shadeView.setVisibility(View.GONE);
            // The shade was just hidden, so isMenuOpen already reports closed while items animate
            // out; the animating flag still blocks another toggle until the index 4 layout is
            // hidden.
            boxButton.setImageResource(R.drawable.btn_menu_add_close);

            // Only the tip buttons are animated here; after each tip ends, SlideOutListener slides
            // its layout away and LayoutHideListener hides it.
            if (pushEnabled) {
                pushTipButton.startAnimation(pushOutAnim);
            }
            taskTipButton.startAnimation(taskOutAnim);
            storeTipButton.startAnimation(storeOutAnim);
            chargeTipButton.startAnimation(chargeOutAnim);
        }
    }

    /**
     * Collapses every item and tip at once without animation, used after an item has opened
     * another screen.
     */
    private void hideMenu() {
        shadeView.setVisibility(View.GONE);
        boxButton.setImageResource(R.drawable.btn_menu_add_close);
        taskLayout.setVisibility(View.GONE);
        storeLayout.setVisibility(View.GONE);
        chargeLayout.setVisibility(View.GONE);
        pushLayout.setVisibility(View.GONE);
        taskTipButton.setVisibility(View.GONE);
        storeTipButton.setVisibility(View.GONE);
        chargeTipButton.setVisibility(View.GONE);
        pushTipButton.setVisibility(View.GONE);

        // Clears the task button's push background set when the menu opened.
        if (pushActive) {
            taskButton.setBackgroundResource(0);
        }
    }

    /**
     * Builds the slide-in for one item with an overshooting interpolator; its TipAnimationListener
     * brings in the tip button when it ends.
     */
    protected Animation createTipAnimation(
            float fromXDelta, float toXDelta,
            float fromYDelta, float toYDelta,
            long duration, ImageButton tipButton, int index) {
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(duration);
        animation.setInterpolator(new AnticipateOvershootInterpolator());
        animation.setAnimationListener(new TipAnimationListener(this, tipButton, index));
        return animation;
    }

    protected Animation createLayoutAnimation(
            float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
            long duration, RelativeLayout layout, ImageButton tipButton, int index) {

        // The given offsets are not used for this first stage: the tip always slides 75 px left
        // over the given duration, and the offsets go to SlideOutListener for the layout's slide
        // back to its collapsed position.
        Animation tipOutAnim = new TranslateAnimation(0, -75, 0, 0);
        tipOutAnim.setDuration(duration);
        tipOutAnim.setInterpolator(new AnticipateInterpolator());
        tipOutAnim.setAnimationListener(new SlideOutListener(
                this, tipButton, fromXDelta, toXDelta, fromYDelta, toYDelta, layout, index));
        return tipOutAnim;
    }

    /**
     * Any status callback clears the push indication.
     */
    @Override
    public void onStatus(int statusCode, String msg, int requestId) {
        setPushActive(false);
    }

    @Override
    public void onResponse(HttpResponse2 pkt, int reqId) {
        try {
            // Only request id 10 with a successful packet is handled; other responses leave the
            // state as it is.
            if (10 != reqId || null == pkt || !pkt.isSuccess()) {
                return;
            }

            TaskInfo[] items = pkt.getTasks();

            // A missing or empty task list also leaves the current push state unchanged.
            if (null == items || items.length <= 0) {
                return;
            }

            // by default no animation
            setPushActive(false);

            // The first task that is complete but not received turns push on and ends the scan; if
            // none match, push stays off, and any exception also turns it off.
            for (int i = 0; i < items.length; i++) {
                if (items[i].isComplete() && !items[i].isReceived()) {
                    setPushActive(true);
                    return;
                }
            }
        }catch(Exception e){
            setPushActive(false);
            e.printStackTrace();
        }
    }
    
    public void setPushActive(boolean active) {
        // Returning on no change keeps a running frame animation from restarting and lets the
        // constructor call this before the views exist.
        if (pushActive == active) {
            return;
        }
    
        if (active) {
            boxButton.setBackgroundResource(R.drawable.btn_livehall_menu_push_animation);
            // The background is cast to AnimationDrawable, so the push drawable must be a frame
            // animation.
            final AnimationDrawable frameAnimation = (AnimationDrawable) boxButton.getBackground();
            if (null != frameAnimation) {
                frameAnimation.start();
            }
        }
        else {
            boxButton.setBackgroundResource(0);
        }

        pushActive = active;
    }
    
    public boolean isPushActive() {
        return pushActive;
    }

    public boolean isMenuOpen(){
        // Menu state is read from the shade, which is hidden as soon as a close starts.
        return shadeView.getVisibility() == View.VISIBLE;
    }
    public void closeIfOpen(){
        if (isMenuOpen()){
            // Goes through toggleMenu, so the call is ignored while an animation runs.
            toggleMenu();
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_menu_shade:
        // Tapping the shade and tapping the toggle button both open or close the menu.
        case R.id.btn_task_box:
            toggleMenu();
            break;

        case R.id.rly_charge: {  // 充值
            StatisticsReporter.logEvent18(10);

            final Intent intent = new Intent(activity, ChargeCategoryActivity.class);
            activity.startActivity(intent);

            // The menu collapses without animation after the new activity is started.
            hideMenu();
        }
            break;

        case R.id.rly_store: {  // 商店
            StatisticsReporter.logEvent83();

            StoreActivity.start(activity, 1, -1, null, 1);
            hideMenu();
        }
            break;

        case R.id.rly_task:  // 任务
            TaskActivity.start(activity);
            StatisticsReporter.logEvent34();
            hideMenu();
            break;

        case R.id.rly_push:
            // Unlike the other items, push collapses the menu before starting its activity.
            hideMenu();

            Intent intent = new Intent(activity, RecommendActivity.class);
            activity.startActivity(intent);
            break;

        default:
            break;
        }
    }

}

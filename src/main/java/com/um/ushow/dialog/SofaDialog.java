/*
 * Dialog showing four sofa seats in a chat room, with loading, bidding and seat-change animations.
 * show starts the slide-in, then refreshSeats either redraws cached data or fetches it: visitors
 * ask for the seat list directly, while signed-in users first fetch their own user info and the
 * seat list follows in onResponse. renderSeats normalizes the seats into four slots by index and
 * loads avatars. When an avatar arrives, onImageLoaded either sets the icon or, for a seat just
 * won, plays a slide through startSeatAnimation. Seat taps open a SofaBidDialog whose SeatCallback
 * writes results back, and updateSeat applies seat changes carried by incoming room message
 * packets.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.RoomSeatInfo;
import com.um.ushow.data.SeatInfo;
import com.um.ushow.data.SofaNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.data.UserNode;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;
import com.ys.youshow.ResourceIds;

@SuppressWarnings("deprecation")
public class SofaDialog extends AlertDialog implements View.OnClickListener,
        PacketCallback, ImageLoadCallback {
    protected ChatRoomActivity activity;
    protected View dialogView;
    /**
     * Indexed 0 to 3 for seats 1 to 4. Entries stay unset if initSeats stops early on a failure.
     */
    protected SeatView[] seats = new SeatView[4];
    /**
     * Id of the outstanding seat-list or user-info request, or null when there is none; dismiss
     * passes it to the request manager.
     */
    protected Integer requestId = null;
    protected UShowApp app = UShowApp.getInstance();
    protected Handler handler = new Handler();
    protected long roomId;
    protected UserInfo ownerInfo;
    protected ImageView inAnimView;
    protected ImageView outAnimView;
    protected RoomSeatInfo roomSeatInfo;
    protected View contentArea = null;

    protected ImageWorker imageLoader;
    protected View loadingView;
    protected boolean inAnimDone = false;
    /**
     * True from show until dismiss begins. It gates seat taps and chooses between the animated and
     * the immediate close.
     */
    protected boolean canBid = false;

    public SofaDialog(ChatRoomActivity activity, long roomId) {
        super(activity, R.style.umdialogStyle);
        getWindow().setGravity(0x50);
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        dialogView = inflater.inflate(R.layout.dialog_sofa, null);
        contentArea = dialogView.findViewById(R.id.content);
        inAnimView = (ImageView) dialogView.findViewById(R.id.inanim_iv);
        outAnimView = (ImageView) dialogView.findViewById(R.id.outanim_iv);
        // Loads avatars asynchronously and reports back through onImageLoaded, with the seat's
        // SeatView as the load parameter.
        imageLoader = new ImageWorker(this.activity, null, false);
        imageLoader.setLoadCallback(this);
        this.roomId = roomId;
        loadingView = contentArea.findViewById(R.id.loading_view);
        initSeats();
        // Lets taps above the content area close the dialog.
        dialogView.setOnTouchListener(new SofaDialogTouchListener(this));
        setView(inflater.inflate(R.layout.dialog_sofa, null));
    }

    protected void initSeats() {
        for (int i = 0; i < 4; i++) {
            try {

                // Reads the static int fields pos_1 to pos_4 of ResourceIds by reflection to get
                // each seat container's view id.
                int id = ResourceIds.class.getDeclaredField(
                        "pos_" + (i + 1)).getInt(null);
                SeatView seat = null;

                View seatContainer = contentArea.findViewById(id);
                seat = new SeatView(this);
                seats[i] = seat;
                seat.index = i + 1;

                seat.snatchButton = (ImageView) seatContainer
                        .findViewById(R.id.btn_snatch);
                // Both the snatch button and the icon carry the zero-based seat index as their
                // tag, which onClick reads to pick the seat.
                seat.snatchButton.setTag(Integer.valueOf(i));
                seat.snatchButton.setOnClickListener(this);
                seat.iconView = (ImageView) seatContainer
                        .findViewById(R.id.icon_iv);
                seat.iconView.setTag(Integer.valueOf(i));
                seat.iconView.setOnClickListener(this);
                seat.nameView = (TextView) seatContainer
                        .findViewById(R.id.name_tv);
                seat.priceView = (TextView) seatContainer
                        .findViewById(R.id.price_tv);

            } catch (Exception e) {
                // Any failure ends the loop, leaving the later seats unset.
                e.printStackTrace();
                break;
            }
        }
    }

    final void showSignImage(ImageView animView, Bitmap animImage, int x,
            int y, int width, int height, Animation anim) {
        // Nothing is drawn without both a bitmap and a target view, e.g. when the seat has no
        // avatar loaded yet.
        if (animImage == null || animView == null) {
            return;
        }
        animView.setImageBitmap(animImage);
        // The view's parent must use margin layout params, because the window position is written
        // straight into the left and top margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) animView
                .getLayoutParams();
        params.width = width;
        params.height = height;

        params.setMargins(x, y, 0, 0);

        animView.setVisibility(View.VISIBLE);
        animView.startAnimation(anim);
        // Posted 10 ms after the expected end, e.g. 310 ms for a 300 ms animation, so the
        // animation is cancelled if it has not finished by then.
        handler.postDelayed(new AnimationCanceler(this, anim),
                anim.getDuration() + 10);
    }

    private int pendingSeat = 0;

    public void open(int seatIndex) {

        // One-based seat the sign tip points at once the seats render; a value outside 1 to 4
        // shows no tip.
        pendingSeat = seatIndex;

        show();
    }

    @Override
    public void onStatus(int errorcode, String desc, int requestType) {
        // A network failure on either the user-info or the seat-list request closes the whole
        // dialog after a toast.
        requestId = null;
        loadingView.setVisibility(View.GONE);
        UShowHelper
                .showToast(activity.getString(R.string.net_not_found), Toast.LENGTH_SHORT);
        dismiss();
    }

    @Override
    public void onImageLoaded(BitmapDrawable bitmap, Object param) {
        if (bitmap == null || param == null) {
            return;
        }
        // renderSeats, updateSeat and SeatCallback pass the target SeatView as the load parameter,
        // hence the cast.
        SeatView loadedSeat = (SeatView) param;
        // The previous avatar is kept and handed to the animation listener before the field is
        // replaced.
        Bitmap oldAvatar = loadedSeat.avatar;
        loadedSeat.avatar = UShowHelper.toRoundBitmap(bitmap.getBitmap());
        // animate is set by SeatCallback after a successful bid by this user and cleared by
        // renderSeats and updateSeat.
        if (loadedSeat.animate) {
            // animate
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -2.0f,
                    Animation.RELATIVE_TO_SELF, 0);
            // The entry animation above moves from two of its own heights above down to rest, over
            // 300 ms.
            AnimationSet animSet = new AnimationSet(activity, null);
            animSet.addAnimation(anim);
            animSet.setDuration(300);
            TranslateAnimation endAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 2.0f);
            // The exit animation moves from rest to two of its own heights below, also over 300
            // ms.
            AnimationSet endAnimSet = new AnimationSet(activity, null);
            endAnimSet.addAnimation(endAnim);
            endAnimSet.setDuration(300);
            startSeatAnimation(loadedSeat, oldAvatar, animSet, endAnimSet);
        } else {
            // set bitmap
            loadedSeat.iconView.setImageBitmap(loadedSeat.avatar);
        }
    }

    public void startSeatAnimation(SeatView seat, Bitmap oldAvatar,
            Animation anim, Animation newAnim) {
        int[] location = new int[2];

        // The position is captured now, in window coordinates, and the same array is shared by the
        // listener and the delayed starter.
        seat.iconView.getLocationInWindow(location);

        anim.setAnimationListener(new AlbumAnimationListener(this, oldAvatar,
                anim, seat, location, newAnim));
        newAnim.setAnimationListener(new HideViewAnimationListener(this));
        // The entry animation starts 100 ms later through SeatAnimationStarter, which reads the
        // icon size at that time.
        handler.postDelayed(new SeatAnimationStarter(this, seat, location,
                anim), 100);
    }

    @Override
    public synchronized void onResponse(HttpResponse2 result, int requestType) {
        // Synchronized with updateSeat, because both replace or change roomSeatInfo.
        requestId = null;

        if (result.isSuccess()) {
            // 1: seat list, 2: user info
            switch (requestType) {
            case 1:
                roomSeatInfo = result.getRoomSeatInfo();
                renderSeats();
                break;
            case 2:
                ownerInfo = result.getUserInfo();
                // The returned profile is stamped with the app's uid and becomes the identity
                // SeatCallback copies into a seat after a successful bid.
                ownerInfo.setUid(app.getUid());
                if (ownerInfo.getBadges() != null
                        && ownerInfo.getBadges().length > 0) {
                    // Any badge at all marks the app-wide user as verified.
                    app.getUserInfo().setVerified(true);
                }
                // For signed-in users the seat list is requested only after user info arrives, so
                // ownerInfo is set by the time the seats render.
                requestId = app.getRequestManager().requestSiteList(this, roomId,
                        1);
                break;
            default:
                break;
            }
        } else {
            // A failure of either request only shows a toast and leaves the dialog open.
            UShowHelper.showToast(activity.getString(R.string.login_failed), 1);
        }
    }

    public synchronized void updateSeat(UserMsgRecvPacket packet) {
        // parse packet
        UserNode userNode = null;
        SofaNode sofaNode = null;

        // Keeps the first UserNode and the last SofaNode in the packet. For example, nodes [User
        // A, Sofa 2, User B, Sofa 3] yield A and sofa 3.
        for (int i = 0; i < packet.getRoomMsg().items.size(); ++i) {
            MsgNode node = (MsgNode) packet.getRoomMsg().items.get(i);
            if (node instanceof UserNode) {
                if (userNode == null) {
                    userNode = (UserNode) node;
                }
            } else if (node instanceof SofaNode) {
                sofaNode = (SofaNode) node;
            }
        }
        // The packet is ignored unless both nodes exist and the sofa id is 1 to 4.
        if (sofaNode == null || userNode == null || sofaNode.sofaId < 1
                || sofaNode.sofaId > 4) {
            return;
        }
        // update roomSeatInfo
        if (isShowing()) {
            // While the dialog is open, seats won by this user are skipped, since SeatCallback has
            // already applied them locally.
            if (userNode.member.mUserId == app.getUid()) {
                return;
            }
        }

        // Relies on roomSeatInfo having been loaded and normalized by renderSeats, so slot sofaId
        // - 1 holds seat sofaId.
        SeatInfo seat = roomSeatInfo.getSofas()[sofaNode.sofaId - 1];
        seat.setCurrPrice(sofaNode.price);
        // The seat's existing UserInfo object is changed in place, not replaced.
        UserInfo user = seat.getUser();

        user.setUid(userNode.member.mUserId);
        user.setNickname(userNode.member.mNickName);
        user.setHeadUrl(userNode.member.mAvatarUrl);

        // update seats
        if (this.isShowing() && (user.getUid() != 0)) {
            // update seat
            seats[sofaNode.sofaId - 1].animate = false;
            // Pushed updates refresh the views without the slide animation, since animate is
            // cleared for this seat.
            seats[sofaNode.sofaId - 1].nameView.setVisibility(View.VISIBLE);
            seats[sofaNode.sofaId - 1].nameView.setText(user.getNickname());
            seats[sofaNode.sofaId - 1].priceView.setText(String
                    .valueOf(seat.getCurrPrice()));
            imageLoader.loadImageAsyncSized(user.getHeadUrl(),
                    seats[sofaNode.sofaId - 1], 0, 0);
        }

    }

    protected void refreshSeats() {
        // Fetches when seat data is missing, or when a signed-in user has no profile yet; visitors
        // need only the seat list.
        if (roomSeatInfo == null || (!app.isVisitor() && ownerInfo == null)) {
            // query
            loadingView.setVisibility(View.VISIBLE);
            if (app.isVisitor()) {
                requestId = app.getRequestManager().requestSiteList(this, roomId,
                        1);
            } else {
                requestId = app.getRequestManager().requestUserGift(
                        app.getUid(), app.getUid(), this,
                        2);
            }

        } else {
            // Data cached from an earlier opening is redrawn without a request.
            renderSeats();
        }
    }

    protected void renderSeats() {
        loadingView.setVisibility(View.GONE);
        // Normalizes the sofas into a four-slot array indexed by seat number minus one. For
        // example, entries with indexes 3 and 1 become [seat1, null, seat3, null], and an index of
        // 0 or 5 is dropped.
        SeatInfo[] seatInfos = roomSeatInfo.getSofas();
        // A missing list becomes four empty slots, which the loop below fills.
        if (seatInfos == null) {
            seatInfos = new SeatInfo[4];
            roomSeatInfo.setSofas(seatInfos);
        } else {
            SeatInfo[] seatInfos2 = new SeatInfo[4];
            for (int i = 0; i < seatInfos.length; i++) {
                if (seatInfos[i].getIndex() > 4 || seatInfos[i].getIndex() < 1) {
                    continue;
                }
                seatInfos2[seatInfos[i].getIndex() - 1] = seatInfos[i];
            }
            seatInfos = seatInfos2;
            roomSeatInfo.setSofas(seatInfos);
        }

        for (int i = 0; i < seats.length; i++) {
            // Empty slots get a placeholder seat with price 0, so every seat view has data behind
            // it.
            if (seatInfos[i] == null) {
                seatInfos[i] = new SeatInfo(null);
                seatInfos[i].setIndex(i + 1);
                seatInfos[i].setCurrPrice(0);
            }
            seats[i].animate = false;
            UserInfo user = seatInfos[i].getUser();

            seats[i].priceView.setText(String.valueOf(seatInfos[i]
                    .getCurrPrice()));

            // Uid 0 marks an empty seat: its price is shown, but the name is hidden and no avatar
            // is loaded.
            if (user.getUid() == 0) {
                seats[i].nameView.setVisibility(View.INVISIBLE);
            } else {
                seats[i].nameView.setVisibility(View.VISIBLE);
                seats[i].nameView.setText(user.getNickname());
                imageLoader.loadImageAsyncSized(user.getHeadUrl(), seats[i], 0,
                        0);
            }
        }
        // Runs after every render, so a seat requested through open gets its tip once data is on
        // screen.
        scheduleSignTip();
    }

    protected void scheduleRefresh() {
        // Posts AlbumDialogShowRunnable after 350 ms, the same step scheduleReload takes.
        handler.postDelayed(new AlbumDialogShowRunnable(this), 350);
    }

    @Override
    public void dismiss() {
        if (requestId != null) {
            // Hands any outstanding load request to the request manager with isEnabled(id, true),
            // as SofaBidDismissListener does.
            app.getRequestManager().isEnabled(requestId, true);
        }
        inAnimView.clearAnimation();
        outAnimView.clearAnimation();
        // The first call while open plays the slide-out, hands its end to
        // AlbumDialogDismissListener and clears canBid. A second call during that animation, or a
        // call when the dialog was never shown, closes at once.
        if (canBid) {
            Animation animIn = AnimationUtils.loadAnimation(activity,
                    R.anim.dialog_out);
            animIn.setAnimationListener(new AlbumDialogDismissListener(this));

            contentArea.startAnimation(animIn);
            canBid = false;
        } else {
            super.dismiss();
        }
    }

    /**
     * Closes without the slide-out and the request handling of the overridden dismiss.
     */
    void dismissDialog() {
        super.dismiss();
    }

    protected void scheduleSignTip() {
        // Posts SignTipRunner after 350 ms, only when a seat was requested through open.
        if (pendingSeat >= 1 && pendingSeat <= 4) {
            handler.postDelayed(new SignTipRunner(this), 350);
        }
    }

    protected void showSignTip() {
        // The dialog may have closed during the delay.
        if (!isShowing()) {
            return;
        }

        if (pendingSeat >= 1 && pendingSeat <= 4) {
            int[] location = new int[2];
            Drawable tipDrawable = activity.getResources().getDrawable(
                    R.drawable.snatch_sofa_sign);
            inAnimView.setImageDrawable(tipDrawable);
            seats[pendingSeat - 1].iconView.getLocationInWindow(location);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inAnimView
                    .getLayoutParams();
            params.width = tipDrawable.getIntrinsicWidth();
            params.height = tipDrawable.getIntrinsicHeight();

            // Centers the tip horizontally over the icon and places it just above. For example, an
            // icon at x 100 and width 80 with a 40 by 30 tip gives left 120 and top y - 30.
            params.setMargins(location[0]
                    + (seats[pendingSeat - 1].iconView.getWidth() - tipDrawable
                            .getIntrinsicWidth()) / 2, location[1]
                    - tipDrawable.getIntrinsicHeight(), 0, 0);

            inAnimView.setVisibility(View.VISIBLE);
            Animation posTip = AnimationUtils.loadAnimation(activity,
                    R.anim.sofa_pos_tip);
            posTip.setAnimationListener(new SignTipAnimationListener(this));

            inAnimView.startAnimation(posTip);
            // Cleared so the tip plays once per call to open.
            pendingSeat = 0;
        }
    }

    protected void scheduleReload() {
        // Called by SeatCallback when the server returns result 1; posts AlbumDialogShowRunnable
        // after 350 ms.
        handler.postDelayed(new AlbumDialogShowRunnable(this), 350);
    }

    @Override
    public void onClick(View view) {
        // Ignores taps before show and after the closing animation has started.
        if (!canBid) {
            return;
        }
        // When showTipDialogRes returns true, the sofa dialog closes instead of opening a bid.
        if (UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip1, 0)) {
            dismiss();
            return;
        }
        Object tagObj = view.getTag();
        // Only seat buttons and icons carry an Integer tag, so taps elsewhere stop here.
        if (tagObj == null || !(tagObj instanceof Integer)) {
            return;
        }
        // Hidden while the bid dialog is up; SeatCallback shows it again when the bid dialog
        // reports -2.
        contentArea.setVisibility(View.GONE);

        int seatIndex = (Integer) tagObj;

        SeatInfo[] seats = roomSeatInfo.getSofas();

        // The seat's current price is the bid base and the room base price is the step per raise,
        // so a seat at 300 with step 50 opens at 350. The boolean is true for an empty seat.
        SofaBidDialog dialog = new SofaBidDialog(activity, roomId, seatIndex,
                seats[seatIndex].getCurrPrice(), roomSeatInfo.getBasePrice(),
                seats[seatIndex].getUser().getUid() == 0, new SeatCallback(
                this, seats));
        dialog.show();

    }

    @Override
    public void show() {
        super.show();
        canBid = true;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(dm.widthPixels,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Replaces the layout AlertDialog installs on first show, with the full screen width in
        // pixels as the width.
        this.setContentView(dialogView, viewParams);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // Animation views left from a previous opening are hidden.
        inAnimView.setVisibility(View.GONE);
        outAnimView.setVisibility(View.GONE);

        Animation animIn = AnimationUtils.loadAnimation(activity,
                R.anim.dialog_in);
        contentArea.startAnimation(animIn);
        // Loads or redraws the seats while the slide-in plays.
        refreshSeats();
    }
}

/*
 * Shows the four parking spots of a chat room on top of the sofa-seat dialog. Received car records
 * are placed into four slots by their 1-based index, and each slot's view is filled with price,
 * owner name and car image. A room message that reports a new bid updates a single slot. Clicking
 * a spot either sends an unverified or carless user to a buy-car prompt or opens a snatch dialog,
 * whose result comes back through ParkingActionHandler. Reopening always posts a brand-new dialog
 * rather than reusing this one.
 */
package com.um.ushow.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.um.ushow.data.CarInfo;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.ParkNode;
import com.um.ushow.data.RoomCarInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.data.UserNode;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class ParkingDialog extends SofaDialog {

    public ParkingDialog(ChatRoomActivity context, long roomId) {
        super(context, roomId);
    }

    @Override
    protected void renderSeats() {
        loadingView.setVisibility(View.GONE);
        RoomCarInfo[] rxCars = roomSeatInfo.getCars();
        RoomCarInfo[] carInfos;
        if (rxCars != null) {
            carInfos = new RoomCarInfo[4];
            // Indexes are 1-based: a record with index 3 lands in slot 2. Records outside 1..4 are
            // dropped, and a later record with the same index overwrites an earlier one.
            for (int i = 0; i < rxCars.length; i++) {
                if (rxCars[i].getIndex() > 4 || rxCars[i].getIndex() < 1)
                    continue;

                carInfos[rxCars[i].getIndex() - 1] = rxCars[i];
            }
            // The normalized four-slot array replaces the received one, so updateSeat and onClick
            // can address spots by position 0-3.
            roomSeatInfo.setCars(carInfos);
        } else {
            // With no cars received, all four slots start empty and get placeholders in the loop
            // below.
            carInfos = new RoomCarInfo[4];
            roomSeatInfo.setCars(carInfos);
        }

        for (int i = 0; i < 4; i++) {
            if (carInfos[i] == null) {
                // An empty slot gets a placeholder record with its 1-based index and price 0, so
                // every slot can be rendered.
                carInfos[i] = new RoomCarInfo(null);
                carInfos[i].setIndex(i + 1);
                carInfos[i].setCurrPrice(0);
            }
            // A full render never animates; only a successful snatch sets animate.
            seats[i].animate = false;
            UserInfo userInfo = carInfos[i].getUser();
            seats[i].priceView.setText(String.valueOf(carInfos[i].getCurrPrice()));
            // A uid of 0 marks an unowned spot: the name is hidden but keeps its space, and no car
            // image is loaded.
            if (userInfo.getUid() == 0L) {
                seats[i].nameView.setVisibility(View.INVISIBLE);
            } else {
                seats[i].nameView.setVisibility(View.VISIBLE);
                seats[i].nameView.setText(userInfo.getNickname());
                if (carInfos[i].getDetail() != null) {
                    imageLoader.loadImageAsyncSized(carInfos[i].getDetail().carPic,
                            seats[i], 0, 0);
                }
            }
        }
        scheduleSignTip();
    }

    @Override
    public synchronized void updateSeat(UserMsgRecvPacket packet) {
        UserNode user = null;
        ParkNode bid = null;
        // Scans the message items: the first user node is kept, while for parking nodes the last
        // one wins.
        for (int i = 0; i < packet.getRoomMsg().items.size(); i++) {
            MsgNode node = (MsgNode) packet.getRoomMsg().items.get(i);
            if (node instanceof UserNode) {
                if (user == null)
                    user = (UserNode) node;
            } else if (node instanceof ParkNode) {
                bid = (ParkNode) node;
            }
        }

        // ignore incomplete messages
        if (bid == null || user == null)
            return;

        // parkingId is 0-based, unlike the 1-based index in renderSeats, so only 0-3 are accepted.
        if (bid.parkingId > 3 || bid.parkingId < 0)
            return;

        // if this dialog is showing and the user is the current one, ignore this message
        if (this.isShowing() && user.member.mUserId == app.getUid())
            return;

        // This indexes the four-slot array built by renderSeats, so renderSeats must have run
        // before any update arrives.
        RoomCarInfo[] carInfos = roomSeatInfo.getCars();
        carInfos[bid.parkingId].setCurrPrice(bid.price);

        // change parking owner
        UserInfo userInfo = carInfos[bid.parkingId].getUser();
        // The slot's existing user object is changed in place rather than replaced.
        userInfo.setUid(user.member.mUserId);
        userInfo.setNickname(user.member.mNickName);
        userInfo.setHeadUrl(user.member.mAvatarUrl);
        carInfos[bid.parkingId].setDetail(new CarInfo(bid.carId, bid.carName,
                bid.carUrl, bid.carName, bid.carPrice, 0L));

        // While the dialog is hidden, only the stored data changes.
        if (this.isShowing()) {
            if (userInfo.getUid() == 0L)
                return;
            // Updates from other users never animate; the car image is set directly once loaded.
            seats[bid.parkingId].animate = false;
            seats[bid.parkingId].nameView.setVisibility(View.VISIBLE);
            seats[bid.parkingId].nameView.setText(userInfo.getNickname());
            seats[bid.parkingId].priceView.setText(String
                    .valueOf(carInfos[bid.parkingId].getCurrPrice()));
            imageLoader.loadImageAsyncSized(carInfos[bid.parkingId].getDetail().carPic,
                    seats[bid.parkingId], 0, 0);
        }
    }

    @Override
    protected void initSeats() {
        SeatView sImageView;
        try {
            for (int i = 0; i < 4; i++) {
                // Layout ids are found by reflection on R.id; for example, i = 0 looks up the
                // field pos_1.
                String fieldName = "pos_" + String.valueOf(i + 1);
                Field field = R.id.class.getDeclaredField(fieldName);
                int sofalayout_id = field.getInt(null); // 解析布局id
                View itemView = contentArea.findViewById(sofalayout_id);
                seats[i] = new SeatView(this);
                seats[i].index = i + 1;

                sImageView = seats[i];
                sImageView.snatchButton = (ImageView) itemView.findViewById(R.id.btn_snatch);
                sImageView.snatchButton.setImageResource(R.drawable.snatch_parking_btn);
                // Both tags hold the 0-based slot, so onClick can map a tapped button or icon back
                // to its spot.
                sImageView.snatchButton.setTag(Integer.valueOf(i));
                sImageView.snatchButton.setOnClickListener(this);
                sImageView.iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
                sImageView.iconView.setTag(Integer.valueOf(i));
                sImageView.iconView.setOnClickListener(this);
                sImageView.iconView.setImageResource(R.drawable.defalut_parking);
                // Icons get the fixed parking height from resources, whatever the image size.
                sImageView.iconView.getLayoutParams().height = activity.getResources()
                        .getDimensionPixelSize(R.dimen.parking_height);
                sImageView.nameView = (TextView) itemView.findViewById(R.id.name_tv);
                sImageView.priceView = (TextView) itemView.findViewById(R.id.price_tv);
            }
        } catch (Exception e) {
            // A failed lookup ends the whole loop, so seats after it stay uninitialized.
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshSeats() {
        // For logged-in users, ownerInfo is cleared when the verified flag differs from the
        // no-badges flag. For example, a verified user with badges gives true versus false and
        // clears it, while a verified user without badges keeps it. super.refreshSeats runs in
        // every case.
        if (!app.isVisitor()) {
            if (ownerInfo != null) {
                boolean ret = app.getUserInfo().isVerified();
                boolean noCars = (ownerInfo.getBadges() == null || ownerInfo.getBadges().length == 0);
                if (ret != noCars) {
                    ownerInfo = null;
                }
            }
        }
        super.refreshSeats();
    }

    @Override
    protected void scheduleRefresh() {
        // ShowParkingRunnable builds and shows a new ParkingDialog for the same activity and room
        // 350 ms later.
        handler.postDelayed(new ShowParkingRunnable(this), 350);
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable, Object tag) {
        // The tag is the SeatView passed to loadImageAsyncSized.
        if (drawable != null && tag != null) {
            SeatView holder = (SeatView) tag;
            // The previous bitmap is kept and handed to startSeatAnimation together with both
            // animations.
            Bitmap temp = holder.avatar;
            holder.avatar = drawable.getBitmap();

            if (holder.animate) {
                // The slide-in starts (5 - index) widths to the right and one height above and
                // lasts (5 - index) * 150 ms. For index 1 that is 4 widths and 600 ms.
                TranslateAnimation talkAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, (5 - holder.index),
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0);
                AnimationSet in = new AnimationSet(activity, null);
                in.addAnimation(talkAnim);
                in.setDuration((5 - holder.index) * 150);

                // The slide-out moves index widths left and one height down over index * 150 ms.
                // For index 1 that is 1 width and 150 ms.
                talkAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0, Animation.RELATIVE_TO_SELF, -holder.index,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                AnimationSet out = new AnimationSet(activity, null);
                out.addAnimation(talkAnim);
                out.setDuration(holder.index * 150);
                startSeatAnimation(holder, temp, in, out);
            } else {
                // Without animation, the new bitmap is shown at once.
                holder.iconView.setImageBitmap(holder.avatar);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // canBid gates every seat click.
        if (!canBid)
            return;

        // When the helper returns true, this dialog closes and the click is not handled further.
        if (UShowHelper.showTipDialogRes(activity,
                R.string.visitor_dialog_tip1, 0)) {
            dismiss();
            return;
        }

        Object tagObj = v.getTag();
        // Unverified users, or owners without badges, get the buy-car prompt 200 ms after this
        // dialog closes.
        if (!app.getUserInfo().isVerified()
                || ((ownerInfo.getBadges() == null) || ownerInfo.getBadges().length == 0)) {
            this.dismiss();
            handler.postDelayed(new BuyCarRunnable(this), 200);
        } else if (tagObj != null && tagObj instanceof Integer) {
            // The grid is hidden while the snatch dialog is open; ParkingActionHandler shows it
            // again on result -2.
            contentArea.setVisibility(View.GONE);
            int pos = ((Integer) tagObj).intValue();
            RoomCarInfo[] carInfo = roomSeatInfo.getCars();
            // The snatch dialog gets the spot's current price, the room base price, whether the
            // spot is unowned (uid 0) and the owner's badges.
            SnatchParkingDialog dialog = new SnatchParkingDialog(activity, roomId,
                    pos, carInfo[pos].getCurrPrice(), roomSeatInfo.getRoomBasePrice(), carInfo[pos]
                            .getUser().getUid() == 0L, ownerInfo.getBadges(), new ParkingActionHandler(this, carInfo));
            dialog.show();
        }
    }
}

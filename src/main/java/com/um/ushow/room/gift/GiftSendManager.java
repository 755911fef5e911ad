/*
 * Sends one gift through the API and handles the result. sendGift saves the gift, count, receiver
 * and popup bounds, then starts request 1999. Until onResponse or onStatus clears
 * pendingRequestId, any other send is refused with a toast. On success the user's balance is
 * updated, an update broadcast is sent, the flying effect may play and a bag gift's count is
 * lowered. On failure the message is shown or broadcast, and the gift may be marked as expired or
 * sold out. reset drops the activity so late responses are ignored, and it clears the floating
 * effects.
 */
package com.um.ushow.room.gift;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.LuckyWinPacket;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.gift.effect.GiftEffectChecker;
import com.um.ushow.room.catalog.ImageLoader;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class GiftSendManager implements PacketCallback {

	private static GiftSendManager instance = null;

	/**
	 * -1 means no request is in flight; any other value blocks sendGift.
	 */
	private int pendingRequestId = -1;

	private int giftId;
	private int count;
	private long receiverId;
	private long sessionId;
	private long roomId;
	private String message;
	private Rect popupRect;

	private ChatRoomActivity activity;
	
	private GiftInfo gift;

	public static GiftSendManager getInstance() {
		if (instance == null) {
			instance = new GiftSendManager();
		}

		return instance;
	}

	@Override
	public void onStatus(int paramInt1, String paramString, int requestId) {
		// A status for request 1999 frees the sender and broadcasts the send-failed message.
		if (1999 == requestId) {
			pendingRequestId = -1;
			broadcastSubmitEvent(UShowApp.getInstance().getString(
					R.string.sendgiftfailed));
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {

		// The pending request is cleared for every response, even when the activity has been
		// reset.
		pendingRequestId = -1;

		if (1999 == requestId && activity != null) {

			// Success needs result code 1 and a win packet; every other case goes to the error
			// branch.
			if (response != null && response.getWinPacket() != null
					&& 1 == response.resultCode) {
				LuckyWinPacket winPacket = response.getWinPacket();

				UserInfo userInfo = UShowApp.getInstance().getUserInfo();

				if (null != userInfo) {
					userInfo.setBalance(winPacket.currAmount);
					activity.refreshSelfMember();

					Intent iUserUpdate = new Intent();
					iUserUpdate.setAction("action_update_userinfo");
					activity.sendBroadcast(iUserUpdate);

				} else {
					broadcastSubmitEvent(UShowApp.getInstance().getString(
							R.string.erroruserinfo));
				}
				UShowHelper.showToast(activity.getString(R.string.gift_send_success),
						0);

				playMovingEffect();

				// A bag gift's count drops by the amount sent, for example from 5 to 2 after
				// sending 3, and the gift is redrawn.
				if (gift.mbagflag) {
					gift.setGiftCount(gift.getGiftCount() - count);
					activity.showGift(gift);
				}
			} else {
				boolean needUpdate = false;

				String errorMessage = null;
				if (response != null && response.resultDesc != null) {
					errorMessage = response.resultDesc;
				} else {
					errorMessage = activity
							.getString(R.string.stisland_server_data_error);
				}

				// Result -5 on a count-limited gift is shown as a toast; every other error goes
				// out as a GIFT_SUBMIT_EVENT broadcast.
				if (response != null && -5 == response.resultCode && 1 == gift.getmIsCountlimit()) {
					UShowHelper.showToast(errorMessage, 2000);
				} else {
					broadcastSubmitEvent(errorMessage);
				}

				// Result -3 on a time-limited gift marks it as timed out, and -4 on a
				// count-limited gift sets its stock to 0. Either one redraws the gift.
				if (response != null && -3 == response.resultCode && 1 == gift.getmIsTimelimit()) {
					gift.setmIstimeout(1L);
					needUpdate = true;
				}

				if (response != null && -4 == response.resultCode && 1 == gift.getmIsCountlimit()) {
					gift.setmLimitNum(0);
					needUpdate = true;
				}
				if (needUpdate) {
					activity.showGift(gift);
				}
			}
		}

	}

	private void showGiftEffect(Drawable drawable) {
		// No effect without a drawable or popup bounds, or when the bounds start at (0, 0). The
		// image flies from the popup's top-left corner to the gift animator's x and y; offset 0
		// gives an 80 by 80 window.
		if (null == drawable || null == popupRect
				|| (0 == popupRect.left && 0 == popupRect.top)) {
			return;
		}

		Log.i("________________calrc", "rc.left=" + popupRect.left
				+ "rc.right=" + popupRect.top);

		FloatingGiftManager.getInstance().showEffect(
				activity,
				popupRect.left,
				popupRect.top, 
				activity.getGiftAnimator().x,
				activity.getGiftAnimator().y, drawable, 0);
	}

	/**
	 * 发送广播
	 * 
	 * @param message
	 */
	private void broadcastSubmitEvent(String message) {
		// Sends the message as the "msg" extra of a GIFT_SUBMIT_EVENT broadcast.
		Intent intent = new Intent();
		intent.setAction("GIFT_SUBMIT_EVENT");
		intent.putExtra("msg", message);
		UShowApp.getInstance().sendBroadcast(intent);
	}

	private boolean isSpecialNumber() {
		// True only for counts 10, 20, 50, 99, 100, 300, 520, 999, 1314 and 3344.
		return (10 == count || 20 == count || 50 == count || 99 == count
				|| 100 == count || 300 == count || 520 == count
				|| 999 == count || 1314 == count || 3344 == count);
	}

	private void playMovingEffect() {

		boolean playEffect = true;

		// A gift with property 2 always plays. Type 1 skips a special count with property 1 or 3:
		// count 99 with property 1 skips, count 7 plays. Any other type plays only when mGiftType
		// is not 2, property is 1 and GiftEffectChecker does not accept the count.
		if (2 != gift.getmProperty()) {
			if (1 == gift.getmGiftType()) {
				playEffect = !(isSpecialNumber()
						&& (1 == gift.getmProperty() || 3 == gift.getmProperty())
						|| gift.getmProperty() == 2);
			} else {
				playEffect = !(gift.mGiftType == 2
						|| gift.getmProperty() != 1
						|| GiftEffectChecker.isEffectCount(count));
			}
		}

		if (playEffect) {
			// The moving image is loaded from the gift's image URL once and kept on the gift for
			// later sends.
			if (null == gift.mMovingSrc) {
				gift.mMovingSrc = ImageLoader.loadDrawable(gift.getmImageUrl());
			}

			showGiftEffect(gift.mMovingSrc);
		}
	}

	/**
	 * 发送礼物
	 * 
	 * @param activity
	 * @param gift
	 */
	public void sendGift(ChatRoomActivity activity, GiftInfo gift, int count,
			long receiverId, long sessionId, long roomId, String message,
			Rect popupRect) {
		// Only one send at a time is allowed; the toast uses the activity saved by the earlier
		// send.
		if (this.pendingRequestId != -1) {
			UShowHelper.showToast(this.activity.getString(R.string.gift_send_waiting),
					1000);
			return;
		}

		this.activity = activity;
		this.giftId = gift.getmId();
		this.count = count;
		this.receiverId = receiverId;
		this.sessionId = sessionId;
		this.roomId = roomId;
		this.message = message;
		this.popupRect = popupRect;
		this.gift = gift;

		ApiRequester ar = ((UShowApp) this.activity.getApplication())
				.getRequestManager();

		UserInfo userInfo = UShowApp.getInstance().getUserInfo();
		// Without a requester or a logged-in user nothing is sent, and pendingRequestId stays -1.
		if (ar != null && userInfo != null) {

			this.pendingRequestId = ar.requestSendPresent(
					GiftSendManager.this, userInfo.getUid(), this.roomId,
					this.giftId, this.count, this.receiverId, this.sessionId,
					this.message, 1999);
		}
	}

	public void reset() {
		// With activity set to null, onResponse ignores any response that arrives late.
		pendingRequestId = -1;
		this.activity = null;

		FloatingGiftManager.getInstance().clearEffects();
	}

}

/*
 * Player listener for RoomVideoManager. When a reconnectable player completes or fails, it posts a
 * message to the manager's handler, keyed by the surface view id and delayed 3 seconds;
 * RoomHandlerCallback turns that into a new player. Otherwise the state goes to the room activity.
 * On errors in rooms whose mode isn't 1, the manager's urlIndex moves on to try the next badge URL
 * before the error is reported.
 */
package com.um.ushow.room;

import android.os.Message;

import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.util.LogUtil;

class LiveVideoCallbackImpl implements PlayerListener
{
    final RoomVideoManager owner;

    LiveVideoCallbackImpl(RoomVideoManager videoManager)
    {
        this.owner = videoManager;
    }

    @Override
    public void onCompleted(LiveVideoPlayer liveVideo)
    {
        LogUtil.log("RoomStepIn", "onLiveVideoCompleted video = " + liveVideo);
        if (this.owner.roomActivity != null)
        {
            // A player with no surface view gets no retry and no state report.
            if (liveVideo.canReconnect())
            {
                if (liveVideo.getSurfaceView() != null)
                {
                    // The message's what is the view id, so RoomVideoManager.stopLiveVideo can
                    // cancel a pending reconnect with removeMessages.
                    Message msg = new Message();
                    msg.obj = liveVideo;
                    msg.what = (liveVideo.getSurfaceView().getId());
                    this.owner.messageHandler.sendMessageDelayed(msg, 3000L);
                }
            }
            else if (this.owner.roomActivity != null)
            {
                // State 4 is reported when the stream ends and can't reconnect.
                this.owner.roomActivity.onVideoStateChanged(liveVideo.getSurfaceView(), 4);
            }
        }
    }

    @Override
    public void onError(LiveVideoPlayer video, int retCode)
    {
        LogUtil.log("RoomStepIn", "onLiveVideoError retCode = " + retCode);
        // The reconnect check comes before the activity check. With no activity, a reconnectable
        // error schedules nothing and the method returns.
        if (video.canReconnect())
        {
            if (this.owner.roomActivity != null)
            {
                Message msg = new Message();
                msg.obj = video;
                msg.what = (video.getSurfaceView().getId());
                this.owner.messageHandler.sendMessageDelayed(msg, 3000L);
            }
            return;
        }
        // From here on roomActivity is required.
        if (this.owner.roomActivity == null)
        {
            return;
        }
        LiveRoomInfo roomInfo = this.owner.roomActivity.getRoomInfo();
        int roomType = roomInfo.getMode();
        // Mode 1 rooms have no fallback URLs, so the error goes straight to the activity.
        if (roomType == 1)
        {

            if (this.owner.roomActivity != null)
            {
                this.owner.roomActivity.onVideoStateChanged(video.getSurfaceView(), retCode);
            }
        }
        else if (this.owner.roomActivity.getRoomInfo().getBadges() != null && this.owner.roomActivity.getRoomInfo().getBadges().length > 0)
        {
            int badgeCount = this.owner.roomActivity.getRoomInfo().getBadges().length;
            // A single badge URL leaves nothing to fall back to, so the error is reported at once.
            if (badgeCount <= 1) {
				if (this.owner.roomActivity != null) {
					this.owner.roomActivity.onVideoStateChanged(video.getSurfaceView(),
							retCode);
				}
				return;
			}
            RoomVideoManager manager = this.owner;
            // The error moves on to the next badge URL. For example, with 3 badges and urlIndex 0
            // it becomes 1, and createLiveVideo replays using badge 1. Once urlIndex reaches 3,
            // the error is reported instead.
            manager.urlIndex += 1;
            if (this.owner.urlIndex < badgeCount)
            {
                video.resetReconnectCount();
                this.owner.createLiveVideo(video.getSurfaceView());
                return;
            }
            if (this.owner.roomActivity != null)
            {
                this.owner.roomActivity.onVideoStateChanged(video.getSurfaceView(), retCode);
                return;
            }
        }
        else if (this.owner.roomActivity != null)
        {
            this.owner.roomActivity.onVideoStateChanged(video.getSurfaceView(), retCode);
        }
    }

    @Override
    public void onStatusChanged(LiveVideoPlayer liveVideo, int statusCode)
    {
        LogUtil.log("RoomStepIn", "onLiveVideoSucceed video = " + liveVideo);
        if (this.owner.roomActivity != null)
        {
            // Status 2 resets the player's reconnect count; every status is then forwarded to the
            // activity.
            if (statusCode == 2)
            {
                liveVideo.resetReconnectCount();
            }
            this.owner.roomActivity.onVideoStateChanged(liveVideo.getSurfaceView(), statusCode);
        }
    }
}

/*
 * Manages up to three live video players for a chat room's main, second and third video views,
 * plus room login and room-info requests. Views map to players by resource id: main, second, and
 * any other id counts as third. createLiveVideo stops any old player for a view and builds a new
 * one that uses this manager for sizing and LiveVideoCallbackImpl for events. The new player plays
 * either the view's preview URL in mode 1 or the room's badge URL at urlIndex. Reconnects go
 * through messageHandler, whose messages use the view id as what. Most methods need roomActivity
 * set; release stops every video and then clears it.
 */
package com.um.ushow.room;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.um.publish.VideoPreview;
import com.um.ushow.UShowApp;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.data.MPListInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.util.LogUtil;
import com.ys.youshow.R;

class RoomVideoManager implements VideoSizeProvider
{
    private LiveVideoPlayer   mainVideo;
    private LiveVideoPlayer   secondVideo;
    private LiveVideoPlayer   thirdVideo;
    /**
     * Set by onRoomLogin. While true, stopLiveVideo also resets the view's loading, state and
     * visibility.
     */
    private boolean           roomLoggedIn;
    private long              lastJoinTime;
    private final String      TAG      = "RoomStepIn";
    /**
     * Null means detached; most methods then return early.
     */
    ChatRoomActivity          roomActivity;
    /**
     * LoginCallback retries a join only while this is 0.
     */
    int                       loginAttempts = 0;
    /**
     * Index into the room's badge URLs. LiveVideoCallbackImpl advances it on errors, and
     * createLiveVideo and checkVideoAvailable read it.
     */
    int                       urlIndex      = 0;
    
    /**
     * Handler(Callback) binds to the constructing thread's looper, so the manager must be built on
     * a looper thread, such as the main thread.
     */
    Handler                   messageHandler;
    
    RoomVideoManager()
    {
        messageHandler = new Handler(new RoomHandlerCallback(this));
    }
    
    /**
     * Turns available system memory into a start delay for prepare. availMem is in bytes and is
     * reduced to KB: above 5000 gives 3000, above 3000 gives 1200, otherwise 0. For example, 4000
     * KB gives 1200. With no activity the result is 0.
     */
    private long getMemoryBudget()
    {
        long budget = 0;
        if (roomActivity != null)
        {
            ActivityManager am = (ActivityManager) roomActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            
            // available memory in KB
            long d = mi.availMem / 1024;
            if (d > 5000)
            {
                budget = 3000;
            }
            else if (d > 3000)
            {
                budget = 1200;
            }
            else
            {
                budget = 0;
            }
        }
        return budget;
    }

    /**
     * A null view gives null, and any id other than main or second gives the third player.
     */
    private LiveVideoPlayer findVideo(VideoPreview videoView)
    {
        LiveVideoPlayer findVideo = null;
        if (videoView == null)
        {
            findVideo = null;
        }
        else if (videoView.getId() == R.id.id_video_main)
        {
            findVideo = mainVideo;
        }
        else if (videoView.getId() == R.id.id_video_second)
        {
            findVideo = secondVideo;
        }
        else
        {
            findVideo = thirdVideo;
        }
        return findVideo;
    }

    /**
     * Only 0, 1 and 2 map to players; any other index gives null.
     */
    public LiveVideoPlayer getVideoByIndex(int index)
    {
        LiveVideoPlayer findVideo = null;
        if (index == 0)
        {
            findVideo = mainVideo;
        }
        else if (index == 1)
        {
            findVideo = secondVideo;
        }
        else if (index == 2)
        {
            findVideo = thirdVideo;
        }
        else
        {
            findVideo = null;
        }
        return findVideo;
    }

    /**
     * Checked in the order main, second, third; the first player whose URL equals url is returned.
     * A null url gives null.
     */
    public LiveVideoPlayer getVideoByUrl(String url)
    {
        LiveVideoPlayer findVideo = null;
        if (url != null)
        {
            if (mainVideo != null && mainVideo.getUrl() != null && url.equals(mainVideo.getUrl()))
            {
                findVideo = mainVideo;
            }
            else if (secondVideo != null && secondVideo.getUrl() != null && url.equals(secondVideo.getUrl()))
            {
                findVideo = secondVideo;
            }
            else if (thirdVideo != null && thirdVideo.getUrl() != null && url.equals(thirdVideo.getUrl()))
            {
                findVideo = thirdVideo;
            }
        }
        return findVideo;
    }

    /**
     * roomActivity and the app's user info must be non-null here, because neither is checked.
     */
    public void loginRoom()
    {
        long uid = UShowApp.getInstance().getUid();
        String pwd = UShowApp.getInstance().getPassword();
        LiveRoomInfo roomInfo = this.roomActivity.getRoomInfo();
        UserInfo userInfo = UShowApp.getInstance().getUserInfo();
        LogUtil.log(TAG, "loginRoom uid=" + uid + " roomInfo=" + roomInfo + " userInfo" + userInfo);
        
        // Stream flag: 2 for a default user, 3 for a visitor, otherwise 0. The default-user check
        // wins when both apply.
        int streamed = 0;
        if (userInfo.isDefault())
        {
            streamed = 2;
        }
        else if (UShowApp.getInstance().isVisitor())
        {
            streamed = 3;
        }
        
        // A failed login call only prints its stack trace, and the join time is still recorded.
        try
        {
            UShowApp.getInstance().getRoomClient().loginRoomWithId(uid, pwd, roomInfo.hostId, streamed);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        this.lastJoinTime = System.currentTimeMillis();
    }

    /**
     * Indexes other than 0 to 2 are ignored.
     */
    public void setVideo(int index, LiveVideoPlayer liveVideo)
    {
        if (index == 0)
        {
            mainVideo = liveVideo;
        }
        else if (1 == index)
        {
            secondVideo = liveVideo;
        }
        else if (2 == index)
        {
            thirdVideo = liveVideo;
        }
    }

    public void onRoomLogin(int retCode, String retDesc)
    {
        LogUtil.log(TAG, "onRoomLogin retCode = " + retCode + "roomActivity = " + roomActivity);
        // Without an activity, roomLoggedIn keeps its old value.
        if (roomActivity == null)
        {
            return;
        }
        
        if (retCode == 0)
        {
            roomLoggedIn = true;
        }
        else
        {
            roomLoggedIn = false;
        }
    }

    public void onAnchorStatus(VideoPreview view, int status)
    {
        LogUtil.log(TAG, "onAnchorStatus mode = " + status + "roomActivity = " + roomActivity);
        // Only status 0 stops the view's player; other statuses are only logged.
        if (status == 0 && findVideo(view) != null)
        {
            findVideo(view).stop();
        }
    }

    public void setVideoSound(VideoPreview view, boolean mute)
    {
        LiveVideoPlayer videoController = findVideo(view);
        if (videoController != null)
        {
            videoController.setMute(mute);
        }
    }

    public void setRoomActivity(ChatRoomActivity activity)
    {
        LogUtil.log(TAG, "setRoomActivity " + activity);
        this.roomActivity = activity;
        // Detaching also clears roomLoggedIn, so stopLiveVideo stops using activity state.
        if (activity == null)
        {
            roomLoggedIn = false;
        }
    }

    public void joinRoom(boolean silent)
    {
        if (roomActivity == null)
        {
            return;
        }
        LiveRoomInfo roomInfo = this.roomActivity.getRoomInfo();
        lastJoinTime = System.currentTimeMillis();
        // The reply comes back through LoginCallback, which may retry once and passes the silent
        // flag on.
        UShowApp.getInstance().getRequestManager().requestRoomInfo(roomInfo.hostId, UShowApp.getInstance().getUid(), roomInfo.hostId,
                this.roomActivity.getTabId(), new LoginCallback(this, silent),
                1);
    }

    /**
     * Returns false with no activity or view, with mic info missing or marked enabled, in mode 1
     * without a preview URL, or in other modes without badges. In mode 1 a true result also
     * refreshes the activity's video layout.
     */
    public boolean checkVideoAvailable(VideoPreview videoView)
    {
        if (roomActivity == null || videoView == null)
        {
            return false;
        }
        
        MPListInfo mpInfo = this.roomActivity.getMicInfo(videoView.getId());
        if (mpInfo == null || mpInfo.enabled)
        {
            return false;
        }
        
        LiveRoomInfo roomInfo = this.roomActivity.getRoomInfo();
        int roomType = roomInfo.getMode();
        if (roomType == 1)
        {
            String url = this.roomActivity.getPreviewUrl(videoView);
            if (null == url || url.length() <= 0)
            {
                return false;
            }
        }
        else
        {
            if (null == roomInfo.getBadges() || roomInfo.getBadges().length <= 0)
            {
                return false;
            }
        }
        
        if (roomType == 1)
        {
            this.roomActivity.refreshVideoLayout();
        }
        else
        {
            TextUtils.isEmpty(roomInfo.getBadgeText(this.urlIndex));
        }
        return true;
    }

    /**
     * Computes a frame size from the screen width. Take a width of 720. A main view with at most
     * one mic and 640x360 video gives 720x405, and 360x640 video gives 303x540 (h = 540, w =
     * 360*540/640). A main view with more mics gives 480x540. A second or third view gives
     * 240x270, and any other id gives 720x0.
     */
    @Override
    public int[] getFrameSize(LiveVideoPlayer video, int videoWidth, int videoHeight)
    {
        int w = videoWidth;
        int h = videoHeight;
        int[] size = roomActivity.getScreenSize();
        int iWidth = size[0];
        int index = video.getSurfaceView().getId();
        
        if (index == R.id.id_video_main)
        {
            LogUtil.log("mic", "getSurfaceViewSize w = " + w + " h =" + h + " id_video_main ");
            if (roomActivity != null && roomActivity.getMicListSize() <= 1)
            {
                if (w > h)
                {
                    // Multiplying before dividing keeps integer precision: 720*360/640 is 405,
                    // while 360/640 alone would be 0.
                    h = iWidth * h / w;
                    w = iWidth;
                }
                else
                {
                    h = iWidth * 3 / 4;
                    w = videoWidth * h / videoHeight;
                }
            }
            else
            {
                w = iWidth * 2 / 3;
                h = iWidth * 3 / 4;
            }
        }
        else if (index == R.id.id_video_third || index == R.id.id_video_second)
        {
            LogUtil.log("mic", "getSurfaceViewSize w = " + w + " h =" + h + " id_video_second ");
            w = iWidth * 1 / 3;
            h = iWidth * 3 / 4 / 2;
        }
        else
        {
            w = iWidth;
            h = 0;
        }
        
        int[] fSize = { w, h };
        return fSize;
    }

    /**
     * roomLoggedIn is cleared first, so the stops below skip the view resets. The videos are
     * stopped while the activity is still set, because stopAllVideos reads the views from it.
     */
    public void release()
    {
        roomLoggedIn = false;
        stopAllVideos();
        this.setRoomActivity(null);
    }

    /**
     * Replaces the player for the view's slot and starts it. Without an activity or a view,
     * nothing changes.
     */
    public void createLiveVideo(VideoPreview videoView)
    {
        if (roomActivity == null)
        {
            return;
        }
        
        if (videoView == null)
        {
            return;
        }
        
        LiveVideoPlayer liveVideo = null;
        if (videoView.getId() == R.id.id_video_main)
        {
            // The old player is stopped before it is replaced, so it doesn't keep streaming after
            // its slot is reassigned.
            if (this.mainVideo != null)
            {
                this.mainVideo.stop();
            }
            
            mainVideo = new LiveVideoPlayer();
            mainVideo.setSizeProvider(this);
            liveVideo = mainVideo;
            LogUtil.log("____________liveVideo", "liveVideo1");
        }
        else if (videoView.getId() == R.id.id_video_second)
        {
            if (this.secondVideo != null)
            {
                this.secondVideo.stop();
            }
            secondVideo = new LiveVideoPlayer();
            secondVideo.setSizeProvider(this);
            liveVideo = secondVideo;
            LogUtil.log("____________liveVideo", "liveVideo2");
        }
        else
        {
            if (this.thirdVideo != null)
            {
                this.thirdVideo.stop();
            }
            thirdVideo = new LiveVideoPlayer();
            thirdVideo.setSizeProvider(this);
            liveVideo = thirdVideo;
            LogUtil.log("____________liveVideo", "liveVideo3");
        }
        
        // A new listener per player lets errors and completions trigger reconnects or URL
        // fallback.
        liveVideo.setListener(new LiveVideoCallbackImpl(this));
        long startDelay = 0;
        int roomType = this.roomActivity.getRoomInfo().getMode();
        
        if (roomType == 1)
        {
            String url = this.roomActivity.getPreviewUrl(videoView);
            // Without a preview URL the method returns here. The new player stays in the slot but
            // is never played or prepared.
            if (null == url || url.length() <= 0)
            {
                LogUtil.log("____________liveVideo", "url invalid");
                return;
            }
            LogUtil.log("________________url", url + "_____" + videoView.getId());
            liveVideo.play(url);
            roomActivity.onVideoCreated();
        }
        else
        {
            if (roomActivity.getRoomInfo().getBadges() == null || roomActivity.getRoomInfo().getBadges().length <= 0)
            {
                LogUtil.log("____________liveVideo", "roomtype != 1" + "&& url invalid");
                return;
            }
            // Non-mode-1 rooms play the badge URL at urlIndex, which error fallback may have
            // advanced.
            liveVideo.play(this.roomActivity.getRoomInfo().getBadgeText(urlIndex));
            if (roomType == 2)
            {
                startDelay = this.getMemoryBudget();
            }
            else
            {
                startDelay = this.getMemoryBudget();
            }
        }
        roomActivity.onVideoCreated();
        // The surface is attached after play and before prepare.
        liveVideo.setSurfaceView(videoView);
        if (roomType == 1)
        {
            MPListInfo mpInfo = roomActivity.getMicInfo(videoView.getId());
            if (mpInfo == null)
            {
                LogUtil.log("____________liveVideo", "MPListInfo==null");
                return;
            }
            boolean dffms = false;
            // A dffmsFlag of 1 marks the player muted and passes dffms to prepare; a muteFlag of 1
            // passes mute separately.
            if (mpInfo.dffmsFlag == 1)
            {
                liveVideo.muted = true;
                dffms = true;
            }
            else
            {
                liveVideo.muted = false;
            }
            boolean mute = false;
            if (mpInfo.muteFlag == 1)
            {
                mute = true;
            }
            liveVideo.prepare(dffms, mute, startDelay);
        }
        else
        {
            // Other room modes prepare with both flags off and the memory-based delay.
            liveVideo.prepare(false, false, startDelay);
        }
        // The loading indicator stays until the activity changes it on later state callbacks.
        roomActivity.showVideoLoading(videoView, true);
        LogUtil.log("____________liveVideo", "showVideoLoading");
    }

    /**
     * Returns fixed sizes only when the view's preview mic id is 1, and for the main view only if
     * there is more than one mic. For a screen width of 720, main is 480x540 and the others are
     * 240x270. In every other case the result is null.
     */
    @Override
    public int[] getVideoSize(LiveVideoPlayer video, int videoWidth, int videoHeight)
    {
        int[] size = roomActivity.getScreenSize();
        int iWidth = size[0];
        int index = video.getSurfaceView().getId();
        
        if (index == R.id.id_video_main)
        {
            if (roomActivity.getMicListSize() > 1
                    && roomActivity.getPreviewMicId(video.getSurfaceView()) == 1)
            {
                int[] fSize = { iWidth * 2 / 3, iWidth * 3 / 4 };
                return fSize;
            }
        }
        else
        {
            if (roomActivity.getPreviewMicId(video.getSurfaceView()) == 1)
            {
                int[] fSize = { iWidth * 1 / 3, iWidth * 3 / 4 / 2 };
                return fSize;
            }
        }
        return null;
    }

    /**
     * Needs roomActivity set, because the views come from it.
     */
    public void stopAllVideos()
    {
        this.stopLiveVideo(roomActivity.getVideoMain());
        this.stopLiveVideo(roomActivity.getVideoSecond());
        this.stopLiveVideo(roomActivity.getVideoThird());
    }

    public void startLiveVideo(VideoPreview view)
    {
        LogUtil.log(TAG, "startLiveVideo roomActivity = " + roomActivity);
        if (roomActivity == null || view == null)
        {
            return;
        }
        LiveVideoPlayer videoController = this.findVideo(view);
        if (videoController != null)
        {
            // A player that isn't playing is reported as state 3 and not started.
            if (!videoController.isPlaying())
            {
                roomActivity.onVideoStateChanged(view, 3);
            }
            else
            {
                roomActivity.getScreenSize();
                // Rebinds the player to the view before starting, then applies the mic's mute
                // flag.
                findVideo(view).setSurfaceView(view);
                LogUtil.log(TAG, "startLiveVideo start ");
                MPListInfo mpInfo = roomActivity.getMicInfo(view.getId());
                boolean mute = false;
                if (mpInfo != null && mpInfo.muteFlag == 1)
                {
                    mute = true;
                }
                videoController.start(mute);
            }
        }
    }

    public void stopLiveVideo(VideoPreview view)
    {
        LiveVideoPlayer videoController = this.findVideo(view);
        if (videoController != null)
        {
            videoController.stop();
            if (messageHandler != null)
            {
                // Cancels any delayed reconnect for this view, because those messages use the view
                // id as what.
                messageHandler.removeMessages(view.getId());
            }
        }
        if (roomLoggedIn)
        {
            MPListInfo mpInfo = roomActivity.getMicInfo(view.getId());
            roomActivity.showVideoLoading(view, false);
            // While logged in, a mic with no info or one not enabled has its preview reset to
            // state 0 and its view hidden.
            if (mpInfo == null || !mpInfo.enabled)
            {
                roomActivity.setVideoPreviewState(view, 0);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns -1 for a null view or an unknown id, unlike findVideo, which maps unknown ids to the
     * third player.
     */
    public int getVideoIndex(VideoPreview view)
    {
        int index = -1;
        if (view == null)
        {
            index = -1;
        }
        else if (view.getId() == R.id.id_video_main)
        {
            index = 0;
        }
        else if (view.getId() == R.id.id_video_second)
        {
            index = 1;
        }
        else if (view.getId() == R.id.id_video_third)
        {
            index = 2;
        }
        return index;
    }
}

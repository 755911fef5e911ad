/*
 * A modal dialog that previews a queued member's stream before the user answers through its two
 * buttons. show() reads bits of the packet's dffmsFlag to pick the audio or video layout and one
 * of three stream URLs. It then builds a LiveVideoPlayer that uses this dialog as its size
 * provider and a PreviewPlayerListener for its events, and posts a two-minute timeout. The left
 * button stays disabled until that listener reports a status change, an error, or the last failed
 * retry. The click listener gets 0 from the left button, and 1 from the right button or the
 * timeout.
 */
package com.um.ushow.room;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.um.publish.VideoPreview;
import com.um.ushow.UShowApp;
import com.um.ushow.tcppacket.RoomPlayQueueAckPacket;
import com.ys.youshow.R;

public class MicPreviewDialog extends AlertDialog implements
        View.OnClickListener, VideoSizeProvider {
    /**
     * Views are inflated and bound here, but the content view is only attached in show(). The
     * title puts the member's nickname into a string resource that is parsed as HTML.
     */
    public MicPreviewDialog(ChatRoomActivity activity,
                            RoomPlayQueueAckPacket packet) {
        super(activity, R.style.umdialogStyle);
        this.activity = activity;
        this.packet = packet;
        contentView = LayoutInflater.from(this.activity).inflate(
                R.layout.dialog_mic_preview, null);
        String txt = String.format(
                this.activity.getString(R.string.room_mic_make_up),
                this.packet.roomMember.mNickName);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        titleView.setText(Html.fromHtml(txt));
        videoPreview = (VideoPreview) contentView.findViewById(R.id.video_sv);
        audioLoadingView = contentView.findViewById(R.id.audio_loading_view);
        videoLoadingView = contentView.findViewById(R.id.video_loading_view);
        audioView = contentView.findViewById(R.id.audio_view);
        videoView = contentView.findViewById(R.id.video_view);
        leftButton = (Button) contentView.findViewById(R.id.left_btn);
        rightButton = (Button) contentView.findViewById(R.id.right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Neither outside touches nor the back key close the dialog, so it ends only through a
        // button or the timeout.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The no-argument Handler binds to the constructing thread's looper; the timeout and
        // PlayRetryTask both run through it.
        handler = new Handler();
        timeoutTask = new DialogTimeoutTask(this);

    }

    /**
     * Gets 0 from the left button, and 1 from the right button or from DialogTimeoutTask; it is
     * called before dismiss() from the buttons and after dismiss() from the timeout.
     */
    DialogInterface.OnClickListener clickListener = null;
    /**
     * Created in show(), re-prepared by PlayRetryTask, and stopped and cleared in dismiss().
     */
    LiveVideoPlayer player;
    VideoPreview videoPreview;
    private View contentView;
    private TextView titleView;
    private View videoView, audioView;
    ChatRoomActivity activity;
    View audioLoadingView, videoLoadingView;
    private Button leftButton, rightButton;
    Handler handler;

    /**
     * One silent re-prepare is allowed after the first onCompleted; PlayRetryTask counts this down
     * to zero.
     */
    int retryCount = 1;
    private Runnable timeoutTask;

    /**
     * Keeps leftEnabled in step with the button, because onClick checks the flag before reporting
     * 0.
     */
    void setLeftEnabled(boolean enabled) {
        leftEnabled = enabled;
        if (enabled) {
            leftButton.setTextColor(0xFF007AFF);
            leftButton.setEnabled(true);
        } else {
            leftButton.setTextColor(0xFFE1E1E1);
            leftButton.setEnabled(false);
        }
    }

    private boolean leftEnabled;
    private RoomPlayQueueAckPacket packet;

    public RoomPlayQueueAckPacket getPacket() {
        return packet;
    }

    /**
     * 回调函数 用户点击按钮进行播放(Button=0)还是放弃（Button=1）
     */
    public void setClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int[] getFrameSize(LiveVideoPlayer player, int width, int height) {
        // Landscape frames fill the preview width; others fit a 4:3 height.
        int w = videoPreview.getWidth();
        int h;
        // Example with a preview 600 wide: a 640x360 frame gives h = 600*360/640 = 337 (integer
        // division), so 600x337. A 480x640 frame gives h = 450 and w = 480*450/640 = 337, so
        // 337x450.
        if (width > height) {
            h = w * height / width;
        } else {
            h = w * 3 / 4;
            w = width * h / height;
        }
        return new int[]{w, h};
    }

    @Override
    public int[] getVideoSize(LiveVideoPlayer player, int width, int height) {
        return null;
    }

    /**
     * A second call skips both blocks because player and handler are already null, as happens when
     * onClick or the timeout dismisses an already dismissed dialog. Removing the callback stops
     * the timeout from firing after a button click.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (player != null) {
            player.stop();
            player = null;
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                if (clickListener != null)
                    clickListener.onClick(this, 1);
                dismiss();
                break;
            case R.id.left_btn:
                if (leftEnabled) {
                    if (clickListener != null)
                        clickListener.onClick(this, 0);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, lp);
        boolean autoPlay = true;
        // Flag bit 2 or 4 means video: the audio view is hidden and autoPlay is false. Otherwise
        // the audio layout shows and autoPlay stays true. For example, flag 6 selects video and
        // flag 1 selects audio.
        if ((packet.dffmsFlag & 2) == 2 || (packet.dffmsFlag & 4) == 4) { // 视频
            audioView.setVisibility(View.GONE);
            videoLoadingView.findViewById(R.id.loading_circle_iv).startAnimation(
                    AnimationUtils.loadAnimation(activity, R.anim.dialog_loading));
            autoPlay = false;
        } else { // 音频
            videoView.setVisibility(View.GONE);
            audioView.setVisibility(View.VISIBLE);
            audioLoadingView.findViewById(R.id.loading_circle_iv).startAnimation(
                    AnimationUtils.loadAnimation(activity, R.anim.dialog_loading));
        }
        // True when the queued member's user id equals the signed-in user's; it goes to both the
        // listener and prepare().
        boolean live = packet != null && packet.roomMember != null
                && packet.roomMember.mUserId == UShowApp.getInstance().getUid();
        player = new LiveVideoPlayer();
        player.setSurfaceView(videoPreview);
        player.setSizeProvider(this);
        player.setListener(new PreviewPlayerListener(this, autoPlay, live));
        // Bit 1 wins the URL choice whatever the layout: flag 3 plays downFms3 in the video
        // layout. Without bit 1, video flags use downFms2 and all other flags use downFms1.
        if ((packet.dffmsFlag & 1) == 1) {
            player.play(packet.downFms3);
        } else {
            if ((packet.dffmsFlag & 2) == 2 || (packet.dffmsFlag & 4) == 4) { // 视频
                player.play(packet.downFms2);
            } else { // 音频
                player.play(packet.downFms1);
            }
        }
        // Disabled until PreviewPlayerListener or PlayRetryTask enables it.
        setLeftEnabled(false);
        player.prepare(autoPlay, live, 0);
        // If no button is pressed within 120000 ms, DialogTimeoutTask dismisses the dialog and
        // reports 1.
        handler.postDelayed(timeoutTask, 120000L); // 2分钟
    }

}

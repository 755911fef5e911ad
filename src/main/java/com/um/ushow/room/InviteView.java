/*
 * Inflates a bar of three invite buttons and sends a click on each one to a different invite
 * channel. Click listeners are only registered in setup, so onClick always runs with the activity,
 * share entries, ids and image URL it stores. The QQ and WeChat buttons build a ShareTarget from
 * ShareFactory, share the first ShareInfo of the matching type and log a statistics event on
 * success. The in-app button opens ImInviteActivity with the first type-2 URL. A click that does
 * not end in success shows a failure toast.
 */
package com.um.ushow.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.share.ShareFactory;
import com.share.ShareListener;
import com.share.ShareTarget;
import com.um.ushow.data.ShareInfo;
import com.um.ushow.room.invite.ImInviteActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;
import com.ys.youshow.wxapi.WXEntryActivity;

import java.util.ArrayList;

public class InviteView extends FrameLayout implements View.OnClickListener, ShareListener {
    
    /**
     * Written only by setup and read only by onClick.
     */
    private Activity activity;
    private ShareInfo[] shareInfos;
    private long roomId, userId;
    private String imageUrl;

    public InviteView(Context cxt) {
        super(cxt);
        initView();
    }

    public InviteView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        initView();
    }
    
    public InviteView(Context cxt, AttributeSet attrs, int defStyle) {
        super(cxt, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Clearing first means a repeated call still leaves exactly one inflated root.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout params are dropped and the next line
        // supplies full width and wrapped height.
        View root = inflater.inflate(R.layout.include_chatroom_invite, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        // predownload image
        ImageWorker.getInstance().loadImageAsync(imageUrl, null);
    }
    
    /**
     * The button ids belong to the layout inflated in initView, so this works on any instance once
     * it is constructed.
     */
    public void setup(Activity act, ShareInfo[] infos, long roomId, long userId, String imgUrl) {
        this.roomId = roomId;
        this.userId = userId;
        this.imageUrl = imgUrl;
        this.shareInfos = infos;
        this.activity = act;
        findViewById(R.id.youshow_btn).setOnClickListener(this);
        findViewById(R.id.weixin_btn).setOnClickListener(this);
        findViewById(R.id.qq_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays false when no entry of the needed type exists or the share call returns false, and
        // that triggers the toast at the end.
        boolean success = false;
        switch (v.getId()) {
        case R.id.qq_btn:
            // The QQ target gets no bitmap, only a one-element list holding the image URL as
            // thumbnail.
            ShareTarget share=ShareFactory.create(activity, 4, this);            
            ArrayList<String> mThumbnail = new ArrayList<String>();
            mThumbnail.add(imageUrl);
            for (ShareInfo info : shareInfos) {
                if (info.type == 0) {
                    success = share.share(info.title, info.content,info.url,null, mThumbnail);
                    if (success) {
                        StatisticsReporter.logEvent110(3);
                    }
                    // Only the first entry of the matching type is shared, whether or not the
                    // share succeeded.
                    break;
                }
            }
            break;
        case R.id.weixin_btn:
            ShareTarget shareTar=ShareFactory.create(activity, 1, this);
            // Uses the in-memory cached image for the URL and falls back to the launcher icon when
            // nothing is cached.
            BitmapDrawable bd = (BitmapDrawable) ImageWorker.getInstance().getCachedDrawable(imageUrl);
            if (null==bd)
               bd = (BitmapDrawable)getContext().getResources().getDrawable(R.drawable.ic_launcher);
            
            Bitmap bmp=bd.getBitmap();
            // Bitmap.copy returns a new mutable ARGB_8888 bitmap, so the share target never
            // receives the cached bitmap itself.
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            WXEntryActivity.wxResultReceived = false;
            for (ShareInfo info : shareInfos) {
                if (info.type == 1) {
                    success = shareTar.share(info.title, info.content, info.url, bmp, null);
                    if (success) {
                        StatisticsReporter.logEvent110(2);
                    }
                    break;
                }
            }
            break;
        case R.id.youshow_btn:
            // Stays null when no type-2 entry exists, and the launch still happens with a null
            // URL.
            String url = null;
            for (ShareInfo info : shareInfos) {
                if (info.type == 2) {
                    url = info.url;
                    break;
                }
            }
            ImInviteActivity.launch(activity, roomId, userId, url);
            // The in-app path counts as success unconditionally, so it never shows the failure
            // toast.
            success = true;
            break;
        default:
            break;
        }

        if (!success) {
            UShowHelper.showToast(getContext().getString(R.string.invite_failed), 2000);
        }
    }

    @Override
    public void onComplete(int platform) {
        switch (platform) {
        default:
            break;
        }
    }

    @Override
    public void onCancel(int platform) {
        
    }

    @Override
    public void onError(int platform, int etype, String message) {
    }
}

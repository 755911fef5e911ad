/*
 * Shows a message beside an animated loading icon in a translucent-styled, non-cancelable dialog.
 * The content view is inflated in the constructor and installed in show() at 7/8 of the screen
 * width. The icon's frame animation starts on show and stops on dismiss. setContentText can update
 * the message while the dialog is open. dismiss never throws, and it skips the real dismiss when
 * the hosting Activity is finishing.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class LoadingDialog2 extends AlertDialog {
    
    private Context context;
    private View contentView = null;
    /**
     * Public, so callers can change the message directly as well as through setContentText.
     */
    public TextView messageView = null;
    private ImageView loadingIcon = null;

    public LoadingDialog2(Context context, String msg) {
        super(context, R.style.trans_dialog);
        this.context = context;
        // Sets AlertDialog's own message too, although show() later replaces the window content
        // with the custom view.
        setMessage(msg);
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_stisland_loading, null);
        messageView = (TextView) contentView.findViewById(R.id.content_tv);
        loadingIcon = (ImageView)contentView.findViewById(R.id.loading_iv);
        setContentText(msg);
        setCancelable(false);
    }

    public void setContentText(String message) {
        if(messageView != null)
            messageView.setText(message);
    }

    @Override
    public void dismiss() {
        try {
            // The cast assumes the icon's drawable is an AnimationDrawable, and any failure,
            // including the cast, is swallowed by the catch below.
            AnimationDrawable frameAnim = (AnimationDrawable) loadingIcon.getDrawable();
            frameAnim.stop();
            // A finishing Activity makes the dialog skip super.dismiss(), and non-Activity
            // contexts always dismiss.
            if(context != null && context instanceof Activity) {
                Activity act = (Activity)context;
                if(!act.isFinishing()) {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }
                
        } catch (Exception e) {
            
        }
    }

    @Override
    public void show() {
        super.show();
        // With a 1080-pixel-wide screen this gives 945 pixels, and the height wraps the content.
        int w = UShowHelper.getScreenSize(context).x * 7 / 8;
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(w,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is placed into the window only after super.show(), when the window exists.
        getWindow().setContentView(contentView, param);
        AnimationDrawable frameAnim = (AnimationDrawable) loadingIcon.getDrawable();
        frameAnim.start();
    }

}

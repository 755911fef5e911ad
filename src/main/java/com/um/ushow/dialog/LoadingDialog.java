/*
 * Non-cancelable progress popup with a message and an animated icon, in a window four fifths of
 * the display wide. The constructor inflates the layout, but show attaches it only after
 * super.show. The icon animation runs from show until dismiss. showLoading builds and shows one in
 * a single call.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.youshow.R;

/**
 * 加载进度Dialog
 * 显示进度条
 */
public class LoadingDialog extends AlertDialog {
    
    // 上下文
    private Context context = null;
    // 视图
    private View rootView = null;
    // 提示文字
    public TextView messageView = null;
    // 进度条 
    private ImageView loadingIcon = null;
    
    /**
     * 构造器
     */
    public LoadingDialog(final Context context, final String message) {
        super(context, R.style.trans_dialog);
        this.context = context;
        // Sets AlertDialog's own message too; the inflated layout's text is set through
        // updateMessage below.
        setMessage(message);
        rootView = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_loading, null);
        messageView = (TextView) rootView.findViewById(R.id.text_view);
        loadingIcon = (ImageView) rootView.findViewById(R.id.loading_circle_iv);
        updateMessage(message);
        // The back key cannot close it, so callers must call dismiss.
        setCancelable(false);
    }

    /**
     * 显示加载框
     */
    public static LoadingDialog showLoading(final Context context, final String message) {

        // Returned so the caller can later call updateMessage and dismiss.
        final LoadingDialog loadingDialog = new LoadingDialog(context, message);
        loadingDialog.show();
        return loadingDialog;
    }
    
    /**
     * 更新进度信息
     */
    public void updateMessage(final String message) {
        // Guarded so a layout without text_view ignores message updates.
        if (messageView != null)
            messageView.setText(message);
    }

    /**
     * 关闭加载框
     */
    public void dismiss() {
        try {
            // Stops the animation even when the window is left open because the activity is
            // finishing.
            loadingIcon.clearAnimation();
            if (context != null && context instanceof Activity) {
                // Dismisses only while the owning activity is not finishing; any exception raised
                // here is swallowed below.
                if (!((Activity) context).isFinishing()) {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            
        }
        
    }

    /**
     * 显示加载框
     */
    public void show() {
        super.show();

        // Uses integer math for four fifths of the display width, for example 1080 * 4 / 5 = 864
        // px.
        final int width = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs after super.show so the window exists, and the inflated view replaces the dialog's
        // content.
        getWindow().setContentView(rootView, params);
        
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_loading);
        loadingIcon.startAnimation(animation);
    }
}

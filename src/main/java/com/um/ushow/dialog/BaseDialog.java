/*
 * Dialog base that widens its window to the screen width less a margin of marginDp each time
 * setContentView runs with autoResize on, and forwards back-key presses to an optional
 * ViewActionListener. Subclasses may change marginDp or clear autoResize before calling
 * setContentView.
 */
package com.um.ushow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.um.ushow.util.DateUtil;
import com.ys.youshow.R;

/**
 * 自定义弹框基类
 * 对话框自适应屏幕宽度
 */
public class BaseDialog extends Dialog {

    private boolean cancelOnBack = true;
    protected int marginDp = 20;
    protected int screenWidth;
    private Context context;
    protected ViewActionListener callback;
    protected boolean autoResize = true;
    
    public BaseDialog(Context context) {
        super(context, R.style.base_dialog_style);
        this.context = context;
    }

    /**
     * The width is the screen width in pixels minus the margin converted by DateUtil.dpToPx. For
     * example, a 1080 px screen with a 60 px margin gives a 1020 px window.
     */
    protected void applyWidth() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lps = getWindow().getAttributes();
        lps.width = screenWidth - DateUtil.dpToPx(context, marginDp);
        getWindow().setAttributes(lps);
    }
    
    public void setCallback(ViewActionListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // When enabled, the dialog is cancelled and the callback gets onBottomClick(null).
            // Otherwise, returning true consumes the key and the dialog stays open.
            if (cancelOnBack) {
                cancel();
                if (callback != null)
                    callback.onBottomClick(null);
                flag = false;
            } else {
                flag = true;
            }
            break;

        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }

        return flag;
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (autoResize)
            applyWidth();
    }
}

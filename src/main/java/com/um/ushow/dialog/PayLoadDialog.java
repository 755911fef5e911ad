/*
 * Payment popup in one of two forms chosen at construction. LOAD_DIALOG shows a progress bar and
 * no button, while CONFIRM_DIALOG hides the bar and shows a confirm button. The back key is
 * swallowed unless setCancelOnBack(true) is called, so a loading popup cannot be left by pressing
 * back.
 */
package com.um.ushow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ys.youshow.R;

/**
 * 支付弹框
 */
public class PayLoadDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private ProgressBar progressBar;
    private Button confirmButton;
    private boolean cancelOnBack;
    private DialogType dialogType;

    public enum DialogType {
        LOAD_DIALOG, CONFIRM_DIALOG
    }

    public PayLoadDialog(Context context, DialogType dialogType) {
        super(context, R.style.trans_dialog);

        this.dialogType = dialogType;
        // The layout must be set before initViews, which looks up its views.
        setContentView(R.layout.dialog_pay_load);
        initViews();
    }

    private void initViews() {
        // The default is false, so back is swallowed until setCancelOnBack(true) is called.
        cancelOnBack = false;
        titleView = (TextView) findViewById(R.id.pay_title_tv);
        contentView = (TextView) findViewById(R.id.pay_content_tv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        confirmButton = (Button) findViewById(R.id.rg_confirm_btn);

        // Wired in both modes; in LOAD_DIALOG the button is simply hidden.
        confirmButton.setOnClickListener(new PayLoadDismissListener(this));

        // A null type matches neither branch and keeps the visibilities from the layout.
        if (dialogType == DialogType.LOAD_DIALOG) {
            progressBar.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);

        } else if (dialogType == DialogType.CONFIRM_DIALOG) {
            progressBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    public void setContent(String content) {
        // The string is parsed as HTML, so tags such as <b> render as formatting.
        titleView.setText(Html.fromHtml(content));
    }

    /**
     * @param cancelOnBack true，点击返回键(back)取消Dialog show
     */
    public void setCancelOnBack(boolean cancelOnBack) {
        this.cancelOnBack = cancelOnBack;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // When enabled, the dialog is cancelled and false is returned. Otherwise, true marks
            // the back key as handled and the dialog stays open.
            if (cancelOnBack) {
                cancel();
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
    public void show() {
        super.show();
    }

}

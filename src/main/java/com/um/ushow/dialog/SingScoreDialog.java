/*
 * Score dialog with a seek bar and two buttons. Any click stores the seek bar value in the static
 * lastScore, closes the dialog, then forwards to the matching listener. The layout is inflated and
 * wired in the constructor but installed only in show, after AlertDialog has built its own layout.
 * getButton and setButton redirect the standard negative and positive buttons to the left and
 * right custom buttons. A phone-binding row appears only when no user token exists, and it opens
 * BindPhoneActivity.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.um.ushow.account.BindPhoneActivity;
import com.um.ushow.secsing.SecSingSeekBarView;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

/**
 * 唱歌评分对话框
 *
 */
public class SingScoreDialog extends AlertDialog implements View.OnClickListener {
    protected Button leftButton;
    protected Button rightButton;
    protected Handler handler = new Handler();
    protected OnClickListener leftListener = null;
    protected OnClickListener rightListener = null;
    protected Context context;
    protected View contentView;
    protected boolean pending = false;
    private SecSingSeekBarView scoreController ;
    /**
     * Shared across all instances. It holds the value read at the most recent click and stays 0
     * until a click happens.
     */
    public static float lastScore=0;

    public SingScoreDialog(Context context) {
        super(context, R.style.umdialogStyle);
        getWindow().setGravity(0x11);

        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_sing_score, null);
        leftButton = (Button) contentView.findViewById(R.id.left_btn);
        rightButton = (Button) contentView.findViewById(R.id.right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        scoreController=new SecSingSeekBarView(contentView.findViewById(R.id.id_seekview),context);
        // With a token the bind row stays hidden and gets no click listener, so id_bind_phone
        // clicks arrive only while the row is visible.
        if(AppUtil.hasUserToken()){
            contentView.findViewById(R.id.id_bind_layout).setVisibility(View.GONE);
        }else{
            contentView.findViewById(R.id.id_bind_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.id_bind_phone).setOnClickListener(this);
        }
    }

    public void setLeftListener(OnClickListener param) {
        this.leftListener = param;
    }

    public void setButtonTexts(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
    }

    public void setRightListener(OnClickListener param) {
        this.rightListener = param;
    }

    @Override
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                return leftButton;

            case DialogInterface.BUTTON_POSITIVE:
                return rightButton;
        }
        return super.getButton(whichButton);
    }

    @Override
    public void onClick(View view) {
        // The score is captured before dismiss for every clicked view, including the bind-phone
        // row.
        if (contentView != null) {
            //获取评分
            if(scoreController!=null)
            lastScore=scoreController.getValue();
            this.dismiss();

            // Dismiss runs before routing, so listeners and the bind activity start from a dialog
            // that is already closing.
            switch (view.getId()) {
                case R.id.right_btn:
                    if (this.rightListener != null) {
                        // The second argument is the view id, not DialogInterface.BUTTON_POSITIVE,
                        // so listeners must compare it against R.id values; the left button passes
                        // R.id.left_btn the same way.
                        this.rightListener.onClick(this, R.id.right_btn);
                    }
                    break;

                case R.id.left_btn:
                    if (this.leftListener != null) {
                        this.leftListener.onClick(this, R.id.left_btn);
                    }
                    break;
                case R.id.id_bind_phone:
                    Intent intent=new Intent(context, BindPhoneActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                leftButton.setText(text);
                leftListener = listener;
                break;

            case DialogInterface.BUTTON_POSITIVE:
                rightButton.setText(text);
                rightListener = listener;
                break;

            default:
                super.setButton(whichButton, text, listener);
                break;
        }
    }

    @Override
    public void show() {
        super.show();

        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set after super.show so it replaces the layout AlertDialog installs on first show; set
        // earlier, it would be overwritten.
        this.setContentView(contentView, viewParams);
        this.setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);    	
    }

}

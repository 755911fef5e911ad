/*
 * Prompts a visitor to log in or register, with a close button, using BaseDialog2's slide
 * animations. Any button click starts the exit animation and posts a VisitorButtonRunnable 310 ms
 * later to act on that button. Dismissing also finishes the host when it is a
 * ChargeCategoryActivity. show() makes the prompt non-cancelable and logs event 105 when a source
 * is given.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

public class TipDialog2 extends BaseDialog2 {

    private TextView titleView = null;
    private Button loginButton = null;
    private Button registerButton = null;
    private ImageButton closeButton = null;
    /**
     * A nonzero source is logged on show; the value, zero or not, is also passed to the login and
     * register screens.
     */
    final int source;
    final Context context2;
    DialogInterface.OnClickListener listener = null;

    public TipDialog2(final Context context, final String title, final int source) {
        super(context);
        this.source = source;
        context2 = context;
        final LayoutInflater ins = LayoutInflater.from(context2);
        contentView = ins.inflate(R.layout.dialog_visitorprompt, null);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        titleView.setText(title);
        loginButton = (Button) contentView.findViewById(R.id.login_btn);
        registerButton = (Button) contentView.findViewById(R.id.register_btn);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        closeButton = (ImageButton) contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        setView(ins.inflate(R.layout.dialog_visitorprompt, null));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The host is finished as soon as dismiss is called, while the exit animation starts.
        if(context2 instanceof ChargeCategoryActivity)
            ((ChargeCategoryActivity)context2).finish();
    }

    @Override
    public void onClick(final View v) {
        // contentView is null once the exit has begun, so a second tap during the animation is
        // ignored.
        if(contentView != null) {
            dismiss();
            // The clicked view is passed on so the runnable can tell which button it was.
            handler.postDelayed(new VisitorButtonRunnable(this, v), 310L);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so these calls override the cancelable settings made in
        // BaseDialog2.show().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if(source != 0)
            StatisticsReporter.logEvent105(1, source);
    }


}

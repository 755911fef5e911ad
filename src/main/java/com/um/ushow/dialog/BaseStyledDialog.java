/*
 * Provides the shared shell for the island dialogs. Each subclass inflates its own layout into
 * contentView in its constructor, and show() installs that view. It sizes the view to most of the
 * screen width and makes the dialog non-cancelable. A layout refresh is then scheduled on the
 * shared handler. Subclasses override onClick and may change cancelability after calling
 * super.show().
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public abstract class BaseStyledDialog extends AlertDialog implements
        View.OnClickListener {

    protected Context context;

    protected View contentView = null;

    /**
     * Shared with subclasses and the posted runnables, so delayed work runs on the thread that
     * built the dialog.
     */
    protected Handler handler = new Handler();

    public BaseStyledDialog(Context context) {
        super(context, R.style.umdialogStyle);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
        // The width is 14/15 of the screen width in integer math, so a 1080-pixel-wide screen
        // gives 1008.
        int w = UShowHelper.getScreenSize(context).x * 14 / 15;
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(w,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // contentView must already be set by the subclass constructor, because it is installed
        // only after super.show().
        setContentView(contentView, param);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Forces a relayout 300 ms later so the content measures against the final window size.
        handler.postDelayed(new DialogLayoutRefreshRunnable(this), 300);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}

/*
 * A prompt asking the user to rate the app in a market. It inflates its own layout, starts frame
 * animations for a star and two eyes, and sends the mark button, reject button and no-prompt
 * checkbox row to one click handler. Marking always saves the no-prompt flag and opens the market
 * page. Rejecting saves the flag only when the box is ticked, then notifies the ScoreListener. Any
 * dismissal stops the animations. The content view is attached in show(), not in the constructor.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.PromptPrefs;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.CheckBoxView;
import com.ys.youshow.R;

public class ScoreDialog extends AlertDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    // ----- attributes
    private Context context;
    /**
     * Notified only on reject, never when the user marks.
     */
    private ScoreListener listener;
    /**
     * Inflated once in initViews and set as the window content on each show.
     */
    private View contentView = null;
    private ImageView starView; // star animation on top
    private ImageView leftEyeView;
    private ImageView rightEyeView;
    private LinearLayout checkboxLayout; // contains the no prompt checkbox
    private CheckBoxView noPromptCheckBox;
    private Button markButton;
    private Button rejectButton;

    // ----- constructors and initializer ---------------------------
    public ScoreDialog(Context context, ScoreListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_score,
                null);
        starView = (ImageView) contentView.findViewById(R.id.score_star_iv);
        leftEyeView = (ImageView) contentView.findViewById(R.id.score_left_eye_iv);
        rightEyeView = (ImageView) contentView.findViewById(R.id.score_right_eye_iv);
        noPromptCheckBox = (CheckBoxView) contentView.findViewById(R.id.no_prompt_cb);
        markButton = (Button) contentView.findViewById(R.id.mark_btn);
        rejectButton = (Button) contentView.findViewById(R.id.reject_btn);
        checkboxLayout = (LinearLayout) contentView.findViewById(R.id.checkbox_lay);

        // set content 3
        TextView content3TV = (TextView) contentView.findViewById(R.id.content_3_tv);
        // Characters 2 to 6 of the text are colored red, since the span end 7 is exclusive. The
        // string must therefore be at least 7 characters long.
        SpannableString content3 = new SpannableString(context.getText(R.string.score_content3));
        content3.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                R.color.market_score_red)), 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content3TV.setText(content3);

        // start eyes and star animation
        startAnimation(starView, R.drawable.animation_dialog_score_star);
        // The animations start during construction, before the dialog is shown; onDismiss stops
        // them.
        startAnimation(leftEyeView, R.drawable.animation_dialog_score_eyes);
        startAnimation(rightEyeView, R.drawable.animation_dialog_score_eyes);

        // set the no-prompt checkbox drawables
        noPromptCheckBox.setResources(R.drawable.checkbox_no_longer_prompt_pressed,
                R.drawable.checkbox_no_longer_prompt_normal);

        // add listeners
        checkboxLayout.setOnClickListener(this);
        markButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        this.setOnDismissListener(this);
    }

    // ----- public or private methods -----------------------------
    private void stopAnimation(ImageView view) {
        // The image must still be the AnimationDrawable set by startAnimation, or the cast fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
        animationDrawable.stop();
    }

    private void startAnimation(ImageView view, int resId) {
        view.setImageResource(resId);
        // The resource must be an animation list for this cast to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
        animationDrawable.start();
    }

    private void openMarket() {
        // The flag is saved before trying the market, so the prompt stays suppressed even when no
        // market app takes the link.
        saveNoPromptFlag();
        try {
            String str = "market://details?id=" + "com.ys.youshow";
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the market start even when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the activity shows a toast instead.
            UShowHelper.showToast(context.getString(R.string.score_no_market), 2000);
        }
        // The dialog closes whether or not the market opened.
        dismiss();
    }

    private void onRejectClicked() {
        if (noPromptCheckBox.isChecked()) {
            saveNoPromptFlag();
        }
        // listener is called without a null check, so a ScoreListener must be supplied.
        listener.onReject();
        dismiss();
    }

    private void toggleNoPrompt() {
        if (noPromptCheckBox.isChecked()) {
            noPromptCheckBox.setChecked(false);
        } else {
            noPromptCheckBox.setChecked(true);
        }
    }

    private void saveNoPromptFlag() {
        PromptPrefs prefs = new PromptPrefs(context);
        // Only ever writes true; nothing here clears the flag.
        prefs.setScoreNoPrompt(true);
    }

    // ----- override methods ---------------------------
    @Override
    public void onClick(View v) {
        // All three clickable views share this handler and are told apart by id.
        switch (v.getId()) {
        case R.id.mark_btn:
            openMarket();
            break;
        case R.id.reject_btn:
            onRejectClicked();
            break;
        case R.id.checkbox_lay:
            toggleNoPrompt();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for both dismiss and cancel, since cancelling ends in dismissal.
        stopAnimation(starView);
        stopAnimation(leftEyeView);
        stopAnimation(rightEyeView);
    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gravity and content are applied after super.show, so the content is set again on every
        // show.
        getWindow().setGravity(Gravity.CENTER);
        setContentView(contentView, params);
        // Unlike PromptDialog, this dialog can be cancelled with the back key.
        setCancelable(true);
    }
}

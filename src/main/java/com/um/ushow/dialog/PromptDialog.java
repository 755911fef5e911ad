/*
 * A two-button prompt. The constructor inflates the layout, binds the message and buttons,
 * registers itself for clicks, and uses cb to decide whether the right button and divider show. A
 * button tap first dismisses the dialog; 310 ms later PromptClickRunnable calls leftListener or
 * rightListener, so listeners run after the dialog is gone. A pre-draw hook sets the message
 * gravity once per text: centered when the text fits on one line, left-aligned otherwise.
 * Subclasses rebind the protected view fields to their own layout.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * Shared Dialog for prompt message
 */
public class PromptDialog extends BaseDialog2 {

    protected TextView messageView = null;
    protected Button leftButton = null;
    protected Button rightButton = null;
    /**
     * The left button maps to BUTTON_NEGATIVE and the right one to BUTTON_POSITIVE in getButton
     * and setButton.
     */
    protected DialogInterface.OnClickListener leftListener = null;
    protected DialogInterface.OnClickListener rightListener = null;

    protected View divider;
    /**
     * Cleared whenever showMessage sets text and set once gravity has been measured, so measuring
     * happens once per text.
     */
    protected boolean messageMeasured = false;
    /**
     * Kept so that show() can apply it again.
     */
    protected CharSequence message = null;

    public PromptDialog(Context context, CharSequence msg, boolean cb) {
        super(context);
        message = msg;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_prompt, null);
        messageView = (TextView) contentView.findViewById(R.id.text_view);
        messageView.getViewTreeObserver().addOnPreDrawListener(new PromptPreDrawListener(this));
        leftButton = (Button) contentView.findViewById(R.id.left_btn);
        rightButton = (Button) contentView.findViewById(R.id.right_btn);
        divider = contentView.findViewById(R.id.btn_divider);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        if (cb) {
            divider.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        showMessage(message);
    }

    public void setLeftListener(DialogInterface.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void showMessage(CharSequence text) {
        // Resetting the flag makes the next pre-draw recompute gravity for the new text.
        messageMeasured = false;
        messageView.setText(text);
        UShowHelper.enableLinkMovement(context, messageView);
    }

    public void setButtonTexts(String leftBtn, String rightBtn) {
        leftButton.setText(leftBtn);
        rightButton.setText(rightBtn);
    }

    protected void adjustMessageGravity() {
        // Called on every pre-draw, but measures only once per text.
        if (!messageMeasured) {
            messageMeasured = true;

            // Measures the text as a single line at the view's text size and compares it with the
            // width inside the padding. For example, 180 px of text in a 200 px view with 10 px
            // padding on each side gives 180 < 180, which is false, so the text is left-aligned.
            Paint paint = new Paint();
            paint.setTextSize(messageView.getTextSize());
            float size = paint.measureText(messageView.getText().toString());
            float width = messageView.getWidth() - messageView.getPaddingLeft() - messageView
                    .getPaddingRight();

            // If the text can be contained in one line, do center gravity
            if (size < width) {
                messageView.setGravity(Gravity.CENTER);
            } else {
                messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    // ---------------- class's own methods ---------------------------
    public void setRightListener(
            DialogInterface.OnClickListener listener) {
        rightListener = listener;
        // A non-null listener also reveals the right button and divider and a null one hides them,
        // overriding the cb choice made in the constructor.
        if (rightListener != null) {
            rightButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    // ------------- override methods ---------------------------------
    @Override
    public Button getButton(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            return leftButton;
        } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return rightButton;
        }
        // Other button ids fall back to the parent's lookup.
        return super.getButton(whichButton);
    }

    @Override
    public void onClick(View v) {
        if (contentView != null) {
            dismiss();
            // The tapped view is captured so the delayed runnable can tell left from right.
            handler.postDelayed(new PromptClickRunnable(this, v), 310);
        }
    }

    @Override
    public void setButton(int whichButton,
            CharSequence text, DialogInterface.OnClickListener listener) {
        // Sets only the text and listener; unlike setRightListener, visibility is left unchanged.
        if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            leftButton.setText(text);
            leftListener = listener;
        } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            rightButton.setText(text);
            rightListener = listener;
        } else {
            super.setButton(whichButton, text, listener);
        }
    }

    @Override
    public void setMessage(CharSequence msg) {
        // Unlike showMessage, this keeps messageMeasured and skips link handling; show() later
        // applies the message again through showMessage.
        message = msg;
        messageView.setText(msg);
    }

    @Override
    public void show() {
        // After the parent shows, the message is applied again, which resets the gravity
        // measurement. The dialog is then made non-cancelable, so the back key does not cancel it.
        super.show();
        showMessage(message);
        setCancelable(false);
    }
}

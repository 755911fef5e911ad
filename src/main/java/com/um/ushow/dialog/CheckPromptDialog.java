/*
 * A prompt dialog with a "no longer prompt" checkbox. It replaces the layout the parent inflated
 * with one that contains the checkbox, rebinds the message, buttons and divider to it, and toggles
 * the checkbox when its row is clicked. Button clicks still go through the parent, which dismisses
 * the dialog and later calls the left or right listener.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.um.ushow.views.CheckBoxView;
import com.ys.youshow.R;

public class CheckPromptDialog extends PromptDialog {

    private CheckBoxView checkBox;

    public CheckPromptDialog(Context context, CharSequence msg, boolean cb) {
        super(context, msg, cb);
        this.message = msg;
        // inflate the layout with the checkbox and rebind the views
        contentView = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_prompt_check, null);
        messageView = (TextView) contentView.findViewById(R.id.text_view);
        // The new text view needs its own pre-draw hook, because the hook the parent registered
        // watches the view that was just replaced.
        messageView.getViewTreeObserver().addOnPreDrawListener(
                new CheckPromptPreDrawListener(this));
        leftButton = (Button) contentView.findViewById(R.id.left_btn);
        rightButton = (Button) contentView.findViewById(R.id.right_btn);
        divider = contentView.findViewById(R.id.btn_divider);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // As in the parent, cb decides whether the second button and its divider show;
        // setRightListener can later override this.
        if (cb) {
            divider.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        // showMessage also clears messageMeasured, so gravity is recomputed for the new text view
        // on its first draw.
        showMessage(message);

        checkBox = (CheckBoxView) contentView.findViewById(R.id.no_prompt_cb);
        checkBox.setResources(R.drawable.checkbox_no_longer_prompt_pressed,
                R.drawable.checkbox_no_longer_prompt_normal);
        // The whole row takes the click, not only the checkbox drawable, and is routed through
        // onClick below.
        contentView.findViewById(R.id.checkbox_lay).setOnClickListener(
                this);
    }

    private void toggleCheck() {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    /**
     * Button listeners run 310 ms after the dialog is dismissed, so by then the checkbox state can
     * no longer change.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // A click on the row only toggles the box and keeps the dialog open; both buttons fall
        // through to the parent.
        if (v.getId() == R.id.checkbox_lay) {
            toggleCheck();
        } else {
            super.onClick(v);
        }
    }
}

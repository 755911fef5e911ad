/*
 * Send button listener for the full-broadcast screen. Empty text shows a 2-second toast. Otherwise
 * it hides the keyboard, saves the text as the app's broadcast draft and sends a trumpet request
 * for the room. It then disables the send button and shows a waiting toast.
 */
package com.um.ushow.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SendClickListener implements View.OnClickListener
{
    final SendFullBroadcastActivity activity;

    private final UShowApp  app;

    private final long      roomId;

    SendClickListener(SendFullBroadcastActivity activity, UShowApp app, long roomId)
    {
        this.activity = activity;
        this.app = app;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View view)
    {
        // Only empty text is refused; text made of spaces still counts as content.
        if (TextUtils.isEmpty(this.activity.editText.getText().toString()))
        {
            UShowHelper.showToast(this.activity.getString(R.string.send_not_null), 2000);
        }
        else
        {
            this.activity.hideKeyboard();
            String txt = this.activity.editText.getText().toString();
            // The draft is stored before the request, so the text is kept whatever the request's
            // outcome.
            this.app.setBroadcastDraft(txt);
            this.app.getRequestManager().requestSendTrumpet(this.activity, this.roomId, txt, 0);
            // The button is disabled to prevent repeated sends. Nothing in this listener enables
            // it again.
            activity.sendButton.setEnabled(Boolean.FALSE);
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.send_waiting), Toast.LENGTH_SHORT).show();
        }
    }
};

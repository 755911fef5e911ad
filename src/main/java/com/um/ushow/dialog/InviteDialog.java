/*
 * Dialog wrapping an InviteView, which the constructor sets up with the activity, share options,
 * anchor and gift ids and price.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.um.ushow.data.ShareInfo;
import com.um.ushow.room.InviteView;
import com.ys.youshow.R;

/**
 * 邀请框对话框
 */
public class InviteDialog extends BaseDialog2 {
    private InviteView inviteView;

    public InviteDialog(final Activity activity, final long anchorId, final long giftId, final String price, final ShareInfo[] shareInfo) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_chatroom_invite,null);
        inviteView = (InviteView)contentView.findViewById(R.id.invite_view);
        inviteView.setup(activity,shareInfo,anchorId,giftId,price);
    }

    @Override
    public void onClick(View v) {
        // Clearing contentView first means only the first click dismisses; later clicks do
        // nothing.
        if (contentView != null) {
            contentView = null;
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so back press and touches outside close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}

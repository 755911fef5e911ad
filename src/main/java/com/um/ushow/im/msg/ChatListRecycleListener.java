/*
 * Clears the head photo and content images of a chat list row when the list moves it to its
 * recycle heap, so a reused row drops its old pictures.
 */
package com.um.ushow.im.msg;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

class ChatListRecycleListener implements AbsListView.RecyclerListener
{
    final ChatMsgActivity activity;

    ChatListRecycleListener (ChatMsgActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view)
    {
        RoundPhotoView photoView = (RoundPhotoView) view.findViewById(R.id.headphoto_rpv);

        ImageView contentView = (ImageView) view.findViewById(R.id.content_iv);

        // Either image view may be absent from a given row layout, so each is checked before it is
        // cleared.
        if (photoView != null)
        {
            photoView.setImageDrawable(null);
        }

        if (contentView != null)
        {
            contentView.setImageDrawable(null);
        }
    }
}

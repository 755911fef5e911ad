/*
 * Runnable that redraws the chat list from the activity's adapter and then moves the list
 * selection toward the end.
 */
package com.um.ushow.im.msg;

class ChatListRefresher implements Runnable
{
    final ChatMsgActivity activity;

    ChatListRefresher (ChatMsgActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.adapter.notifyDataSetChanged();

        activity.listView.setSelection(activity.listView.getBottom());
    }
}

/*
 * Runnable that ends the list's refresh indicator and prepends older messages to the activity's
 * message list. It anchors the query on the first entry with level below 100 and fetches the
 * messages before that entry's room id. It inserts time separators among the fetched messages and
 * adds them at the front. When a batch is short it adds one extra separator on top, and it keeps
 * the previously visible entries in place.
 */
package com.um.ushow.im.msg;

import com.um.ushow.data.RoomInfo;

import java.util.Iterator;
import java.util.List;

class HistoryLoader implements Runnable
{
    final ChatMsgActivity activity;

    HistoryLoader(ChatMsgActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.listView.finishRefresh();

        int oldCount = activity.messages.size();

        // These defaults of -1 and 0 remain when no entry has level below 100, for example when
        // the list is empty or holds only separators.
        long roomId = -1;

        long startTime = 0;

        Iterator iterator = activity.messages.iterator();

        while (iterator.hasNext())
        {
            RoomInfo room = (RoomInfo) iterator.next();

            // Entries at level 100 or above are skipped; the first lower-level entry supplies the
            // anchor room id and start time.
            if (room.getLevel() < 100)
            {
                roomId = room.getRoomId();
                startTime = room.getStartTime();
                break;
            }
        }

        List newMsgs = activity.getMessagesBefore(roomId);

        boolean haveNew = newMsgs.size() > 0;

        // A batch of fewer than 20 messages is treated as the end of the available history.
        boolean needRefresh = newMsgs.size() < 20;

        if(newMsgs.size() > 0)
        {
            //先将新消息的时间分隔插入消息的开头
            activity.insertTimeSeparators(newMsgs, startTime);

            activity.messages.addAll(0, newMsgs);
        }

        // The flag is set at once, so this block runs at most once per activity; the top separator
        // is added only when createTimeSeparator returns non-null.
        if ((needRefresh) && (!activity.hasMoreHistory))
        {
            activity.hasMoreHistory = true;

            if (activity.messages.size() > 0)
            {
                RoomInfo first = (RoomInfo) activity.messages.get(0);

                if (first.getLevel() < 100)
                {
                    RoomInfo timeSep = activity.createTimeSeparator(first.getStartTime(), 0);

                    if (timeSep != null)
                    {
                        activity.messages.add(0, timeSep);

                        haveNew = true;
                    }
                }
            }
        }

        if (haveNew)
        {
            activity.adapter.notifyDataSetChanged();

            // Selecting the count difference keeps the old first entry in view; for example, 10
            // entries before and 25 after selects index 15.
            activity.listView.setSelection(activity.messages.size() - oldCount);
        }
    }
}

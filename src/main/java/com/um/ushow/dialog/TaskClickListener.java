/*
 * Badge click handler for LoginTaskDialog. It looks up the task at the view's tag index and calls
 * the callback's onTopClick only for a complete, not yet received task when the user is not a
 * visitor.
 */
package com.um.ushow.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.um.ushow.UShowApp;
import com.um.ushow.data.TaskInfo;

class TaskClickListener implements OnClickListener {
    final LoginTaskDialog owner;

    TaskClickListener(final LoginTaskDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(final View v) {
        int position = (Integer)v.getTag();
        // A tag beyond the list, or a null list, is ignored.
        if (owner.taskList != null && owner.taskList.size() > position) {
            TaskInfo info = owner.taskList.get(position);
            if (info.isComplete() && !UShowApp.getInstance().isVisitor()) {
                if (!info.isReceived() && owner.callback != null)
                    owner.callback.onTopClick(v);
            }
        }
    }
}

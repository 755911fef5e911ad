/*
 * Popup listing up to three login reward tasks, each with its gold amount, name and a status
 * badge. The constructor runs initItems, which sets the layout and wires a CloseClickListener plus
 * one TaskClickListener per badge. It then runs refreshItems, which fills the three fixed rows
 * from taskList. Both listeners read taskList and the inherited callback, which is why taskList
 * has package access.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.TaskInfo;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * 登录送金币任务弹框
 */
public class LoginTaskDialog extends BaseDialog {

    /**
     * Parallel arrays indexed by row 0 to 2, each holding views from the matching child of
     * lly_task_item.
     */
    private TextView[] goldViews = new TextView[3];
    private TextView[] dayViews = new TextView[3];
    private RelativeLayout[] iconViews = new RelativeLayout[3];
    private View[] itemViews = new View[3];
    private ImageButton closeButton;
    ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
    private Handler handler = new Handler();
    private int loginDays;

    public LoginTaskDialog(final Context context,
            final ArrayList<TaskInfo> taskList, final int loginDays) {
        super(context);

        // The list is kept by reference, so later changes to it appear after another refreshItems
        // call.
        this.taskList = taskList;
        this.loginDays = loginDays;

        initItems();
        refreshItems();
    }

    private void initItems() {
        // Going through BaseDialog.setContentView also sets the window width.
        setContentView(R.layout.dialog_login_task);
        closeButton = (ImageButton) findViewById(R.id.dialog_close_iv);
        closeButton.setOnClickListener(new CloseClickListener(this));

        final LinearLayout layout = (LinearLayout) findViewById(R.id.lly_task_item);
        // Requires lly_task_item to have at least three children, each containing the gold, day
        // and icon views.
        for (int index = 0; index < 3; index++) {
            itemViews[index] = layout.getChildAt(index);
            goldViews[index] = (TextView) itemViews[index].findViewById(R.id.task_gold_num);
            dayViews[index] = (TextView) itemViews[index].findViewById(R.id.task_day_num);
            iconViews[index] = (RelativeLayout) itemViews[index].findViewById(R.id.task_login_icon);
            // The tag is the row index, which TaskClickListener uses to look up the task.
            iconViews[index].setTag(new Integer(index));
            iconViews[index].setOnClickListener(new TaskClickListener(this));
        }
    }

    /**
     * 任务信息
     */
    public void refreshItems() {

        // Row index equals list index; rows without a task become INVISIBLE and keep their space
        // in the layout.
        for (int index = 0; index < 3; index++) {
            if (taskList.size() > index) {
                final TaskInfo task = taskList.get(index);
                // Gold 50, for example, displays as "50金币".
                goldViews[index].setText(task.gold + "金币");
                dayViews[index].setText(task.name);
                // Visitors see every task as incomplete, which matches TaskClickListener ignoring
                // their taps.
                if (task.isComplete() && !UShowApp.getInstance().isVisitor()) {
                    // 完成，可领取或者已领取
                    if (task.isReceived()) {
                        iconViews[index].setBackgroundResource(R.drawable.img_duty_details_havereceive);
                    } else {
                        iconViews[index].setBackgroundResource(R.drawable.img_duty_details_receive);
                    }
                } else {
                    // 未完成,不可领取
                    goldViews[index].setTextColor(getContext().getResources().getColor(
                            R.color.task_no_complete));
                    iconViews[index].setBackgroundResource(R.drawable.img_duty_details_nostandard);
                }
            } else {

                itemViews[index].setVisibility(View.INVISIBLE);
            }
        }
    }
}

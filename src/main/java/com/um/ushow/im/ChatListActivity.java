/*
 * Screen that hosts the chat list. It inflates the layout, hands the list view to a
 * ChatListController and forwards lifecycle events to it. The controller can then hold back
 * reloads while paused and stop listening for message changes once the screen is destroyed.
 */
package com.um.ushow.im;

import android.os.Bundle;

import com.um.ushow.base.BaseActivity;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.ys.youshow.R;

public class ChatListActivity extends BaseActivity {

    private ChatListController controller;

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(R.string.chat);

        controller = new ChatListController(
                this
                , (PullToRefreshListView) findViewById(R.id.lv_chatlist)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatlist);

        // initViews must run after setContentView, because findViewById needs the inflated layout.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        controller.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();

        controller.setPaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        controller.setPaused(false);
    }
}

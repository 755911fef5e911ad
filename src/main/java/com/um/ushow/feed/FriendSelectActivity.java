/*
 * Screen for picking friends, with results going to a comment-input callback held in a static
 * field. start stores the callback before launching, onCreate hands it to the FriendSelector, and
 * finish clears it, so start must run before the activity is created.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ys.youshow.R;

public class FriendSelectActivity extends Activity {
    private FriendSelector presenter;

    public static CommentInputCallback selectCallback = null;

    public static void start(Context context, CommentInputCallback selCallback) {
        FriendSelectActivity.selectCallback = selCallback;
        Intent intent = new Intent(context, FriendSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Cleared here so the static field does not keep the callback once this screen closes.
        selectCallback = null;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sel_friends_menu);
        presenter = new FriendSelector(this, selectCallback);
    }
}

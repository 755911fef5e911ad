/*
 * Popup activity that lists the static userList through a UserListAdapter and hands item taps to
 * SelectItemListener. It finishes when a touch goes down outside the list's on-screen bounds.
 * userList and selectType are static, so callers set them before starting it.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ListView;

import com.ys.youshow.R;

import java.util.List;

// 通过监听touch实现Dialog在点击范围外Dismiss
public class SelectDialog extends Activity  {

    public static List userList = null;
    public static int selectType = 10011;
    private UserListAdapter adapter;
    private Rect visibleRect = null;
    private ListView listView;
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            
            // Bounds are measured on the first touch down, after the list has been laid out; a
            // left edge of 0 marks them as not yet measured.
            if (visibleRect.left == 0) {
                listView.getGlobalVisibleRect(visibleRect);
            }
            
            // Skipped while the rectangle is empty. A touch outside, for example below bottom,
            // finishes the activity, and the event is still dispatched.
            if (visibleRect.right > visibleRect.left) {
                if (!(x > visibleRect.right || x < visibleRect.left ||
                        y > visibleRect.bottom || y < visibleRect.top)) {
                } else {
                    finish();
                }
            }
            break;
        }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_poproomuser);
        listView = (ListView) findViewById(R.id.room_userlist);
        adapter = new UserListAdapter(this, this, userList);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setOnItemClickListener(new SelectItemListener(this));
        
        // Created after the content is set; dispatchTouchEvent needs it to be non-null.
        visibleRect = new Rect(0, 0, 0, 0);
    }
}

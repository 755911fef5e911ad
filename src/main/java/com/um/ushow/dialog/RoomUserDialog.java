/*
 * Popup activity that lists the static userList through a RoomUserAdapter and hands item taps to
 * RoomUserItemClickListener. Callers must set userList before starting it, since the adapter
 * receives the list once in onCreate.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.ys.youshow.R;

import java.util.List;

public class RoomUserDialog extends Activity  {

    public static List userList = null;
    private RoomUserAdapter adapter;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_poproomuser);
        ListView listView = (ListView) findViewById(R.id.room_userlist);
        adapter = new RoomUserAdapter(this, this, userList);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(true);
        listView.setOnItemClickListener(new RoomUserItemClickListener(this));
    }
}

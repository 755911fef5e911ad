package com.um.ushow.main;

import android.content.Intent;
import android.view.View;

import com.um.ushow.data.Room;
import com.um.ushow.data.UserInfo;
import com.um.ushow.room.ChatRoomActivity;

class SearchRoomClickListener implements RoomClickCallback {

    final SearchActivity activity;

    SearchRoomClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, int position, Room room) {
        if (room != null) {
            // Enter type 2 opens a person home with the room id used as the uid. Other rooms open
            // the chat room on tab 0.
            if (room.getEnterType() == 2) {
                UserInfo info = new UserInfo();
                if (info != null) {
                    info.setUid(room.getRoomId());
                    PersonHomeActivity.startFromUser(info, activity);
                }

            } else {
                Intent intent = new Intent(activity, ChatRoomActivity.class);
                intent.putExtra("roomid", room.getRoomId());
                intent.putExtra("tabid", 0);
                activity.startActivity(intent);
            }
        }
    }
}

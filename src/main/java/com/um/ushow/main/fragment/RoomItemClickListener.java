/*
 * Opens the screen for a tapped room, chosen by its family id and enter type: a family page, a
 * chat room, or a user's home page. A null room is ignored.
 */
package com.um.ushow.main.fragment;

import android.content.Intent;
import android.view.View;

import com.um.ushow.data.Room;
import com.um.ushow.data.UserInfo;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.adapter.OnRoomClickListener;
import com.um.ushow.room.ChatRoomActivity;

class RoomItemClickListener implements OnRoomClickListener {
    RoomItemClickListener(NativeTabFragment fragment) {
        this.fragment = fragment;
    }

    final NativeTabFragment fragment;

    @Override
    public void onClick(View view, int position, Room room) {
        if (null != room) {
            if (room.mFamilyId > 0) {
                // A family room with enter type 2 opens the family page; any other family room
                // opens the chat room.
                if (room.getEnterType() == 2) {
                    FamilyActivity.start(fragment.getActivity(), room.mFamilyId);
                } else {
                    Intent intent = new Intent(fragment.getActivity(), ChatRoomActivity.class);
                    // The chat room gets the room id and this tab's id as the extras roomid and
                    // tabid.
                    intent.putExtra("roomid", room.getRoomId());
                    intent.putExtra("tabid", fragment.tabInfo.tabid);
                    fragment.getActivity().startActivity(intent);
                }
            } else if (room.getEnterType() == 2) {
                UserInfo mUser = new UserInfo();
                if (null != mUser) {
                    mUser.setUid(room.getRoomId());
                    PersonHomeActivity.startFromUser(mUser, fragment.getActivity());
                }
            } else {
                // Every other room opens the chat room with the same two extras.
                Intent intent = new Intent(fragment.getActivity(), ChatRoomActivity.class);
                intent.putExtra("roomid", room.getRoomId());
                intent.putExtra("tabid", fragment.tabInfo.tabid);
                fragment.getActivity().startActivity(intent);
            }


        }

    }
}

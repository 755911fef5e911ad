/*
 * Closes the user list when a row is tapped and passes the tapped position back as the result
 * code. The result Intent carries MEMBERSELECTED set to "yes".
 */
package com.um.ushow.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.room.ChatRoomActivity;

class RoomUserItemClickListener implements AdapterView.OnItemClickListener
{
    final  RoomUserDialog dialog;
    
	RoomUserItemClickListener(RoomUserDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id)
    {
    	Intent intent = new Intent(dialog,ChatRoomActivity.class);
    	intent.putExtra("MEMBERSELECTED", "yes");
    	// The position becomes the result code, so row 0 returns result code 0.
    	dialog.setResult(pos,intent);
    	
    	dialog.finish();
    }

}

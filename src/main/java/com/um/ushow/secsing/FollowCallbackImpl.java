/*
 * Receives the result of a follow request for the song details screen. A status callback shows a
 * follow error toast. A successful response sets songInfo.isFriend to 1 and refreshes the follow
 * state. A failed response shows the response's resultDesc.
 */
package com.um.ushow.secsing;

import android.widget.Toast;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class FollowCallbackImpl implements PacketCallback {
	final SingDetailsActivity activity;FollowCallbackImpl(SingDetailsActivity activity){this.activity=activity;}
	@Override
	public void onStatus(int status, String url, int threadId) {
		UShowHelper.showToast( activity.getString(R.string.room_followerror),2000);	
	}
	@Override
	public void onResponse(HttpResponse2 response, int threadId) {
		if( response.isSuccess() ) {
			UShowHelper.showToast( activity.getString(R.string.attention_succ),Toast.LENGTH_LONG);
			activity.songInfo.isFriend=1;
			activity.refreshFollowState();
		} else {
			UShowHelper.showToast(response.resultDesc,Toast.LENGTH_LONG );
		}
	}

}

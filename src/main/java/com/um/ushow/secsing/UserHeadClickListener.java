/*
 * Per-row listener from ScoreListAdapter holding one ScoreItem; a tap opens that user's home page
 * with flag 1 unless the uid is 0 or the nickname equals the default outside name.
 */
package com.um.ushow.secsing;

import android.view.View;

import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.ScoreItem;
import com.um.ushow.main.PersonHomeActivity;
import com.ys.youshow.R;

class UserHeadClickListener implements View.OnClickListener{
	
	final ScoreListAdapter adapter;
	private final ScoreItem user;
	UserHeadClickListener(ScoreListAdapter pParam,ScoreItem user){
		this.adapter = pParam;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		if(user.uid != 0L && !adapter.context.getString(R.string.default_username_outside).equals(user.nickname)){//判断是否为默认用户，如果是默认用户，则没有点击事件；
            //跳转到个人中心；
            UserInfo param = new UserInfo();
            param.setUid(user.uid);
            
            PersonHomeActivity.startWithFlag(adapter.context, param,1);
        }
	}

}

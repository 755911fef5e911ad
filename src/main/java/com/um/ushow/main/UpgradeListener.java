/*
 * Reacts to update-check status reports on the UShow screen by choosing which account prompt, if
 * any, to show. Some status pairs stop early. Otherwise a temporary user or visitor without a
 * username gets the invite-code registration dialog, and a non-visitor whose uid differs from the
 * one last saved by GuideManager may get a set-username dialog. Pending requests are refreshed,
 * when content is visible, only if no dialog was shown.
 */
package com.um.ushow.main;

import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.RegisterWithInviteCodeDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.upgrade.UpdateCallback;
import com.ys.youshow.R;

class UpgradeListener implements UpdateCallback {
	final UShow show;
	
	UpgradeListener(UShow show) {
		this.show = show;
	}
	
	@Override
	public void onUpdateStatus(int statusType, int status) {
		UShowApp app = UShowApp.getInstance();
		// statusType 0 with status 3 or 4, and statusType 2 with any status, return without
		// prompting; statusType 0 with status 2 calls updateMoreDot first and then continues.
		if(statusType == 0) {
			if(status == 2) {
				show.updateMoreDot();
			} else if(status == 4 || status == 3) {
				return;
			}
		} else if(statusType == 2) {
			return;
		}
		
		if (app.isTemporaryUser() || app.isVisitor()){
			UserInfo mInfo = app.getUserInfo();
			if (!mInfo.hasUsername()) {
				
				RegisterWithInviteCodeDialog registerDialog = new RegisterWithInviteCodeDialog(show);
				registerDialog.show();
				return;
			}
		}
		
		if(!app.isVisitor()){
			//"游客"不提示设置用户名弹窗
			long tipedUserId = GuideManager.getPreumid(show);
			long nowUserId = app.getUid();
			
			// The uid is saved before any further check, so the set-username dialog can appear at
			// most once per change of uid, even when no dialog ends up shown.
			if(tipedUserId!=nowUserId){
				GuideManager.savePreumid(show, nowUserId);
				
				if(app.isTemporaryUser()){
					
					final UserInfo mInfo = app.getUserInfo();
					
					//当前给用户设置了第一次用户名（弹窗只弹一次）
					if(!TextUtils.isEmpty(mInfo.getNickname())){
						
						String msg = String.format(show.getString(R.string.setusername_tip_livehall_htmltext),
								app.getUserInfo().getUsername(),app.getUserInfo().getNickname());
						
						
						SetUserNameDialog nameDialog = new SetUserNameDialog(1, show
								,msg, null, new ConfirmClickListener(this), false);
						nameDialog.setLeftListener(new SetUserNameClickListener(this));
						nameDialog.setOldUserLoginVisible(true);
						nameDialog.show();
						return;
					}
					
				}
			}
		}
		
		if(show.isContentVisible()) {
			show.refreshPendingRequest();
		}
	}
}

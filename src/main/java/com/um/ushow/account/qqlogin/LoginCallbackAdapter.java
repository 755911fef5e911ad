/*
 * Bridges QqLogin's results into ThirdPartyLogin. Cancel, error and failure go to its post
 * methods, while success sends a partner-registration request with ThirdPartyLogin as the packet
 * callback.
 */
package com.um.ushow.account.qqlogin;

import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

class LoginCallbackAdapter implements LoginCallback {

    final ThirdPartyLogin loginManager;

    LoginCallbackAdapter(ThirdPartyLogin loginManager) {
        this.loginManager=loginManager;
    }

    @Override
    public void onCancel(int loginType) {
        loginManager.postCancel(loginType);
    }

    @Override
    public void onSuccess(int loginType, UserInfo userInfo,String accessToken) {
        loginManager.showProgress(loginManager.activity.getString(R.string.login_wait));
        String type = "";
        // Only type 1 maps to the partner name "qq"; any other type is sent with an empty name.
        switch (loginType) {
        case 1:
            type = "qq";
            break;
        default:
            break;
        }
        // Stored on the manager because LoginSuccessTask reads the token from there.
        loginManager.accessToken =accessToken;
        // The returned id is kept so that closing the cancelable dialog before a reply can report
        // it to the request manager.
        loginManager.pendingRequestId = loginManager.app.getRequestManager().requestRegPartner(loginManager,userInfo.getUsername(),userInfo.getNickname(),userInfo.getSex(), userInfo.getHeadUrl(),type,loginManager.accessToken,loginType);
    }

    @Override
    public void onError(int loginType, int result, String msg) {
        loginManager.postError(loginType,result,msg);
    }

    @Override
    public void onFailure(int loginType, int result, String msg) {
        loginManager.postFailure(loginType,result,msg);
    }
}

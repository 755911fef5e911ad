/*
 * Public entry point for third-party login. loginWith starts a provider whose results come back
 * through LoginCallbackAdapter. After provider success, onResponse or onStatus decide the final
 * outcome of the registration request. Each outcome reaches the caller's listener through a task
 * posted on a Handler, and each task first closes the cancelable progress dialog.
 */
package com.um.ushow.account.qqlogin;

import android.app.Activity;
import android.os.Handler;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.ys.youshow.R;

import java.util.Random;

public class ThirdPartyLogin implements PacketCallback {
	Activity activity;

	LoginCallback listener;

	/**
	 * Bound to the constructing thread's Looper, so the posted tasks run on that thread and it
	 * must have a Looper.
	 */
	private Handler handler=new Handler();

    private LoadingDialog progressDialog;

	UShowApp app = UShowApp.getInstance();

    private LoginCallback adapter=new LoginCallbackAdapter(this);

    public ThirdPartyLogin(Activity activity, LoginCallback listener) {
		this.activity=activity;
		this.listener=listener;
	}

    /**
     * LoginSuccessTask takes the token from the accessToken field set by LoginCallbackAdapter;
     * with no listener nothing is posted.
     */
    private void postSuccess(int type, UserInfo userInfo,String accessToken) {
        if(listener!=null) {
            handler.post(new LoginSuccessTask(this,type,userInfo));
        }
    }

	void postError(int loginType, int result, String msg) {
		if(listener!=null) {
			handler.post(new LoginErrorTask(this,loginType,result,msg));
		}
	}

	/**
	 * Appends six random digits to the prefix from resources, each 0 to 8 because nextInt(9)
	 * excludes 9, so a result is the prefix plus something like "305817".
	 */
	public static String randomNickname() {
		String nickname = UShowApp.getInstance().getString(R.string.temp_nickname_begin);
		Random rand = new Random();
		for (int i = 0; i < 6; i++) {
			nickname += rand.nextInt(9);
		}
		return nickname;
	}

    final void postCancel(int loginType) {
        if(listener!=null) {
            handler.post(new LoginCancelTask(this,loginType));
        }
    }

	final void postFailure(int loginType, int result, String msg) {
		if(listener!=null) {
			handler.post(new LoginFailureTask(this, loginType, result, msg));
		}
	}

    /**
     * Dismissing also fires CancelDismissListener, which acts only if a request id is still
     * pending.
     */
    protected void dismissProgress() {
        if(progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

	/**
	 * Only type 1 starts a login, a QQ login with the shared adapter as callback; other values do
	 * nothing.
	 */
	public void loginWith(int type) {
		switch (type) {
		case 1:
			// qq登录
			new QqLogin(activity, adapter).login();
			break;
		default:
			break;
		}
	}

    String accessToken;
    /**
     * Id of the in-flight partner-registration request, or null when none is pending.
     */
    Integer pendingRequestId;
    @Override
    public void onStatus(int statusCode, String responseString, int requestId) {
        // Cleared before posting, so the dismissal done by the posted task finds nothing pending.
        this.pendingRequestId=null;
        postFailure(requestId,statusCode,responseString);
    }

    @Override
    public void onResponse(HttpResponse2 response, int requestId) {
        this.pendingRequestId=null;
        if(response.isSuccess()) {
            UserInfo userInfo = response.getUserInfo();
            // The reply counts as a login only with a security password, a nonzero uid and a
            // username. The password is copied into the signature before the user is made current,
            // saved and marked logged in.
            if(userInfo.getSecurityPassword() != null && 0 != userInfo.getUid() && userInfo.getUsername() != null) {
                userInfo.setDefault(false);
                userInfo.setSignature(userInfo.getSecurityPassword());
                app.getPrefs().setCurrentUser(userInfo);
                app.getPrefs().saveUser(userInfo);
                app.saveAccount(userInfo.getUsername(),userInfo.getUid(),userInfo.getSecurityPassword());
                app.setLoggedIn(true);

                postSuccess(requestId,userInfo,accessToken);
            } else {
                postError(requestId,-1, activity.getString(R.string.server_data_error)+" regpwd = "+ userInfo.getSecurityPassword()+"  userid="+userInfo.getUid()+" username="+userInfo.getUsername());
            }
        } else {
            postError(requestId,response.errorCode,response.resultDesc);
        }
    }

    protected void showProgress(String message) {
        dismissProgress();
        progressDialog= LoadingDialog.showLoading(activity, message);
        // Cancelable, unlike LoginBase's dialog; closing it early goes through
        // CancelDismissListener.
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new CancelDismissListener(this));
    }
}

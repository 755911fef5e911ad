/*
 * Reacts to the outcome of a QQ login for the hosting activity. Errors and failures only show a
 * toast, and a cancel does nothing. On success it finishes the activity, first opening the UShow
 * screen if asked, and may welcome the user by nickname.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.account.qqlogin.LoginCallback;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.UShow;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class QqLoginCallback implements LoginCallback {
    private final Activity activity;

    QqLoginCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * A cancel is silent and the activity stays open.
     */
    @Override
    public void onCancel(int reqCode) {
    }

    @Override
    public void onError(int reqCode, int resultCode, String message) {
        UShowHelper.showToast(
                UShowApp.getInstance().getString(R.string.qq_login_failed),
                Toast.LENGTH_LONG);
    }

    @Override
    public void onSuccess(int reqCode, UserInfo userInfo, String logId) {
        // The "toushow" extra, false when absent, decides whether UShow.start runs before finish.
        if (activity.getIntent().getBooleanExtra("toushow", false)) {
            UShow.start(activity, 0);
        }
        activity.finish();
        // The welcome toast, with the nickname formatted into it, is shown only when the setting
        // flag is 0.
        if (userInfo.getSettingFlag() == 0) {
            UShowApp app = UShowApp.getInstance();
            UShowHelper.showToast(String.format(
                    app.getString(R.string.qq_login_success_welcome),
                    userInfo.getNickname()), Toast.LENGTH_LONG);
        }
    }

    /**
     * Unlike onError, which reports a QQ login failure through the app-wide string, this reports a
     * missing network through the activity's string.
     */
    @Override
    public void onFailure(int reqCode, int resultCode, String message) {
        UShowHelper.showToast(activity.getString(R.string.net_not_found),
                Toast.LENGTH_SHORT);
    }
}

/*
 * Registers a username and password from a dialog, either by binding them to the current visitor
 * account or by creating a new account. submitRegister validates the input and shows a cancelable
 * wait dialog, then stores the pending request id. The request manager later calls onResponse or
 * onStatus, which clear that id and close the wait dialog. On success the account is saved and the
 * dialog closes. Dismissing the wait dialog early hands the still-pending id to the request
 * manager through RequestCancelOnDismissListener.
 */
package com.um.ushow.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.PromptPrefs;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.UShow;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.Random;

public class RegisterWithInviteCodeDialog extends BaseDialog2 implements PacketCallback {
    
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText inviteCodeEdit;
    private CheckBox showPwdCheckBox;
    

    /**
     * The runnables and the dismiss listener in this package read app, activity and requestId
     * directly.
     */
    UShowApp app = UShowApp.getInstance();
    private LoadingDialog waitDialog = null;
    UShow activity; 
    private String username;
    private String password;
    /**
     * Reset to an empty string on each submit; it is not read from inviteCodeEdit. That empty
     * value is what gets sent and later checked in onResponse.
     */
    private String inviteCode;
    
    
    public RegisterWithInviteCodeDialog(UShow act) {
        super(act);
        this.activity = act;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_registerwithinvitecode, null);
        contentView.findViewById(R.id.left_btn).setOnClickListener(this);
        contentView.findViewById(R.id.right_btn).setOnClickListener(this);
        contentView.findViewById(R.id.close_btn).setOnClickListener(this);
        usernameEdit = (EditText)contentView.findViewById(R.id.username_edit);
        passwordEdit = (EditText)contentView.findViewById(R.id.pwd_edit);
        inviteCodeEdit = (EditText)contentView.findViewById(R.id.invitecode_edit);
        
       
        showPwdCheckBox = (CheckBox) contentView.findViewById(R.id.showpwd_checkbox);
        // Links the checkbox to the password field so the helper can switch its visibility.
        UShowHelper.bindPasswordToggle(this.context, showPwdCheckBox, passwordEdit);
      
        setView(inflater.inflate(R.layout.dialog_registerwithinvitecode, null));
    }
    
    
    /**
     * Nothing is sent when validateLogin rejects the input. The fields are kept so onResponse can
     * save the account with the same username and password.
     */
    private void submitRegister() {
        username = usernameEdit.getEditableText().toString();
        password = passwordEdit.getEditableText().toString();
        inviteCode = "";
        if (UShowHelper.validateLogin(username, password)) {
            StatisticsReporter.logEvent3();
            waitDialog = LoadingDialog.showLoading(context, context.getString(R.string.register_wait));
            waitDialog.setCancelable(true);
            // Canceling the wait dialog before a reply arrives passes the pending request id to
            // the request manager.
            waitDialog.setOnDismissListener(new RequestCancelOnDismissListener(this));
            // request type 0: a guest account gets a username, 1: a new account is registered
            if (app.isVisitor()) {
                requestId = app.getRequestManager().requestBindUserSetting(this, app.getUid(), username, app.getUserInfo().getNickname(),
                        app.getToken(), UMSec.encrypt(password, null), inviteCode, app.getUserInfo().getSex(), 0);
            } else {
                requestId = app.getRequestManager().requestReg(this, username, UMSec.encrypt(password, null),
                        generateTempNickname(), 0, inviteCode, 1);
            }
        }
    }
    
  /**
   * Builds the nickname from a string resource prefix plus six random digits, each 0 to 8 because
   * nextInt(9) excludes 9.
   */
  private String generateTempNickname() {
        
        String temp = context.getString(R.string.temp_nickname_begin);
        Random rd = new Random();
        for(int i = 0; i < 6; i++) {
            temp += rd.nextInt(9);
        }
        
        return temp;
    }
    
    /**
     * Nulls the field after dismissing, so extra calls from both callbacks or from a dismiss do
     * nothing.
     */
    private void dismissWaitDialog() {
        if(waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
    
    /**
     * Non-null only while a request is in flight; it is cleared by both callbacks and by the wait
     * dialog's dismiss listener.
     */
    Integer requestId = null;
    
 
    @Override
    public void onStatus(int requestType, String desc, int status) {
        // Cleared before dismissWaitDialog so the dismiss listener does not treat the request as
        // still pending. Any status here is shown as a network failure.
        requestId = null;
        dismissWaitDialog();
        UShowHelper.showToast(context.getString(R.string.net_not_found), 0);
    }
    
    @Override
    public void onResponse(HttpResponse2 resp, int requestType) {
        requestId = null;
        dismissWaitDialog();
        if (resp.isSuccess()) {
            // Type 0 bound the visitor account, so the current uid is kept and only the user
            // info's status changes.
            if(requestType == 0) {
                app.saveAccount(username, app.getUid(), password);
                app.getUserInfo().setStatus(false);
                activity.setUserInfo(app.getUserInfo());
            } else if(requestType == 1) {
                UserInfo info = resp.getUserInfo();
                // A success with no user info saves nothing but still closes the dialog below.
                if(info != null) {
                    PromptPrefs pp = app.getPrefs();
                    info.setDefault(false);
                    pp.saveUser(info);
                    pp.setCurrentUser(info);
                    app.saveAccount(username, info.getUid(), password);
                    app.setLoggedIn(true);
                    activity.setUserInfo(info);
                }
                
            }
            dismiss();

            if (!TextUtils.isEmpty(inviteCode)) {
                StatisticsReporter.logEvent90(4);
                // The delay lets this dialog finish closing before the success prompt opens.
                handler.postDelayed(new ShowRegisterSuccessTipRunnable(this), 300);
            } else {
                StatisticsReporter.logEvent90(5);
            }
        } else {
            String emsg = resp.resultDesc;
            // Falls back to a generic failure string when the server sends no description, and the
            // dialog stays open for another try.
            String tmsg = TextUtils.isEmpty(emsg) ? activity.getString(R.string.setusername_failed) : emsg;
            UShowHelper.showToast(tmsg, 1);
        }
    }

    
    @Override
    public void onClick(View v) {
        if(contentView != null) {
            switch (v.getId()) {
                case R.id.left_btn:
                    submitRegister();
                    break;
                case R.id.close_btn:
                    StatisticsReporter.logEvent90(2);
                    dismiss();
                    break;
                case R.id.right_btn:
                    StatisticsReporter.logEvent90(3);
                    dismiss();
                    // Opens the login screen 300 ms after the dismiss. This case has no break, so
                    // it falls into the empty default.
                    handler.postDelayed(new BackToLoginRunnable(this), 300);
  
                default:
                    break;
            }
        }
    }
    

    @Override
    public void show() {
        super.show();
        StatisticsReporter.logEvent90(1);
        // Applied after super.show() so neither the back key nor an outside touch can dismiss the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}

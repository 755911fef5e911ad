/*
 * Splash screen that reads launch extras and an optional, possibly encrypted, JSON start
 * parameter, then drives startup through chained requests before routing to a room, the charge
 * screen, the login page or the main screen. Replies arrive in onResponse or onStatus keyed by
 * request id. Global config (100) leads to the second config request (102), which leads to partner
 * registration (101) when a full profile was supplied, or to autoLogin otherwise. Login results
 * become a loginStatus code, which handleLoginStatus acts on only once timeArrived is true.
 */
package com.um.ushow.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.PromptPrefs;
import com.um.ushow.UShowApp;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.Startlogo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.CryptoUtil2;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements PacketCallback{

	private String pendingPassword;
	/**
	 * From the stype extra: 1 opens roomId's chat room, 2 the charge screen, and any other nonzero
	 * value the main page; 0 defers to fType.
	 */
	private int startType;
	/**
	 * Read from the roomid extra only when startType is 1; a value of 0 there makes
	 * startTargetActivity open the main page instead.
	 */
	private long roomId;
	/**渠道来源的启动参数编码方式 **/
	private int startParamEnc;
	/***渠道来源的启动参数**/
	private String startParam;
	private boolean startEmbed;
	/***即时聊天会话的参数**/
	private String sessionId = "";
	/**
	 * Partner profile from the start parameters; tryLoginFromProfile registers with it only when
	 * authToken, nickname and username are all present.
	 */
	private String nickname;
	private String username;
	private String headUrl;
	private int gender;
	private String authToken;
	
	/**
	 * Fallback routing when startType is 0: 1 with a non-empty fParam opens that room id with exit
	 * flag 1, 2 the charge screen, and other nonzero values the main page.
	 */
	private int fType;
	private String fParam;
	/**
	 * When both are non-empty, autoLogin uses them instead of the stored account; together with
	 * thirdParam and sessionKey they are saved to prefs after a successful login.
	 */
	private String loginName;
	private String loginPassword;
	private String thirdParam;
	private String sessionKey;
	
	TextView waitingDotsView;
	Handler handler = new Handler();
	
	/**
	 * Gate for handleLoginStatus: no routing happens while it is false, whatever loginStatus
	 * holds.
	 */
	boolean timeArrived = false;
	/**
	 * Id of the outstanding login-type request, or null when there is none; cleared on every
	 * response and on non-config failures.
	 */
	private Integer pendingRequestId = null;
	/**
	 * Holds the global config request (id 100), going by the code rather than the name; -1 when
	 * there is none.
	 */
	private int autoLoginRequestId = -1;
	/**
	 * Holds the second config request (id 102); -1 when there is none.
	 */
	private int refreshRequestId = -1;

	public static final byte[] EMPTY_BYTES = new byte[0];

	private UShowApp app = UShowApp.getInstance();
	
//第一步获取全局配置，第2部获取登录信息，第3部利用登录信息登录 
	
	int loginStatus = 0;
	
	/**
	 * Set to 0 for username and password login and to 2 for visitor login, and passed to the
	 * request manager.
	 */
	private int loginType = 0;
	/**
	 * Passed to UShow.start from gotoMainPage.
	 */
	private int startMode = 0;



	/**
	 * The chat server is set only when both IP and port are present, and the same pair is copied
	 * into AppConfig; apiHost is replaced only when the config supplies one.
	 */
	private void applyGlobalConfig(GlobalConfigParser mGlobalConfig) {
		if (mGlobalConfig != null) {
			if (mGlobalConfig.csIp != null && mGlobalConfig.csPort != null) {
				try {
					UShowApp.getInstance().getRoomClient().setChatServer(mGlobalConfig.csIp, Integer.valueOf(mGlobalConfig.csPort));
				} catch (Exception e) {
					e.printStackTrace();
				}
				AppConfig.imIp = mGlobalConfig.csIp;
				AppConfig.importPort = Integer.valueOf(mGlobalConfig.csPort);	
			}
			if(mGlobalConfig.apiHost != null)
			{
				AppConfig.apiHost = mGlobalConfig.apiHost;
			}
		}
	}
	
	
	/**
	 * Null or empty input is ignored. With enc 1 the string is decrypted: a null or empty result
	 * stops parsing, while a thrown exception leaves the raw string to be parsed. If the text is
	 * not valid JSON, nothing is parsed and initGlobalParams is not called.
	 */
	private void parseStartParam(String startParams, int enc){
		String decripedParam = startParams;
		if (startParams == null || startParams.length() <= 0) {
			return;
		}
		
		if(enc == 1)//1-加密、0-不加密
		{
			try {
				byte[] retBt = CryptoUtil2.decrypt(EMPTY_BYTES, startParams);
				if(retBt != null && retBt.length >0){
					decripedParam = new String(retBt);
				}
				else{
					decripedParam = "";
				}
			} catch (Exception e) {
			}
		}
		
		if(decripedParam.length()<=0){
			return;
		}
		try{
			JSONObject jsonPref = new JSONObject(decripedParam);
			if(jsonPref != null)
			{
				parseJsonParams(jsonPref);
			}
		}catch(Exception ex){
		}
		
	}


	/**
	 * Copies each key that is present into its field, then passes the appid values to
	 * AppUtil.initGlobalParams. Any exception on the way, such as a type mismatch in getInt, is
	 * logged and initGlobalParams is called with a null appid and id 0; fields copied before the
	 * exception keep their values.
	 */
	private void parseJsonParams(JSONObject jsonPref) {
		try
		{
			if(jsonPref != null)
			{
				if(jsonPref.has(""))
				{
					sessionId = jsonPref.getString("");
				}
				if(jsonPref.has("nickname"))
				{
					nickname = jsonPref.getString("nickname");
				}
				if(jsonPref.has("username"))
				{
					username = jsonPref.getString("username");
				}
				if(jsonPref.has("headurl"))
				{
					headUrl = jsonPref.getString("headurl");
				}
				if(jsonPref.has("gender"))
				{
					gender = jsonPref.getInt("gender");
				}
				if(jsonPref.has("authtoken"))
				{
					authToken = jsonPref.getString("authtoken");
				}
				if(jsonPref.has("ftype"))
				{
					fType = jsonPref.getInt("ftype");
				}
				if(jsonPref.has("fparam"))
				{
					fParam = jsonPref.getString("fparam");
				}
				if(jsonPref.has(""))
				{
					loginName = jsonPref.getString("");
				}
				if(jsonPref.has(""))
				{
					loginPassword = jsonPref.getString("");
				}
				if(jsonPref.has(""))
				{
					thirdParam = jsonPref.getString("");
				}
				if(jsonPref.has(""))
				{
					sessionKey = jsonPref.getString("");
				}
				String appid="";
				
				if(jsonPref.has("appid"))
				{
					appid = jsonPref.getString("appid");
				}
				
				String md="";
				
				if(jsonPref.has(""))
				{
					md = jsonPref.getString("");
				}
				
				
				// appid is read as decimal first. If that fails, the first two characters are
				// dropped and the rest is read as hex, so "0x1F" gives 31. A value that fails both
				// ends in the outer catch.
				int appId = 0;
				if(appid != null && appid.length()>0){
					try{
						appId = Integer.parseInt(appid);
					}catch(Exception ex){
						appId = Integer.parseInt(appid.substring(2),16);
					}
				}
				
				LogUtil.log("sdk","ParseJsonParam = "+appid);
				AppUtil.initGlobalParams(this,appid,appId,sessionId,md);
				
			}
		}
		catch(Exception e)
		{
			LogUtil.log("sdk","Exception = "+e.toString());
			AppUtil.initGlobalParams(this,null,0,sessionId,null);			
		}		
	}

	


	/**
	 * Launch extras take priority: a nonzero startType decides the target, and fType from the
	 * start parameters is consulted only when startType is 0. Every branch without a specific
	 * target falls back to gotoMainPage. Callers finish this activity themselves.
	 */
	private void startTargetActivity() {
		if(startType != 0)
		{
			if(startType == 1 && roomId != 0)
			{
				Intent intent = new Intent(this,ChatRoomActivity.class);
				intent.putExtra("roomid", roomId);
				intent.putExtra("tabid", 0);
				startActivity(intent);
			}
			else if(startType == 2)
			{
				 startActivity(new Intent(this, ChargeCategoryActivity.class));
			}
			else {
				gotoMainPage();
			}
		}
		else{
			if(fType != 0)
			{
				if(fType == 1 && fParam != null && fParam.length() > 0)
				{
					// Unlike the startType room path, this one also passes exit 1.
					Intent intent = new Intent(this, ChatRoomActivity.class);
					intent.putExtra("roomid", Long.parseLong(fParam));
					intent.putExtra("tabid", 0);
					intent.putExtra("exit", 1);
					startActivity(intent);
				}
				else if(fType == 2)
				{
					startActivity(new Intent(this, ChargeCategoryActivity.class));
				}
				else {
					gotoMainPage();
				}
			}
			else{
				gotoMainPage();
			}
		}
	}


	/**
	 * Set once the partner registration (101) has replied or failed, so tryLoginFromProfile never
	 * sends it twice.
	 */
	private boolean loginAttempted = false;
	
	/**
	 * Sends the partner registration only when authToken, nickname and username are present and no
	 * attempt has finished yet. It returns whether the request was sent, so the caller falls back
	 * to autoLogin on false.
	 */
	private boolean tryLoginFromProfile() {
		boolean canLogin = false;
		if(authToken != null && nickname != null && username != null && !loginAttempted)
		{
			canLogin = true;
			pendingRequestId = app.getRequestManager().requestRegPartner(this, username, nickname, gender, headUrl, sessionId,authToken , 101);
		}
		return canLogin;
	}
	
	/**
	 * Uses the start-parameter loginName and loginPassword when both are non-empty, otherwise the
	 * stored account. With credentials it sends a password login; without them, loginMode 1 in
	 * prefs routes straight to status 9, and anything else sends a visitor login.
	 */
	final void autoLogin() {
		LogUtil.log("welcome", "autoLogin");
		
		String username = this.loginName;
		String password = this.loginPassword;
		if(loginName == null || loginName.length() <=0 || loginPassword == null || loginPassword.length() <= 0)			
		{
			username = app.getUsername();
			password = app.getPassword();			
		}
		
		if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			this.loginType = 0;
			
			pendingRequestId = app.getRequestManager().requestLogin(this, username, password, loginType);
		}else if (app.getPrefs().loginMode== 1){
			loginStatus = 9;
			handleLoginStatus();
		}else {
			this.loginType = 2;
		    pendingRequestId = app.getRequestManager().requestVisitorLogin(this, loginType);
		}
	}
	

	/**
	 * Any earlier config request id is handed to isEnabled(id, true) and dropped before the new
	 * request (id 100) is sent, so a retry from the error dialog leaves only one tracked id.
	 */
	final void requestGlobalConfig() {
		if(autoLoginRequestId != -1) {
			app.getRequestManager().isEnabled(autoLoginRequestId, true);
			autoLoginRequestId = -1;
		}
		autoLoginRequestId = app.getRequestManager().requestGlobalConfig(this, 100);
	}
	
	final void requestLoginInfo(){

		// Same replacement pattern as requestGlobalConfig, for the second config request with id
		// 102.
		if(refreshRequestId != -1) {
			app.getRequestManager().isEnabled(refreshRequestId, true);
			refreshRequestId = -1;
		}
		refreshRequestId = app.getRequestManager().requestSecSingCfg(this, 102);
	}
	
	/**
	 * 显示启动界面的 背景图片
	 */
	
	private void showStartLogo(){
		// Uses the cached image of the current start logo when its file exists; otherwise it shows
		// the bundled welcome background and starts an async load of the logo URL. With no start
		// logo the bundled background is shown.
		Startlogo startlogo  = app.getGiftState().getCurrentStartLogo();
		ImageView ivShow = (ImageView) findViewById(R.id.image_iv);
		if(startlogo != null && ivShow != null){
			String path = ImageWorker.getInstance().findCachedFilePath(startlogo.imgurl);
			if(path != null && FileUtil.isFileExists(path))
			{
				ivShow.setImageBitmap(BitmapUtil.decodeFile(path));
				ivShow.invalidate();
			}
			else{
				ivShow.setImageResource(R.drawable.welcome_bg);
				ImageWorker.getInstance().loadImageAsync(startlogo.imgurl, null);
			}
		}
		else{
			ivShow.setImageResource(R.drawable.welcome_bg);
		}
	}
	
	
	/***
	 * 由 timer 和 登录的时间点 调度
	 */
	final void handleLoginStatus() {
		LogUtil.log("welcome", "bTimeArrival = " + timeArrived + " mLoginStatus="+ loginStatus);
		// Does nothing while finishing, before timeArrived, or while loginStatus is 0, so it can
		// be called after every reply and by the timer.
		if (!isFinishing() && timeArrived && loginStatus != 0) {
			if (loginStatus == 9) {
				gotoMainPage();
				finish();
			} else if (loginStatus == 6) {
				// go to live page.
				app.setLoggedIn(true);
				startTargetActivity();
				finish();
			} else if (loginStatus == 2 || loginStatus==3) {
				loginType = 2;
				pendingRequestId = app.getRequestManager().requestVisitorLogin(this, loginType);
				
			} else if(loginStatus == 5 || loginStatus == 4) {
				//to login page.
				LoginActivity.start(this, true, 0);
				finish();
			} else {
				String message = getString(R.string.net_error_retry_login);
				if(loginStatus == 7)
				{
				message  = getString(R.string.net_no_retry_login);
				}
				PromptDialog dlg = new PromptDialog(this,message , true);
				dlg.setButtonTexts(getString(R.string.retry), getString(R.string.cancel));
				dlg.setLeftListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dlg.setRightListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				});
				dlg.show();
			}
		}

	}
	
	/***
	 * 显示 全局配置 获取失败的 对话框
	 */
	private void showConfigErrorDialog(){
		// Retry sends the global config request again; cancel finishes the activity.
		String message = getString(R.string.net_error_retry_login);
		PromptDialog dlg = new PromptDialog(this,message , true);
		dlg.setButtonTexts(getString(R.string.retry), getString(R.string.cancel));
		dlg.setLeftListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			  requestGlobalConfig();
			}
		});
		dlg.setRightListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});
		dlg.show();
	}
	
	
	/***
	 * 显示 登录失败的 对话框
	 */
	private void showLoginErrorDialog(){
		// Retry sends only the second config request (102) again, since this dialog follows only
		// after the global config succeeded; cancel finishes the activity.
		String message = getString(R.string.net_error_retry_login);
		PromptDialog dlg = new PromptDialog(this,message , true);
		dlg.setButtonTexts(getString(R.string.retry), getString(R.string.cancel));
		dlg.setLeftListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestLoginInfo();
			}
		});
		dlg.setRightListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});
		dlg.show();
	}
	
	
	private void gotoMainPage() {
		// The launch count is incremented before it is read, so the check includes this launch: at
		// 1 NewFuncShowActivity opens, and after that the login page or UShow, depending on login
		// state.
		GuideManager.incrementStartAppCount(this);
		if(GuideManager.getStartAppCount(this) == 1) {
        	startActivity(new Intent(this, NewFuncShowActivity.class));
        } else {
        	if(!app.isLoggedIn()) {
				LoginActivity.start(this, true, 0);
			}else {
					UShow.start(this, this.startMode);
			}
        }
	}

	@Override
	public void onStatus(int status, String reason,int requestId) {
		// Failures of config (100) and second config (102) clear their ids and show the matching
		// retry dialog. A partner registration (101) failure marks the attempt and falls back to
		// autoLogin. Any other failure becomes loginStatus 7 for status -1000, or 1 otherwise.
		if(requestId == 100)
		{
			autoLoginRequestId = -1;
			showConfigErrorDialog();
		}
		else if(requestId ==101 ){
			loginAttempted = true;
			autoLogin();
		}
		else if(requestId == 102){
			refreshRequestId = -1;
			showLoginErrorDialog();
		}
		else{
			pendingRequestId = null;
			if(status == -1000){
				loginStatus = 7;
			}
			else{
				loginStatus = 1;
			}
			handleLoginStatus();
		}
	}

	@Override
	public void onResponse(HttpResponse2 response,int requestId) {
		// Cleared for every reply, including the config replies that never set it. The final
		// handleLoginStatus call has no effect while loginStatus is still 0, as after the two
		// config replies.
		pendingRequestId = null;
		if(requestId == 100)
		{
			autoLoginRequestId = -1;
			// A missing global config shows the retry dialog instead of going on to the second
			// request.
			if(response.getGlobalConfig() != null )
			{
				app.getGiftState().setGlobalConfig(response.getGlobalConfig());
				applyGlobalConfig(response.getGlobalConfig());
				UShowApp.getInstance().onConfigLoaded();
				requestLoginInfo();
			}
			else{
				showConfigErrorDialog();
			}
		}
		else if(requestId == 102){
			refreshRequestId = -1;
			// On success the second config is stored, dependent data is requested, and login
			// begins: partner registration when possible, otherwise autoLogin.
			if(response.getSecSingConfig() != null){
				app.getGiftState().setSecSingConfig(response.getSecSingConfig());
				//填充数据缓存
				app.getGiftState().requestConfigIfNeeded();
				if(tryLoginFromProfile())
				{
				}
				else{
				    autoLogin();					
				}
			}
			else{
				showLoginErrorDialog();
			}
		}
		else if (requestId == 3) {// 自己系统注册
			// Registration reply. Success saves the user with pendingPassword as signature and
			// account password and marks the app logged in (status 6). Failure toasts the server
			// message or a default and leads to the login page (status 5).
			if (!response.isSuccess()) {
				String msg = response.resultDesc;
				UShowHelper.showToast(
						TextUtils.isEmpty(msg) ? getString(R.string.register_failed)
								: msg, Toast.LENGTH_LONG);
				loginStatus = 5;
			} else {
				UserInfo loginUser = response.getUserInfo();
				loginUser.setDefault(false);
				loginUser.setSignature(this.pendingPassword);
				app.getPrefs().saveUser(loginUser);
				app.getPrefs().setCurrentUser(loginUser);
				app.saveAccount(loginUser.getUsername(), loginUser.getUid(), this.pendingPassword);
				app.setLoggedIn(true);
				loginStatus = 6;
			}
		}
		else if (requestId == 2) {// 本地自动登录
			// Success makes the returned user the current default user, with its timestamp as
			// session key (status 6); failure leads to the login page (status 4).
			if (response.isSuccess()) {
				UserInfo user = response.getUserInfo();
				user.setDefault(true);
				app.getPrefs().setCurrentUser(user);
				app.getPrefs().setLoginName("");
				app.getPrefs().setSessionKey(user.timestamp);
				loginStatus=6;
			} else {
				loginStatus=4;
			}
		}
		else if(requestId == 101){
			loginAttempted = true;
			if(response.isSuccess())
			{
				UserInfo loginUser = response.getUserInfo();	
				
				// Success is accepted only with a security password, a nonzero uid and a username;
				// otherwise, like a failure, it falls back to autoLogin.
				if (loginUser.getSecurityPassword() != null && 0L != loginUser.getUid() && loginUser.getUsername() != null) {
					loginUser.setDefault(false);
					loginUser.setSignature(loginUser.getSecurityPassword());
					app.getPrefs().saveUser(loginUser);
					app.getPrefs().setCurrentUser(loginUser);
					app.saveAccount(loginUser.getUsername(),loginUser.getUid(),loginUser.getSecurityPassword());
					app.setLoggedIn(true);
					// With neither flag set, a set-username dialog is shown and the method returns
					// before handleLoginStatus; the dialog's listener then sets status 6 and
					// routes.
					if(loginUser.getSettingFlag() == 0 && loginUser.getBindFlag() == 0)//用户没有绑定任何第三方账号
					{
						SetUserNameDialog nameDialog = new SetUserNameDialog(1002, this
								, "设置账号后，也可以使用用户名和密码登陆悠秀，现在去设置？", "", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										loginStatus = 6;
										handleLoginStatus();
									}
						}, true);
						nameDialog.show();
						return;
					}
					loginStatus = 6;
				}
				else {
					loginAttempted = true;
					autoLogin();
				}			
			}
			else{
				String msg = response.resultDesc;
				UShowHelper.showToast(
						TextUtils.isEmpty(msg) ? getString(R.string.register_failed)
								: msg, Toast.LENGTH_LONG);
				loginAttempted = true;
				
				autoLogin();
			}
		}
		else {
			// Any remaining request id is treated as a login reply.
			if (response.isSuccess()) {
				PromptPrefs prefs = app.getPrefs();
				UserInfo loginUser = response.getUserInfo();

				// A user reported online has its stored record cleared, and the app retries as a
				// visitor (status 2).
				if (loginUser.isOnline()) {
					prefs.clearUser();
					loginStatus = 2;
				} else {

					loginUser.setDefault(false);
					prefs.saveUser(loginUser);
					prefs.setCurrentUser(loginUser);

					// Start-parameter credentials are saved only when all four values are
					// non-empty.
					if (this.loginName != null && this.loginName.length() > 0
							&& this.loginPassword != null
							&& this.loginPassword.length() > 0
							&& this.thirdParam != null
							&& this.thirdParam.length() > 0
							&& this.sessionKey != null && this.sessionKey.length() > 0) {
						prefs.setPassword(loginPassword);
						prefs.setSessionKey(sessionKey);
						prefs.setThirdParam(this.thirdParam);
						prefs.setLoginName(loginName);
						prefs.setUid(loginUser.getUid());
						loginUser.setSignature(this.thirdParam);
					}
					
					loginStatus = 6;
					UShowApp.getInstance().getGiftState().requestUserInfo();

				}
			} else {
				// A failure of request id 1 gives status 3 and any other id status 2; both lead to
				// a visitor login.
				if(requestId == 1)
				{
					loginStatus = 3;
				}
				else{
					loginStatus = 2;
				}
			}
		}
		handleLoginStatus();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 8801 counts as login completion whatever the resultCode.
		if(requestCode == 8801)
		{
			loginStatus = 6;
			handleLoginStatus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		LogUtil.log("welcome", "onCreate");
		setContentView(R.layout.activity_welcome);
		this.startType = getIntent().getIntExtra("stype", 0);
		if(this.startType == 1) //直接去房间的类型
		{
			// roomid is read as an int extra and widened into the long field.
			this.roomId = getIntent().getIntExtra("roomid", 0);
		}
		this.startParamEnc = getIntent().getIntExtra("sparamenc", 0);
		this.startParam = getIntent().getStringExtra("sparam");
		this.startEmbed = getIntent().getBooleanExtra("sembed", false);
		// sessionId is nulled before parsing, so afterwards a non-null value means the start
		// parameters supplied one; AppUtil.globalMd is reset as well.
		sessionId = null;
		AppUtil.globalMd = null;
		if(startParam != null)
		{
			parseStartParam(startParam, startParamEnc);
		}			
		// With a session id and an existing login, a full partner profile lets startup continue so
		// it can be registered, and without one the activity jumps straight to the target. Without
		// a session id, an existing login skips the splash and opens UShow with mode 0.
		if(sessionId != null)
		{
			if(UShowApp.getInstance().isLoggedIn())
			{					
				if(authToken != null && nickname != null && username != null)
				{
					UShowApp.getInstance().setStartFlag(false);
				}
				else{
					UShowApp.getInstance().setStartFlag(false);
					// finish only schedules destruction, so startTargetActivity still launches its
					// target afterwards.
					finish();
		            startTargetActivity();
					return;
				}
			}
		}
		else{
			if(UShowApp.getInstance().isLoggedIn())
			{
				UShow.start(this, 0);
				finish();
				return;
			}
		}
		
		showStartLogo();
		
		AppUtil.createShortcutIfFirst(this);

		waitingDotsView = (TextView) findViewById(R.id.waiting_dots_tv);
		waitingDotsView.setText(".");
		// The dots animation starts after 300 ms and WelcomeTimeoutTask after 2000 ms, while the
		// config request goes out at once.
		handler.postDelayed(dotsAnimator, 300);
		handler.postDelayed(new  WelcomeTimeoutTask(this), 2000);
		requestGlobalConfig();
	}

	

	@Override
	protected void onDestroy() {
		// Removes the dots animation and hands every outstanding request id to isEnabled(id,
		// true), so no tracked id outlives the activity.
		handler.removeCallbacks(dotsAnimator);
		if (pendingRequestId != null) {
			app.getRequestManager().isEnabled(pendingRequestId, true);
			pendingRequestId = null;
		}
		if(autoLoginRequestId != -1) {
			app.getRequestManager().isEnabled(autoLoginRequestId, true);
			autoLoginRequestId = -1;
		}
		if(refreshRequestId != -1) {
			app.getRequestManager().isEnabled(refreshRequestId, true);
			refreshRequestId = -1;
		}
		super.onDestroy();
	}
	
	int dotStep = 1;
	String dotsText = "..........";
	/**
	 * A TypingAnimationTask given this activity; onCreate posts it after 300 ms and onDestroy
	 * removes it.
	 */
	Runnable dotsAnimator = new TypingAnimationTask(this);
}

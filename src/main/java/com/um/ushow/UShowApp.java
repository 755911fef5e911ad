package com.um.ushow;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.um.sec.UMSec;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.data.UserInfo;
import com.um.ushow.im.core.IMUIHandler;
import com.um.ushow.im.upload.ImageUploader;
import com.um.ushow.music.DownLoadService;
import com.um.ushow.music.DownloadBinder;
import com.um.ushow.room.catalog.GiftState;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.tcp.ResultCallback;
import com.um.ushow.tcp.TcpSocketManager;
import com.um.ushow.util.AppUtil;

import java.util.ArrayList;

/**
 * The Application: hands out the app-wide objects (each created once) and keeps the session
 * (current user, saved account, login state), whose lasting part lives in PromptPrefs.
 * Results of the chat/room connection are passed on to IMUIHandler.
 */
public class UShowApp extends Application implements ResultCallback, Application.ActivityLifecycleCallbacks {
	/**
	 * Set in onCreate; null before it runs.
	 */
	private static UShowApp instance;

	private ApiRequester requester;
	private TcpSocketManager roomClient;
	private GiftState giftState;
	private PromptPrefs prefs;
	private ImageUploader imageUploader;
	/** Chat notifications shown and not yet read; PersonEditActivity clears it at logout. */
	private int notifyCount;
	private WindowManager.LayoutParams floatLayoutParams;
	private DownLoadService downloadService;
	private ServiceConnection downloadConnection;

	private boolean loggedIn;
	private boolean pendingLogin;
	private boolean mainStarted;
	private String broadcastDraft;
	/** Activities created and not yet destroyed; setExitApp(true) finishes them. */
	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Started activities minus stopped ones; above 0 means some activity is visible.
	 */
	private int startedCount;

	public static UShowApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.readServerSetting();
		AppConfig.makeDirs();
		// Registered before any activity exists, so every activity is counted in activities and
		// startedCount.
		registerActivityLifecycleCallbacks(this);
		// sends the events recorded in earlier runs
		StatisticsReporter.startUploadService(this);
	}

	public ApiRequester getRequestManager() {
		if (requester == null) {
			requester = new ApiRequester(this);
		}
		return requester;
	}

	/** The chat/room connection; the chat server comes from the global config (setChatServer). */
	public TcpSocketManager getRoomClient() {
		if (roomClient == null) {
			roomClient = new TcpSocketManager(this);
			// The app itself receives the connection's results (onResult) and passes them to
			// IMUIHandler.
			roomClient.setListener(this);
		}
		return roomClient;
	}

	/** Gifts, pay types, start logos and the global and secsing configs the server sent. */
	public GiftState getGiftState() {
		if (giftState == null) {
			giftState = new GiftState(this);
			// The timestamps are loaded once, when the state is created.
			giftState.loadTimestamps();
		}
		return giftState;
	}

	public PromptPrefs getPrefs() {
		if (prefs == null) {
			prefs = new PromptPrefs(this);
		}
		return prefs;
	}

	/** The user's switches (tips, speech mode, auto update), kept in SharedPreferences. */
	public com.um.ushow.settings.UserSettings getSettings() {
		// A new UserSettings on each call; nothing is cached here.
		return new com.um.ushow.settings.UserSettings(this);
	}

	public void setNotifyCount(int count) {
		notifyCount = count;
	}

	/** Sends chat pictures (im/msg/ChatMsgActivity). */
	public ImageUploader getImageUploader() {
		if (imageUploader == null) {
			imageUploader = new ImageUploader();
		}
		return imageUploader;
	}

	/** The music download service while it is bound (startDownloadService), else null. */
	public DownLoadService getDownloadService() {
		return downloadService;
	}

	public void startDownloadService() {
		// Binds only once; a call while bound does nothing. downloadService stays null until
		// onServiceConnected runs, which happens later.
		if (downloadConnection == null) {
			downloadConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					downloadService = ((DownloadBinder) binder).getService();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					downloadService = null;
				}
			};
			DownLoadService.bindDownloadService(this, downloadConnection);
		}
	}

	public void stopDownloadService() {
		if (downloadConnection != null) {
			DownLoadService.unbindDownloadService(this, downloadConnection);
			// Clearing the connection lets startDownloadService bind again.
			downloadConnection = null;
			downloadService = null;
		}
	}

	/** The last download ended while no search screen is open: the service is let go. */
	public void onDownloadsFinished() {
		stopDownloadService();
	}

	/**
	 * Kept only for this run; it is not stored.
	 */
	private boolean firstSendNotified;

	public WindowManager.LayoutParams getFloatLayoutParams() {
		if (floatLayoutParams == null) {
			floatLayoutParams = new WindowManager.LayoutParams();
		}
		return floatLayoutParams;
	}

	@Override
	public void onResult(int cmd, int retCode, String retDesc, Object data) {
		// Data that is not Parcelable is passed on as null.
		IMUIHandler.getInstance().onPacketReceived(cmd, retCode, retDesc,
				data instanceof Parcelable ? (Parcelable) data : null);
	}

	/** The current user, or null before the first login. */
	public UserInfo getUserInfo() {
		return getPrefs().getUserInfo();
	}

	public long getUid() {
		UserInfo user = getUserInfo();
		// 0 stands for no user.
		return user == null ? 0 : user.getUid();
	}

	public String getUsername() {
		return getPrefs().getLoginName();
	}

	/** The saved password in the form login sends (UMSec.b of the typed one). */
	public String getPassword() {
		return getPrefs().getPassword();
	}

	/** The credential account requests send as "userpwd": the password, or a visitor's session key. */
	public String getToken() {
		String password = getPassword();
		// An empty password (a visitor) falls back to the session key. With both empty the token
		// is "".
		return TextUtils.isEmpty(password) ? getPrefs().getSessionKey() : password;
	}

	public void saveAccount(String username, long uid, String password) {
		PromptPrefs p = getPrefs();
		p.setLoginName(username);
		p.setUid(uid);
		// A null password is stored as "", which makes the account a visitor (isVisitor) and makes
		// getToken use the session key.
		p.setPassword(password == null ? "" : UMSec.b(password, username, null));
	}

	/** Lite mode: the user chose speech only when not on Wi-Fi, and the device is not on Wi-Fi. */
	public boolean isLiteMode() {
		// Reads the settings and the Wi-Fi state on every call.
		return getSettings().isNoWifiSpeechMode() && !AppUtil.isWifiConnected(this);
	}

	/** True once per run, for the first chat message the user sends. */
	public boolean shouldNotifyFirstSend() {
		boolean first = !firstSendNotified;
		firstSendNotified = true;
		return first;
	}

	/** A visitor has no saved account to log in with. */
	public boolean isVisitor() {
		return TextUtils.isEmpty(getPassword());
	}

	/** An account the server made by itself (not registered or logged in by the user). */
	public boolean isTemporaryUser() {
		UserInfo user = getUserInfo();
		return user != null && user.isDefault();
	}

	public boolean needSetUserName() {
		UserInfo user = getUserInfo();
		return user != null && user.getSettingFlag() == 0;
	}

	/** Text of the full-room broadcast being written, kept while its screen is closed. */
	public String getBroadcastDraft() {
		return broadcastDraft;
	}

	public void setBroadcastDraft(String text) {
		broadcastDraft = text;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** Logging in opens the chat connection and hands the session ticket to the requester. */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		if (loggedIn) {
			UserInfo user = getUserInfo();
			if (user != null) {
				// Without a current user no sign is set, and the chat login still goes out, with
				// uid 0.
				getRequestManager().setSign(user.timestamp);
			}
			getRoomClient().userLogin(getUid(), getToken(), 0);
		} else if (roomClient != null) {
			roomClient.logout();
		}
	}

	public boolean isPendingLogin() {
		return pendingLogin;
	}

	public void setPendingLogin(boolean pendingLogin) {
		this.pendingLogin = pendingLogin;
	}

	public void setStartFlag(boolean started) {
		mainStarted = started;
	}

	public boolean isInForeground() {
		return startedCount > 0;
	}

	/** After the global config arrived: fetch the start logos when the server has newer ones. */
	public void onConfigLoaded() {
		getGiftState().requestStartLogoIfNeeded();
	}

	/** true closes the app: every open activity is finished and the chat connection closed. */
	public void setExitApp(boolean exit) {
		// false does nothing.
		if (exit) {
			// Runs from the newest activity to the oldest. finish() does not shrink the list;
			// onActivityDestroyed removes each activity later.
			for (int i = activities.size() - 1; i >= 0; i--) {
				activities.get(i).finish();
			}
			if (roomClient != null) {
				roomClient.logout();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedCount++;
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Paired with onActivityStarted, so the count returns to 0 when nothing is visible.
		startedCount--;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}
}

package com.um.ushow.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.um.ushow.PromptPrefs;
import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.UserInfo;
import com.um.ushow.database.PushDao;
import com.um.ushow.database.RecordHolder;
import com.um.ushow.dialog.PushDialog;
import com.um.ushow.dialog.ScoreDialog;
import com.um.ushow.feed.FeedCountManager;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.PushNoticePacket;
import com.um.ushow.main.fragment.LiveHallFragment;
import com.um.ushow.settings.MoreActivity;
import com.um.ushow.upgrade.UpdateCheckTask;
import com.um.ushow.util.DateUtil;
import com.ys.youshow.R;

/**
 * The main screen after login: the hall (LiveHallFragment) in front of a menu that slides out from
 * the left, with the current user and the settings entry. On start it checks for an update
 * (UpgradeListener, which also prompts visitors and temporary users to set a username) and asks for
 * a push notice (PushDialog); while it is open it polls the feed counts (FeedCountManager); leaving it
 * first asks for a rating, once per user.
 */
public class UShow extends FragmentActivity implements View.OnClickListener, PacketCallback {
	private static final String HALL_TAG = "hall";

	/**
	 * Set in onCreate. onDestroy clears it only if no newer UShow has replaced it.
	 */
	public static UShow instance;

	SlidingView slidingView;
	private HallMainCallback keyListener;
	private final Handler handler = new Handler();

	/** Opens the main screen; one already open comes back to the front (onNewIntent). */
	public static void start(Context context, int mode) {
		Intent intent = new Intent(context, UShow.class);
		// CLEAR_TOP with SINGLE_TOP closes the screens above an open UShow and hands it the
		// intent, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_ushow);
		slidingView = (SlidingView) findViewById(R.id.main_view);
		findViewById(R.id.id_more).setOnClickListener(this);
		setUserInfo(UShowApp.getInstance().getUserInfo());
		// After a recreation the hall is already restored under its tag; this keeps it from being
		// added twice.
		if (getSupportFragmentManager().findFragmentByTag(HALL_TAG) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frament_view_container, new LiveHallFragment(), HALL_TAG).commit();
		}
		UpdateCheckTask.start(this, false, new UpgradeListener(this));
		// Polling stops in onDestroy.
		FeedCountManager.getInstance().startPolling();
		// The server picks the notice from what PushDao recorded: today's shows, the last notice and its shows.
		PushDao pushes = PushDao.getInstance(this);
		RecordHolder last = pushes.getLatest();
		// Today's count is keyed by the date as yyyy-MM-dd. With no recorded notice, the id and
		// its shows go as 0.
		UShowApp.getInstance().getRequestManager().requestPush(this, pushes.countDispNum(DateUtil.formatNow("yyyy-MM-dd")),
				last == null ? 0 : last.pushId, last == null ? 0 : last.dispNum, 0);
	}

	/** The push notice: PushDialog shows it (a text notice at once, one with a picture once it loads) and records it. */
	@Override
	public void onResponse(HttpResponse2 response, int tag) {
		PushNoticePacket packet = response.isSuccess() && response.packet instanceof PushNoticePacket
				? (PushNoticePacket) response.packet : null;
		// A dialog needs a live window, so a response that arrives while the screen is closing is
		// dropped.
		if (packet != null && packet.notice != null && !isFinishing()) {
			new PushDialog(this, packet.notice).showIfImagePush();
		}
	}

	@Override
	public void onStatus(int status, String message, int tag) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setUserInfo(UShowApp.getInstance().getUserInfo());
		// Runs after 300 ms; onDestroy drops it if the screen goes first.
		handler.postDelayed(new DelayedStartRunnable(this), 300);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed-start and refresh runnables, so none runs on a destroyed
		// screen.
		handler.removeCallbacksAndMessages(null);
		FeedCountManager.getInstance().stopPolling();
		// A newer UShow may already have set instance; only this screen's own reference is
		// cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Shows the user's name and coins in the menu. */
	public void setUserInfo(UserInfo user) {
		// With no user, the labels keep what they showed.
		if (user != null) {
			((TextView) findViewById(R.id.my_name)).setText(user.getNickname());
			((TextView) findViewById(R.id.my_gold)).setText(
					String.format(getString(R.string.my_gold_count), user.getBalance()));
		}
	}

	/** Whether a drag on the hall may open the menu (there is only a left one). */
	public void setMenuScrollable(boolean left, boolean right) {
		slidingView.setScrollable(left, right);
	}

	/** The hall's menu button: opens the menu when it is closed, else closes it. Returns whether it was open. */
	public boolean isMenuOpened() {
		boolean opened = slidingView.isMenuShowing();
		if (opened) {
			slidingView.show();
		} else {
			slidingView.showMenu();
		}
		return opened;
	}

	/** true while the hall shows (the menu is closed). */
	public boolean isContentVisible() {
		return !slidingView.isMenuShowing();
	}

	/** The tag of the screen in front: UShow shows only the hall. */
	public String getCurrentTab() {
		return HALL_TAG;
	}

	/** A web tab takes the keys while it shows (null gives them back). */
	public void setKeyListener(HallMainCallback listener) {
		keyListener = listener;
	}

	/** After a touch on a room list: the hall tells again whether its page lets the menu open. */
	public void refreshCurrentFragment() {
		Fragment hall = getSupportFragmentManager().findFragmentByTag(HALL_TAG);
		if (hall instanceof LiveHallFragment) {
			((LiveHallFragment) hall).updateMenuState();
		}
	}

	/** A downloaded update waits to be installed: a dot on the settings entry. */
	public void updateMoreDot() {
		findViewById(R.id.more_newfunc_dot).setVisibility(View.VISIBLE);
	}

	/** The gifts and the bag, loaded once the start prompts are over. */
	public void refreshPendingRequest() {
		handler.post(new RefreshRunnable(this));
	}

	/** The user keeps the given username for now: the menu shows it. */
	public void showSetUsernameTip() {
		setUserInfo(UShowApp.getInstance().getUserInfo());
		slidingView.showMenu();
	}

	/** Leaves the app: every screen closes and the chat connection ends. */
	public void handleBack() {
		UShowApp.getInstance().setExitApp(true);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu.
		if (slidingView.isMenuShowing()) {
			slidingView.show();
			return;
		}
		UShowApp app = UShowApp.getInstance();
		PromptPrefs prefs = app.getPrefs();
		long uid = app.getUid();
		// The rating dialog comes once per user and never after the user opted out; otherwise back
		// leaves at once.
		if (!prefs.isScoreNoPrompt() && !prefs.isUserNotified(uid)) {
			new ScoreDialog(this, new ChargeConfirmCallback(this, prefs, uid)).show();
		} else {
			handleBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key the web tab consumes does not reach the activity.
		if (keyListener != null && keyListener.onKeyEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_more) {
			// Opening settings clears the update dot.
			findViewById(R.id.more_newfunc_dot).setVisibility(View.GONE);
			startActivity(new Intent(this, MoreActivity.class));
		}
	}
}

package com.um.ushow.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.um.ushow.api.PacketCallback;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.ys.youshow.R;

/**
 * Base of the app's screens: the title bar (title, back, right menu), a loading dialog, the id of
 * the request in flight, and the reply hooks of PacketCallback, which close the loading dialog.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, PacketCallback {
	public static final String EXTRA_SOURCE = "source";
	public static final String EXTRA_TYPE = "type";
	/** The room's id, which is its host's uid. */
	public static final String EXTRA_ROOM_ID = "roomid";
	public static final String EXTRA_START_TIME = "starttime";
	public static final String EXTRA_FANS_COUNT = "fanscount";
	public static final String EXTRA_SOURCE_TYPE = "sourcetype";
	public static final String EXTRA_FAMILY_ID = "familyid";
	public static final String EXTRA_PHONE = "phone";

	protected TextView titleView;
	protected TextView rightButton;
	/**
	 * Null when no request is in flight. Subclasses set it, and any reply clears it.
	 */
	public Integer requestId;
	protected LoadingDialog loadingDialog;
	/** Where the screen was opened from, for the statistics (EXTRA_SOURCE). */
	protected int sourceId;
	protected boolean isFront;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the intent has no source.
		sourceId = getIntent().getIntExtra(EXTRA_SOURCE, 0);
	}

	/** Called by the subclasses after setContentView. */
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		rightButton = (TextView) findViewById(R.id.right_menu);
		// Screens without a right menu or back view simply do not get their listeners.
		if (rightButton != null) {
			rightButton.setOnClickListener(this);
		}
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Other clicks are left to subclasses, which must call super to keep back working.
		if (v.getId() == R.id.back) {
			onBackPressed();
		}
	}

	public void showLoading(String message) {
		// The earlier dialog is closed first; otherwise it would lose its only reference and stay
		// on screen.
		dismissLoading();
		loadingDialog = LoadingDialog.showLoading(this, message);
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestCode) {
		// Subclasses that override this must call super, or the loading dialog stays open and
		// requestId stays set.
		requestId = null;
		dismissLoading();
	}

	@Override
	public void onStatus(int status, String message, int requestCode) {
		requestId = null;
		dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFront is true only between onResume and onPause.
		isFront = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
	}
}

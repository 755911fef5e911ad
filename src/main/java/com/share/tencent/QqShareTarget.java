/*
 * Shares a link to QQ through the Tencent SDK. share packs the text, app name, link and first
 * image URL into a Bundle. A QqShareTask sends that Bundle on a new thread, and the result returns
 * through QqUiListener to handler and QqMessageHandler before reaching listener.
 */
package com.share.tencent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.share.ShareListener;
import com.share.ShareTarget;
import com.tencent.tauth.Tencent;
import com.tencent.utils.SystemUtils;
import com.ys.youshow.R;

import java.util.ArrayList;

public class QqShareTarget extends ShareTarget {
	Activity activity;
	/**
	 * Built with the object, so it binds to the constructing thread's Looper, which must exist;
	 * every listener callback runs on that thread.
	 */
	Handler handler = new Handler(new QqMessageHandler(this));
	ShareListener listener;
	Tencent tencent;

	public QqShareTarget(Activity activity, ShareListener listener) {
		this.activity = activity;
		this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		this.listener = listener;
	}

	private boolean startShare(Bundle bundle) {
		new Thread(new QqShareTask(this, bundle)).start();
		// True only means the thread started; success, error or cancel arrives later through
		// listener.
		return true;
	}

	@Override
	public boolean isAvailable(Context context) {
		return SystemUtils.checkMobileQQ(context);
	}

	@Override
	public boolean share(String title, String summary, String targetUrl, Bitmap bitmap, ArrayList<String> imageUrls) {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("appName", this.activity.getString(R.string.app_name));
		bundle.putString("targetUrl", targetUrl);
		// With no image URLs the imageUrl key is left unset.
		if ((imageUrls != null) && (imageUrls.size() > 0)) {
			bundle.putString("imageUrl", (String)imageUrls.get(0));
		}
		return startShare(bundle);
	}
}

/*
 * Shows a short download-completed toast through the hot-song fragment's activity whenever the
 * download-complete broadcast arrives. The fragment registers this receiver in its onCreate and
 * unregisters it in onDestroy.
 */
package com.um.ushow.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ys.youshow.R;

class DownloadToastReceiver extends BroadcastReceiver {
    final HotSongFragment fragment;

    DownloadToastReceiver(HotSongFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.um.ushow.DOWNLOAD_COMPLETE".equals(action)) {
        	Toast.makeText(fragment.activity, fragment.getString(R.string.toast_download_completed), Toast.LENGTH_SHORT).show();
        }
    }
}

package com.um.ushow.secsing;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.um.ushow.UShowApp;

/**
 * Codes 1, 2, 3 and 100 select the action. Code 100 arrives from SingDetailsTimerTask's timer
 * thread.
 */
class SingDetailsHandler extends Handler {
	final SingDetailsActivity activity;SingDetailsHandler(SingDetailsActivity activity){this.activity=activity;}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			activity.fetchFeedStatus(false);
			break;
		case 2:
			activity.updateProductionViews();
			activity.updateOperationViews();
			activity.setContentShown(true);
			activity.updateStatus(0);
			activity.contentLayout.setVisibility(View.VISIBLE);
			// Opens the score dialog only with a negative score, no bound phone, and no score
			// dialog already showing.
			if( activity.feedDetail!=null&& activity.feedDetail.production!=null && activity.feedDetail.production.score<0.0f
					&&! UShowApp.getInstance().isPhoneBound()
					&& (activity.scoreDialog==null||! activity.scoreDialog.isShowing()) ) {
				activity.showScoreDialog(1);
			}
			break;
		case 3:
			activity.fetchFeedStatus(true);
			if(!TextUtils.isEmpty(activity.feedId )) {
				// Owner and song ids come from the loaded production, so the reload needs both a
				// feed id and that detail.
				if( activity.feedDetail!=null&& activity.feedDetail.production!=null)
				activity.feedLoader.load(activity.feedId,activity.feedDetail.production.ownerId, activity.feedDetail.production.songId);
			}
			break;
		case 100:
			activity.updateProgress();
			break;
		}
	}
}

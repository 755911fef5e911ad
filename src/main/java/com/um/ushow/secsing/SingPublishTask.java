/*
 * Chains three requests through one callback: onResponse tells the steps apart by the step code
 * sent with each request. It starts the next request only after the previous one succeeded.
 * progress goes 0, 60, 90, 100 and is pushed to SingPublishActivity through updateProgress. A
 * failed reply, any onStatus call or an upload refused at once ends the chain with the failure
 * notification.
 */
package com.um.ushow.secsing;

import android.app.Notification;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.ShareRecord;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * Publishes one recording in three steps, one request at a time: the video upload, the cover
 * upload, then the song itself (/sing/client/send). The record's notification shows the progress;
 * a failure turns it into a tap-to-retry notification (SingPublishActivity restarts the task).
 */
public class SingPublishTask implements PacketCallback {
	/**
	 * Step codes sent with each request and handed back to onResponse and onStatus to say which
	 * reply arrived.
	 */
	private static final int UPLOAD_VIDEO = 1;
	private static final int UPLOAD_COVER = 2;
	private static final int SEND_SONG = 3;

	final ShareRecord songData;
	Notification notification;
	int progress;

	private String videoUrl;

	public SingPublishTask(ShareRecord songData) {
		this.songData = songData;
	}

	public void start() {
		progress = 0;
		SingPublishActivity.showNotification(this, UShowApp.getInstance().getString(R.string.publishing), 0);
		SingPublishActivity.updateProgress(this);
		// The video upload goes as upload type 4, and the cover later as type 2.
		upload(songData.filePath, UPLOAD_VIDEO, 4);
	}

	private void upload(String path, int step, int type) {
		UShowApp app = UShowApp.getInstance();
		// A return of -1 is treated as failure right away.
		if (app.getRequestManager().requestUploadFile(app.getUid(), path, false, this, step, type) == -1) {
			onFailed();
		}
	}

	private void onFailed() {
		SingPublishActivity.showNotification(this, UShowApp.getInstance().getString(R.string.publishfaied), 1);
	}

	private void setProgress(int progress) {
		this.progress = progress;
		SingPublishActivity.updateProgress(this);
	}

	@Override
	public void onResponse(HttpResponse2 response, int step) {
		// A null or unsuccessful reply gives a null node, which sends both upload steps to
		// onFailed.
		PhotoNode node = (response != null && response.isSuccess()) ? response.getPhotoNode() : null;
		if (step == UPLOAD_VIDEO && node != null) {
			// The upload reply carries the file's address as the node's title (sourceurl).
			videoUrl = node.title;
			setProgress(60);
			// The video address is kept in videoUrl because the final send needs it together with
			// the cover's node.
			upload(songData.coverUrl, UPLOAD_COVER, 2);
		} else if (step == UPLOAD_COVER && node != null) {
			setProgress(90);
			ApiRequester api = UShowApp.getInstance().getRequestManager();
			// The cover node's title is passed twice and its url once. The record's other fields
			// go as they are, with null in the one slot left open.
			api.requestSendSong(this, SEND_SONG, songData.decodedPath, songData.shareId, songData.chorusUid,
					node.title, node.title, node.url, videoUrl, songData.tips, songData.startTime,
					songData.duration, songData.title, songData.artist, null, songData.topicName,
					songData.workId, songData.userIds);
		} else if (step == SEND_SONG && response != null && response.isSuccess()) {
			setProgress(100);
			// On success the record's notification is removed by its rank.
			SingPublishActivity.cancelById(songData.rank);
			UShowHelper.showToast(UShowApp.getInstance().getString(R.string.publish_ok));
		} else {
			onFailed();
		}
	}

	@Override
	public void onStatus(int status, String message, int step) {
		// Any status report, whatever its code, counts as a failure of the current step.
		onFailed();
	}
}

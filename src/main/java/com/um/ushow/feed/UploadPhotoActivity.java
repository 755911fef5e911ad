/*
 * Reuses the dynamics publish screen for photo-only uploads. It hides the extra options, relabels
 * the title and send button, and on publish queues the chosen photos for a background upload.
 */
package com.um.ushow.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.um.ushow.data.PublishData;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class UploadPhotoActivity extends DynamicsPublishActivity {
	@Override
	protected void publish() {
		if (photoNodes != null && photoNodes.size() > 0) {
			// Each upload takes the next id from publishIdSeed. The data is added to
			// pendingNotifications before the upload task starts, and the screen then closes
			// without waiting.
			PublishData data = new PublishData(photoNodes, "", publishIdSeed++,
					1, 0, null);
			pendingNotifications.add(data);
			new PhotoUploadTask(this, data).start();
			UShowHelper.showToast(getString(R.string.beingupphoto), 500);
			finish();
		} else {
			UShowHelper.showToast(getString(R.string.nophoto), 2000);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.id_dynamodel).setVisibility(View.GONE);
		findViewById(R.id.id_asfamiliy).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(R.string.up_load);
		TextView t = (TextView) sendView.findViewById(R.id.id_send_tv);
		t.setText(getString(R.string.upload));
		// Removes the send button's compound icons so only the upload text shows.
		t.setCompoundDrawables(null, null, null, null);
	}
}

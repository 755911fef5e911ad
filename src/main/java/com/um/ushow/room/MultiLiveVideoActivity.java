/*
 * Shows the multi-player live video screen by setting the activity_multilivevideo layout as its
 * content.
 */
package com.um.ushow.room;

import android.app.Activity;
import android.os.Bundle;

import com.ys.youshow.R;

public class MultiLiveVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multilivevideo);
	}
}

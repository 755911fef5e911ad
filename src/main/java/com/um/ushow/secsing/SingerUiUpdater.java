/*
 * Hides the loading view and refreshes the list when the cached parser has at least one singer
 * tab. It then always requests the singer list, sending the cached timestamp, or 0 when nothing
 * was loaded.
 */
package com.um.ushow.secsing;

import android.view.View;

import com.um.ushow.UShowApp;
import com.ys.youshow.R;

class SingerUiUpdater implements Runnable{
	final SingerLoadTask task;

	SingerUiUpdater(SingerLoadTask pParam){
		this.task = pParam;
	}
	
	@Override
	public void run() {
		if ((this.task.activity.singerParser != null) && (this.task.activity.singerParser.mSingerTabList != null) && (this.task.activity.singerParser.mSingerTabList.size() > 0))
	      {
	        this.task.activity.findViewById(R.id.id_loading).setVisibility(View.GONE);
	        this.task.activity.refreshList();
	      }
	      UShowApp.getInstance().getRequestManager().requestSingerList(this.task.activity, SingerActivity.requestId, this.task.activity.singerParser == null ? 0L : this.task.activity.singerParser.mTimeStamp);
	}
}

/*
 * Reads the cached SingerListParser from the activity's cache file into singerParser, then posts
 * SingerUiUpdater on the activity's handler.
 */
package com.um.ushow.secsing;

import com.um.ushow.httppacket.SingerListParser;
import com.um.ushow.util.FileUtil;

class SingerLoadTask implements Runnable{
	final SingerActivity activity;

	SingerLoadTask(SingerActivity pParam){
		this.activity = pParam;
	}
	
	@Override
	public void run() {
		 this.activity.singerParser = ((SingerListParser)FileUtil.loadObject(this.activity.getCacheFilePath()));
		    this.activity.handler.post(new SingerUiUpdater(this));
	}
}

/*
 * Extends the base lyric parser. It loads a lyric file through the native media parser, remembers
 * its path, and finds which lyric line belongs to a playback timestamp. After a successful load,
 * it adjusts any line whose end time runs past the next line's start. resetLrc clears the path and
 * the loaded flag along with the base state.
 */
package com.um.ushow.secsing;

import android.graphics.Paint;

import com.um.lrc.LrcLine;
import com.um.lrc.LrcParser;
import com.um.media.UMMedia;

import java.io.File;
import java.util.ArrayList;

public class SecSingLrcParser extends LrcParser {
	protected String lrcPath = null;
	protected boolean loaded = false;

	public int findLineIndex(long curTs) {
		int size = mLrcLineList.size();
		int i = size - 1;
		
		int ascend	=  0;
		int middle	=  0;
		int descend = 	i;
		while( ascend <= descend ) {
			middle = (ascend + descend) /2;
			LrcLine line = mLrcLineList.get(middle);
			if( (line.getStartTs() <= curTs) && (line.getEndTs() > curTs) ) {
				return middle;
			} else if( line.getStartTs() > curTs ) {
				if( middle==0 || mLrcLineList.get(middle - 1).getEndTs() <= curTs ) {
					return middle;
				} else {
					descend	= middle - 1;
				}
			} else if( line.getEndTs() <= curTs ) {
				if( middle==descend ) {
					return size-1;
				} else {
					if( mLrcLineList.get(middle+1).getStartTs() > curTs ) {
						return middle + 1;
					} else {
						ascend = middle+1;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Each character width is rounded up before summing, so the total is never below the exact
	 * width sum; null or empty text gives 0.
	 */
	public int measureTextWidth(Paint paint, String text) {
		float sum = 0;
		if (null == text || text.length() <= 0) {
			return 0;
		} else {
			int l = text.length();
			float[] widths = new float[l];
			paint.getTextWidths(text, widths);
			for (int i = 0; i < l; i++) {
				sum += Math.ceil(widths[i]);
			}
		}

		return (int) sum;
	}

	/**
	 * Returns 1 only when the native parser returns 1 and produced at least one line; a missing
	 * path or a non-file path returns 0 without parsing.
	 */
	public int loadLrcFile(String filePath) {
		if( null != filePath ) {
			File file = new File(filePath);
			if( !file.exists() || !file.isFile() ) {
				filePath = null;
			}
		}
		int iRet	= 0;
		if( null != filePath ) {
			iRet = UMMedia.AudioLrcParser(filePath, null, this);
			if (1 == iRet && null != mLrcLineList && mLrcLineList.size() > 0) {
				lrcPath = filePath;
				loaded = true;
				adjustLineTimes();
			} else {
				iRet = 0;
			}
		}
		
		return iRet;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public ArrayList getLrcLines() {
		return mLrcLineList;
	}
	
	public boolean hasOnlyLrc() {
		if( null != mLrcLineList && mLrcLineList.size() > 0 ) { 
			return mLrcLineList.get(0).isOnlyLrc();
		}
		return false;
	}
	
	public String getLrcPath() {
		return lrcPath;
	}
	
	/**
	 * When the previous line ends after the current one starts, the overlap is passed to adjustTs,
	 * e.g. an end of 2100 and a start of 2000 give adjustTs(100).
	 */
	protected void adjustLineTimes() {
		LrcLine pre = null;
		int index = 0;
		while( null != mLrcLineList && mLrcLineList.size() > index ) {
			LrcLine cur	= mLrcLineList.get(index);
			++index;
			if(null != pre && pre.getEndTs() > cur.getStartTs()) { //上一行结束时间大于当前行开始时间，调整上一行的时间
				pre.adjustTs(pre.getEndTs() - cur.getStartTs());
			}
			pre	= cur;
		}
	}
	
	@Override
	public void resetLrc() {
		super.resetLrc();
		
		lrcPath = null;
		loaded = false;
	}

}

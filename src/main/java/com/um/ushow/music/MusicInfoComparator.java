/*
 * Orders songs alphabetically by their one-letter sort key and places "#" keys after all letters.
 * Two "#" keys compare equal.
 */
package com.um.ushow.music;

import com.um.ushow.data.MusicInfo;

import java.util.Comparator;

public class MusicInfoComparator implements Comparator {

	public int compareByInitial(MusicInfo mInfo1,MusicInfo mInfo2){
		// The result stays -2, which puts lhs first, when either song has no sort key.
		int result = -2;
		if(mInfo1.getSortLetters() != null && mInfo2.getSortLetters() != null){
			//所有以“#”开头的歌名排序在最后方
			if(mInfo2.getSortLetters().equals("#")){
				result = mInfo1.getSortLetters().equals("#") ? 0 : -1;
			}else if(mInfo1.getSortLetters().equals("#")){
				result = 1;
			}else{
				result = mInfo1.getSortLetters().compareTo(mInfo2.getSortLetters());
			}
		}
		return result;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByInitial((MusicInfo)lhs,(MusicInfo)rhs);
	}

}

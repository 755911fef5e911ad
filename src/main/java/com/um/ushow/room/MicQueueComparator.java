/*
 * Orders mic queue entries: those with position 2 come before all others, and within each group a
 * lower sortFlag comes first. Two entries with the same user id compare as equal. For example, an
 * entry with position 2 and sortFlag 1 sorts before one with position 0 and sortFlag 0.
 */
package com.um.ushow.room;

import com.um.ushow.data.MPListInfo;

import java.util.Comparator;

public class MicQueueComparator implements Comparator {
	final MicPopupWindow owner;

	public MicQueueComparator(MicPopupWindow owner){
		this.owner = owner;
	}
	
	public int compareMembers(MPListInfo o1, MPListInfo o2) {
		if (o1.userInfo.mUserId == o2.userInfo.mUserId) {
			return 0;
		}
		else if (o1.position == 2) {
			if (o2.position == 2) {
				int cmp = (o1.sortFlag < o2.sortFlag ? -1 : 1);
				return cmp;
			} else {
				return -1;
			}
		}
		else {
			if (o2.position == 2) {
				return 1;
			}
			else {
				int cmp = (o1.sortFlag < o2.sortFlag ? -1 : 1);
				return cmp;
			}
		}
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareMembers((MPListInfo) o1, (MPListInfo) o2);
	}
}

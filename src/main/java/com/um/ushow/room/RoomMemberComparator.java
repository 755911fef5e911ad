package com.um.ushow.room;

import com.um.ushow.data.RoomMember;

import java.util.Comparator;

/**
 * Order of the member list: the room owner (the sort key) first, then room managers, then richer
 * users; ties by uid, so different members never compare equal.
 */
class RoomMemberComparator implements Comparator<RoomMember> {
	private long ownerId;

	void setSortKey(long ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public int compare(RoomMember a, RoomMember b) {
		// The same uid compares equal, so a member matches itself in sorted sets and searches.
		if (a.mUserId == b.mUserId) {
			return 0;
		}
		if (a.mUserId == ownerId || b.mUserId == ownerId) {
			return a.mUserId == ownerId ? -1 : 1;
		}
		if (a.isRoomManager() != b.isRoomManager()) {
			return a.isRoomManager() ? -1 : 1;
		}
		if (a.mRichLv != b.mRichLv) {
			// Higher rich level first: levels 5 and 3 give -2, so the level 5 member sorts ahead.
			return b.mRichLv - a.mRichLv;
		}
		// No other pair is equal, so distinct uids never collapse in a sorted set.
		return a.mUserId < b.mUserId ? -1 : 1;
	}
}

/*
 * Mutable holder for a live room's display data, mostly public fields with setters. Beyond plain
 * storage, it derives screen orientation from screenType, looks up badge text by array position,
 * and picks a default selected seat when seat items are assigned.
 */
package com.um.ushow.data;

import android.text.TextUtils;

/**
 * 直播
 */
public class LiveRoomInfo {

	public String  topic;
	public String  cover;
	public BadgeNode[] badges;

	public SelectableItem[] seatItems;
	public StringPair[] sofaItems;

	public StringPair[] carItems;
	public ShareInfo[]  shareInfos;
	public String       shareTitle;

	public String  category;

    public String posterUrl;
	public long    hostId;
	public String  roomName;
	public int     viewers;
	public int     likes;
	public int     mode = 1;
	public boolean muted;

	public String  iconUrl;
	public boolean recording;

    public boolean locked;

	public int     rank;

	public String thumbUrl;
	public boolean living;
	public String tag;
	public String avatar;
	public int score;
	public int duration;
	public int fansCount;
	public int seatLevel;
	public int screenType;         // 1 横屏，2 竖屏
	public String galleryUrl;
	public String ownerName;
	public GameInfo gameInfo;
	public int micCount;
	public String announcement;
	public String coverUrl;
	public GuessTips statInfo;
	public String gameUrl;
	public String remark;
	
	public int maxSeats;
	public long startTime;
	public String description;
	public String extra;
	public long startTimeValue;
	/**
	 * A screenType other than 1 or 2, such as the default 0, makes both isPortrait and isLandscape
	 * return false.
	 */
	public boolean isPortrait() {
		return screenType == 2;
	}

	public boolean isLandscape() {
		return screenType == 1;
	}
	
	public SelectableItem selectedSeat;

	/**
	 * badgeKind is used as an array index and is not compared with BadgeNode.kind. With three
	 * badges, kinds 0 to 2 return their text, while 3 or -1 return null, as does a null or empty
	 * array.
	 */
	public String getBadgeText(int badgeKind) {
		if ((badges != null && badges.length > 0) && (badgeKind >= 0 && badgeKind < badges.length) ) {
			return badges[badgeKind].value;
		}
		return null;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
    }

	/**
	 * A seat already flagged as selected wins and ends the scan. Only if none is flagged and
	 * selectedSeat is still null does the first item with a non-empty value become selected and
	 * get flagged. A null or empty array leaves selectedSeat as it was.
	 */
	public void setSeatItems(SelectableItem[] seatItems) {
		this.seatItems = seatItems;

        if (this.seatItems != null && this.seatItems.length > 0) {
            for (SelectableItem item : this.seatItems) {
				if (item.isSelected()) {
					selectedSeat = item;
					return;
				}
            }

			// if nothing to be selected
			if (selectedSeat == null) {
				for (SelectableItem item : this.seatItems) {

					if (!TextUtils.isEmpty(item.value)) {
						this.selectedSeat = item;
						selectedSeat.setSelected(true);
						break;
					}
				}
			}
        }

    }

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setBadges(BadgeNode[] badges) {
		this.badges = badges;
	}
	public void setSofaItems(StringPair[] sofaItems) {
		this.sofaItems = sofaItems;
	}
	public void setCarItems(StringPair[] carItems) {
		this.carItems = carItems;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setViewers(int viewers) {
		this.viewers = viewers;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public void setMuted(boolean muted) {
		this.muted = muted;
	}
	public void setRecording(boolean recording) {
		this.recording = recording;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}

	public BadgeNode[] getBadges() {
		return badges;
	}
	public SelectableItem[] getSeatItems() {
		return seatItems;
	}
	public StringPair[] getSofaItems() {
		return sofaItems;
	}
	public StringPair[] getCarItems() {
		return carItems;
	}

	/**
	 * Returns startTimeValue, the field set by setStartTimeValue; the separate startTime field is
	 * not read here.
	 */
	public long getStartTime() {
		return startTimeValue;
	}

	public void setStartTimeValue(long timeValue) {
		this.startTimeValue = timeValue;
	}

	public void setLiving(boolean living) {
		this.living = living;
	}

	public boolean isLiving() {
		return living;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

    public void setExtra(String extra) {
        this.extra = extra;
    }

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setSeatLevel(int seatLevel) {
		this.seatLevel = seatLevel;
	}

	public void setMaxSeats(int maxSeats) {
		this.maxSeats = maxSeats;
	}
}

/*
 * Mutable holder for a room's details, filled through setters and read back through getters. It
 * covers ids, viewer count, display text, images, location, category, and the owner's gender,
 * avatar and VIP level. Most members only store or return a value. The exceptions are setGender,
 * which ignores one value, and notifyListener, which forwards an int to an optional IntCallback.
 * Some getters, such as those for start time, type and room picture, carry unused-warning
 * suppressions.
 */
package com.um.ushow.data;

public class RoomInfo {
	private long roomId;
	private int type;
	@SuppressWarnings("unused")
	private long startTime;
	private long ownerId;
	private long viewerCount;
	private int level;

	private String title;
	private String tag;
	private String cover;
	private String notice;
	private String roomPic;
	private int gender;
	private String avatar;
	private int vipLevel;
	private String labelText;
	private String labelUrl;
	private String roomName;
	
	private String category;
	private String subCategory;
	private String province;
	private String city;
	/**
	 * Optional; it is null until setListener is called, and notifyListener checks it before use.
	 */
	private IntCallback listener;

	@SuppressWarnings("unused")
	public long getRoomId() {
		return roomId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public void setListener(IntCallback listener) {
		this.listener = listener;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	@SuppressWarnings("unused")
	public long getOwnerId() {
		return ownerId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void setRoomPic(String roomPic) {
		this.roomPic = roomPic;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setViewerCount(long viewerCount) {
		this.viewerCount = viewerCount;
	}

	@SuppressWarnings("unused")
	public String getRoomPic() {
		return roomPic;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * A value equal to RoomState.STATE_IDLE (0) is ignored and the previous gender is kept, so
	 * once gender is nonzero this setter cannot reset it to 0. For example, setGender(2) followed
	 * by setGender(0) leaves 2.
	 */
	public void setGender(int gender) {
		if (gender != RoomState.STATE_IDLE) {
			this.gender = gender;
		}
	}
	
	@SuppressWarnings("unused")
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getViewerCount() {
		return viewerCount;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Does nothing when no listener is set. Otherwise it calls the listener directly on the
	 * caller's thread with the given value.
	 */
	public void notifyListener(int value) {
		if (listener != null) {
			listener.onValueChanged(value);
		}
	}

	public int getLevel() {
		return level;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@SuppressWarnings("unused")
	public long getStartTime() {
		return startTime;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@SuppressWarnings("unused")
	public int getType() {
		return type;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getCover() {
		return cover;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getNotice() {
		return notice;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTag() {
		return tag;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTitle() {
		return title;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	public String getCategory() {
		return category;
	}

	public void setLabelUrl(String labelUrl) {
		this.labelUrl = labelUrl;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public String getLabelText() {
		return labelText;
	}

	public String getLabelUrl() {
		return labelUrl;
	}

	public int getGender() {
		return gender;
	}
	
}

/*
 * Carries one family's listing data and the current user's role and join time in that family,
 * filled through setters and read through getters. writeToParcel flattens part of this state in a
 * fixed order for passing through a Parcel. toString builds a short readable summary.
 */
package com.um.ushow.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Family implements Parcelable{
	int order ; //排名
	long timestamp ; //创建时间
	public int familyId ;//家族id
	String name ;
	int grade ; //家族等级
	int memberCount ; //人数
	int maxMembers; //最大人数
	/**
	 * type starts at 1 rather than 0, so a Family whose setType is never called still reports type
	 * 1.
	 */
	int type = 1; //家族类型
	String leaderName ; //族长昵称
	String posterUrl ; //海报图标前缀
	String iconUrl ; // 图标前缀
	String announcement ; //公告
	String badgeUrl ; //勋章图标
	int level ; //勋章等级 
	int state ; //家族状态
	String intro ; //家族介绍
	String tag ; //家族标签
	private int myRole = 0 ;
	/**
	 * myRole and joinTime are private and change only through their setters. Other classes in this
	 * package can assign the package-private fields above directly.
	 */
	private long joinTime; //当前用户进入家族的时间
	public long getJoinTime() {
		return joinTime;
	}
	public void setMyRole(int myRole) {
		this.myRole = myRole;
	}
	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public int getMyRole() {
		return myRole;
	}
	public void setMaxMembers(int maxMembers) {
		this.maxMembers = maxMembers;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}
	public int getMaxMembers() {
		return maxMembers;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setBadgeUrl(String badgeUrl) {
		this.badgeUrl = badgeUrl;
	}
	public int getType() {
		return type;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getLeaderName() {
		return leaderName;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPosterUrl() {
		return posterUrl;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public String getAnnouncement() {
		return announcement;
	}
	public String getBadgeUrl() {
		return badgeUrl;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public int getLevel() {
		return level;
	}
	public int getState() {
		return state;
	}
	public String getIntro() {
		return intro;
	}
	public int getOrder() {
		return order;
	}
	public int getGrade() {
		return grade;
	}
	public String getTag() {
		return tag;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// String.format prints a null reference as "null" for each %s, so missing names or URLs do
		// not throw here.
		builder.append(String.format("家族名称: %s, 族长  %s,成员 %d, 徽记图: %s, 海报图: %s, 公告  %s",name,leaderName,memberCount,badgeUrl,posterUrl,announcement));
		return builder.toString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The parcel layout follows this write order, not the declaration order: timestamp, name,
		// memberCount, maxMembers, type, leaderName, posterUrl, iconUrl, announcement, badgeUrl,
		// level, state, intro, order, grade, tag. A reader must consume the values in exactly this
		// sequence. familyId, myRole and joinTime are not written, so they are not carried in the
		// parcel.
		dest.writeLong(timestamp);
		dest.writeString(name);
		dest.writeInt(memberCount);
		dest.writeInt(maxMembers);
		dest.writeInt(type);
		dest.writeString(leaderName);
		dest.writeString(posterUrl);
		dest.writeString(iconUrl);
		dest.writeString(announcement);
		dest.writeString(badgeUrl);
		dest.writeInt(level);
		dest.writeInt(state);
		dest.writeString(intro);
		dest.writeInt(order);
		dest.writeInt(grade);
		dest.writeString(tag);
	}
	/**
	 * Android finds CREATOR by this exact name when it rebuilds Family objects from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new FamilyCreator();


}

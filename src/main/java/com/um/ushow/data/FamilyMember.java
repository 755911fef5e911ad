/*
 * Extends the user record with a member's contribution score and in-family role, read from the
 * same JSON after the superclass constructor has parsed it.
 */
package com.um.ushow.data;

import org.json.JSONObject;

import com.um.ushow.httppacket.BasePacket;

public class FamilyMember extends UserInfo{
	private String score ; //家族贡献值
	private int familyType ; //个人的族内身份

	public FamilyMember() {

	}

	public FamilyMember(JSONObject json) {
		super(json);
		//获得userinfo中不存在的属性 
		try {
			this.setRemark(BasePacket.getString(json, "badge"));
			this.setFamilyType(BasePacket.getInteger(json, "familytype"));
			this.setScore(BasePacket.getString(json, "score"));
		} catch (Exception e) {
			
		}
	}

	public int getFamilyType() {
		return familyType;
	}

	public void setFamilyType(int familyType) {
		this.familyType = familyType;
	}

	/**
	 * 设置贡献值
	 */
	public void setScore(String score) {
		this.score = score;
	}
	
	/**
	 * 获得个人贡献值
	 */
	public String getScore() {
		return score;
	}

}

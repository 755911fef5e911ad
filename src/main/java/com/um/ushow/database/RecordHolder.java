package com.um.ushow.database;

/**
 * A push_message row (PushDao): its _id, the date shown, times shown that day and the push id. Tied
 * to the PushDao it was created for; the owner cannot be changed afterwards.
 */
public class RecordHolder {
	
	final PushDao owner;
	
	public RecordHolder(PushDao owner) {
		super();
		this.owner = owner;
	}

	public int id;
	
	public String pushDate;
	
	public int dispNum;
	
	public int pushId;

}

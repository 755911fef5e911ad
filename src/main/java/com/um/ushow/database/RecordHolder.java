package com.um.ushow.database;

/**
 * Row holder tied to the PushDao it was created for; the owner cannot be changed afterwards.
 */
public class RecordHolder {
	
	final PushDao owner;
	
	public RecordHolder(PushDao owner) {
		super();
		this.owner = owner;
	}

	public int type;
	
	public String text;
	
	public int count;
	
	public int status;

}

package com.um.ushow.data;

/**
 * A payment option of a pay type (paytypeoptionlist.php): amount in yuan.
 */
public class PayItem {
	public int id;
	public String title;
	public String description;
	public String feeId;
	/**
	 * Whole yuan, as the class says: 30 means 30 yuan.
	 */
	public int amount;

	public PayItem(int id, String title, String description, String feeId, int amount) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.feeId = feeId;
		this.amount = amount;
	}
}

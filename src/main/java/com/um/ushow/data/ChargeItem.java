/*
 * A plain holder of one pay type's values, filled by the constructor; every field is public and
 * can be changed later.
 */
package com.um.ushow.data;

/**
 * A pay type (paytypelist.php).
 */
public class ChargeItem {
	public int typeId;
	public int type;
	public String title;
	public String description;
	public String iconUrl;
	public String smallIconUrl;
	public String cardType;
	public int price;
	public int sendPrice;
	public String feeTips;
	public String chargeDesc;
	public int id;
	public String typeMark;
	public int showAgent;
	public int extraRate;
	public String extraText;
	/** Failed loads of the icon (ChargeCategoryActivity retries a few). */
	public int retryCount;

	/**
	 * Takes sixteen values in field order; retryCount is not among them and starts at 0. Many
	 * arguments share a type, so swapping two ints or two strings still compiles.
	 */
	public ChargeItem(int typeId, int type, String title, String description, String iconUrl,
			String smallIconUrl, String cardType, int price, int sendPrice, String feeTips,
			String chargeDesc, int id, String typeMark, int showAgent, int extraRate, String extraText) {
		this.typeId = typeId;
		this.type = type;
		this.title = title;
		this.description = description;
		this.iconUrl = iconUrl;
		this.smallIconUrl = smallIconUrl;
		this.cardType = cardType;
		this.price = price;
		this.sendPrice = sendPrice;
		this.feeTips = feeTips;
		this.chargeDesc = chargeDesc;
		this.id = id;
		this.typeMark = typeMark;
		this.showAgent = showAgent;
		this.extraRate = extraRate;
		this.extraText = extraText;
	}
}

/*
 * A plain holder of one card type's values, set once by the constructor in argument order and read
 * directly.
 */
package com.um.ushow.data;

/**
 * A recharge card type (rechargestype.php).
 */
public class CardOption {
	public int id;
	public String name;
	public String description;
	public String intro;
	public String category;

	public CardOption(int id, String name, String description, String intro, String category) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.intro = intro;
		this.category = category;
	}
}

/*
 * Holds the fields of the single list entry that PayRequest and OrderRequest serialize into the
 * curlst array. owner ties it to the PayRequest it belongs to.
 */
package com.um.payment.network.protocol.channel;

public class PayInfoBuilder {
	public String resList; // reslst
	public String listName;
	/**
	 * Has no setter, so it stays 0 unless assigned directly.
	 */
	public int reservedInt;
	public int resultRule;
	public String reservedText;
	public String reservedText2;
	public String reservedText3;

	final PayRequest owner;

	public PayInfoBuilder(PayRequest owner) {
		super();
		this.owner = owner;
		// The initial resList value is what goes out under the lstnam key unless a caller
		// overwrites the public field.
		resList = "reslst";
	}

	public void setResultRule(int resultRule) {
		this.resultRule = resultRule;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public void setReservedText(String reservedText) {
		this.reservedText = reservedText;
	}

	public void setReservedText2(String reservedText2) {
		this.reservedText2 = reservedText2;
	}

	public void setReservedText3(String reservedText3) {
		this.reservedText3 = reservedText3;
	}
}

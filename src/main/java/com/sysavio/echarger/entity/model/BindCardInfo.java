/*
 * Mutable holder for a card number and a user card ID, read and written only through plain getters
 * and setters.
 */
package com.sysavio.echarger.entity.model;

/**
 * 充电卡绑定
 */

public class BindCardInfo {
	private String	cardNumber;		/** 卡号 */
	private String	userCardID;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getUserCardID() {
		return userCardID;
	}

	public void setUserCardID(String userCardID) {
		this.userCardID = userCardID;
	}
}

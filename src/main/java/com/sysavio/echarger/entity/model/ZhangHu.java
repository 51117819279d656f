/*
 * Mutable pair of string amounts, a threshold and a hint threshold, read and written through
 * getters and setters with no parsing or checks.
 */
package com.sysavio.echarger.entity.model;

/**
 * 账户余额提醒额度设置
 */

public class ZhangHu {
	private String	moneyThreshold;		/** 阈额度 */
	private String	moneyHintThreshold;	/** 提醒阈额度 */

	public String getMoneyThreshold() {
		return moneyThreshold;
	}

	public void setMoneyThreshold(String moneyThreshold) {
		this.moneyThreshold = moneyThreshold;
	}

	public String getMoneyHintThreshold() {
		return moneyHintThreshold;
	}

	public void setMoneyHintThreshold(String moneyHintThreshold) {
		this.moneyHintThreshold = moneyHintThreshold;
	}
}

package com.sysavio.echarger.entity.model;

/**
 * 充值记录
 */

public class RechargeRecord {
	/**
	 * Date and amount are strings and must be parsed before any arithmetic or sorting.
	 */
	public String	cardNumber;		/** 充电卡号 */
	public String	serialNumber;	/** 充值流水号 */
	public String	datetime;		/** 充值日期 */
	public String	amount;			/** 充值金额 */
	public String	chargetype;		/** 充值类型 */
}

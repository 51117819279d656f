package com.sysavio.echarger.entity.model;

import java.io.Serializable;

/**
 * 充电订单
 */

public class PoleOrderInfo implements Serializable {
	public String	serialNumber;	/** 订单号 */
	public String	orderTime;		/** 下单时间 */
	public String	startTime;		/** 开始充电时间 */
	public String	chargeTime;		/** 充电时长 */
	public String	chargeQuantity;	/** 充电量（1/100 kWh） */
	public String	amount;			/** 金额（分） */
	public String	address;		/** 电站地址 */
	public String	stationname;	/** 电站名称 */
	public String	stationid;		/** 电站编号 */
	public String	isNeedPay;		/** 是否需要支付 YES/NO */
	public String	isPaid;			/** 是否已支付 YES/NO */
	public String	paymentType;	/** 支付方式 */
	public String	ce;				/** 碳减排量 */
}

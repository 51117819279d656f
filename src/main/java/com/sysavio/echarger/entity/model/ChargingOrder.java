package com.sysavio.echarger.entity.model;

/**
 * 充电 -> 正在充电
 */

public class ChargingOrder {
	/**
	 * Every field is a raw string, and power is in watts, so numeric use needs parsing.
	 */
	public String	power;			/** 功率（W） */
	public String	address;		/** 地址 */
	public String	orderPrice;		/** 价格 */
	public String	polesName;		/** 充电桩名称 */
	public String	polesCode;		/** 充电桩编码 */
	public String	stationid;		/** 电站ID */
	public String	stationname;	/** 电站名称 */
	public String	paymentType;	/** 支付方式 */
	public String	orderTime;		/** 订单时间 */
	public String	serialNumber;	/** 订单号 */
	public String	polesType;		/** 壁挂式或落地式 */

}

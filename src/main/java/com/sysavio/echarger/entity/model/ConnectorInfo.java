package com.sysavio.echarger.entity.model;

/**
 * 附近的电站充电桩列表/根据桩得电站列表
 */

public class ConnectorInfo {
	public String	polesName;			/** 桩名称 */
	public String	power;				/** 功率（W） */
	public String	polesCode ;			/** 桩编码 */
	public String	enabled;			/** 可用 */
	public String	reservable;			/** 可预约 */
	/**
	 * Flags use different encodings. isOnline, isLntelligent and isSupport use 1/2, isBook, isAC
	 * and isDC use 0/1, and isQRCode may also be null. Compare against these codes rather than
	 * treating them as booleans.
	 */
	public String	isOnline;			/** 是否在线 1在线 2离线 */
	public String	isTakeUp;			/** 是否被占用 */
	public String	isError;			/** 是否故障 */
	public String	isLntelligent;		/** 是否智能 1智能， 2 非智能 */
	public String	isBook;				/** 是否可预约 0 不可以，1 可以 */
	public String	isQRCode;			/** 是否扫码充电 null、 0非扫码充电 1扫码充电 */
	public String	isDynamic;			/** 是否有动态链接库 */
	public String	isSupport;			/** 是否支持电话充电 1支持，2不支持 */
	public String	longControl;		/** 是否长链接控制 */
	public String	isAC;				/** 是否交流接口 0不是，1是 */
	public String	isDC;				/** 是否直流接口 0不是，1是 */
	public String	priceRemark;		/** 套餐 */
}

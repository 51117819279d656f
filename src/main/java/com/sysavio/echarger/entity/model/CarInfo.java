package com.sysavio.echarger.entity.model;

import java.io.Serializable;

/**
 * 绑定车辆 -> 车辆信息
 */

public class CarInfo implements Serializable {
	/**
	 * Every field is a string, including capacity and the AC/DC flags. Serializable lets the whole
	 * object be passed along.
	 */
	public String	plateNumber;		/** 车牌号 */
	public String	vendorName;			/** 厂商名称 */
	public String	modelName;			/** 车辆型号 */
	public String	batteryCapacity;	/** 电池容量 */
	public String	userCarID;			/** 用户车辆ID */
	public String	isACAvailable;		/** 是否有交流接口 */
	public String	isDCAvailable;		/** 是否有直流接口 */
}

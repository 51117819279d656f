package com.sysavio.echarger.entity.model;

import java.io.Serializable;

/**
 * 查询电站信息 -> 电站信息
 */

public class StationInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized forms readable across compatible field changes.
	 */
	private static final long	serialVersionUID	= 1L;
	public String				stationName;		/** 站点名字 */
	public String				address;			/** 站点地址 */
	public String				openStatus;			/** 营业状态 */
	public String				openingHours;		/** 营业时间 */
	public String				phoneNumber;		/** 联系方式 */
	public String				distance;			/** 距离 */
	/**
	 * Flags use mixed encodings: isQRCode and reservable use 1/0, while support uses 1/2.
	 */
	public String				isQRCode;			/** 是否二维码充电 1支持 0不支持 */
	public String				company;			/** 运营商 */
	public String				contact;			/** 联系人 */
	public String				longitude;			/** 经度 */
	public String				latitude;			/** 纬度 */
	public String				totalDCs;			/** 总直流充电桩个数 */
	public String				totalACs;			/** 总交流充电桩个数 */
	public String				freeDCs;			/** 空闲直流充电桩个数 */
	public String				freeACs;			/** 空闲交流充电桩个数 */
	public String				reservable;			/** 是否可预约 1可预约 0不可预约 */
	public String				price;				/** 套餐价格 */
	public String				support;			/** 是否支持电话充电 1支持 2不支持 */
	public String				totalbmw;			/** 总共充电桩个数 */
	public String				stationCode;		/** 电站ID */
	public String				cityCode;			/** 城市编码 */

	/**
	 * isVasible is the only field with a default, so every instance starts not shown.
	 */
	public boolean				isVasible			= false;		/** 是否显示 */
}

package com.sysavio.echarger.entity.model;

import java.util.List;

/**
 * 桩信息
 */

public class StationPolesInfo {

	public String				stationCode;
	public String				openingHours;		/** 营业时间 */
	public String				phoneNumber;		/** 联系方式 */
	public String				price;				/** 套餐 */
	public String				support;			/** 是否支持电话充电 1支持 2不支持 */

	/**
	 * connectors is null until assigned; check it before iterating.
	 */
	public List<ConnectorInfo>	connectors;

}

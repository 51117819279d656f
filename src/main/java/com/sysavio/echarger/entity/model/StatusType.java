package com.sysavio.echarger.entity.model;

/**
 * 状态类型
 * 
 * 
 * @Description: 根据状态码获取相应信息
 */

public enum StatusType {

	/**
	 * Codes 0 to 5 are pile states, and 6 to 9 all read as unknown. Look up by code, not by
	 * constant name.
	 */
	Normal("0", "充电桩空闲中"),				// 空闲中

	ServerIsBusy("1", "充电桩充电中"),						// 充电中

	ChargerIsUsed("2", "充电桩已预约"),				// 已预约

	MobileRegistered("3", "充电桩空闲占位"),				// 空闲占位

	RegisterFailToNumIsNull("4", "充电桩故障"),		// 故障

	MobileNoRegister("5", "充电桩未连接"),						// 未连接

	SmsCodeErrer("6", "未知状态"),							// 未知状态
	
	LoginErrer("7", "未知状态"),					// 未知状态

	FavorateStationRepeat("8", "未知状态"),			// 未知状态
	
	QueryStationNotExists("9", "未知状态");			// 未知状态
	
	/**
	 * 状态
	 */
	private String	code;
	/**
	 * 状态描述
	 */
	private String	desc;

	/**
	 * 自定义类型构造函数
	 * 
	 * @param code
	 * @param desc
	 */
	private StatusType(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	/**
	 * 获取状态编码
	 * 
	 * @return
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 获取状态描述
	 * 
	 * @return
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * 根据状态编码获取对应状态描述信息
	 * 
	 * @param statusCode
	 * @return
	 */
	public static String getDescByCode(String statusCode) {
		// Null, empty or unlisted codes, such as "10", get the same text as codes 6 to 9, so
		// callers can't tell them apart.
		String rtnValue = "未知状态";
		if (statusCode == null || "".equals(statusCode))
			return rtnValue;
		StatusType[] types = values();
		for (StatusType type : types) {
			// There is no break, so the last match wins and codes must stay unique.
			if (statusCode.equals(type.code))
				rtnValue = type.desc;
		}
		return rtnValue;
	}
}

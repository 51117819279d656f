/*
 * Maps the string response codes the app receives to user-facing descriptions. Each constant pairs
 * one code with one description, and getDescByCode finds a description by scanning every constant.
 * All codes here are distinct, so constant order does not affect lookups.
 */
package com.sysavio.echarger.entity.model;

/**
 * 返回码类型
 * 
 * 
 * @Description: 根据返回码获取相应信息
 */

public enum ResponseCodeType {

	Normal("0000", "正常"),				// 正常

	ServerIsBusy("0001", "服务器繁忙"),						// 服务器繁忙

	ChargerIsUsed("0002", "正在连接中..."),				// 充电桩已使用

	ChargerPoleFail("0003", "充电桩充电启动请求失败"),				// 充电桩充电启动请求失败

	MobileRegistered("1001", "该手机号帐号已存在"),				// 该手机帐号已存在

	RegisterFailToNumIsNull("1002", "注册失败 手机号密码不能为空"),		// 注册失败

	MobileNoRegister("2021", "该手机账号 不存在"),						// 该手机帐号未注册

	SmsCodeErrer("2031", "短信验证码输入错误"),							// 短信验证码输入错误

	LoginErrer("2051", "登录密码错误"),					// 登录密码错误

	FavorateStationRepeat("3001", "已经是收藏场站不能重复收藏"),			// 场站已经收藏
	
	QueryStationNotExists("3021", "未找到相应充电站信息"),			// 查询站失败，未找到相应充电站信息
	
	CarModelErrer("3041", "车型不适配"),						// 车型不适配
	
	FavorateIsEmpty("3061", "收藏夹为空"),						// 收藏夹为空
	
	CardChargingError("4001", "充电卡当前状态无法进行充值"),			// 充值失败，充电卡当前状态无法充值
	
	CardNumNotExists("4011", "充电卡不存在"),						// 充值失败，充值卡不存在
	
	BindCardFail("4012", "充电卡绑定失败"),						// 绑定失败
	
	CardBindMobileErrer("4013", "手机号与充电卡关联不匹配"),			// 关联不匹配
	
	QueryBalanceErrer("4014", "查询余额失败" ),			// 查询余额失败
	
	QueryBalanceNot("4015", "账户余额不足,请充值！" ),			// 账户余额不足
	
	RechargeFail("4099", "夜间23:00~7:00，不提供充值服务"),				// 充值失败，夜间不提供充值服务
	
	HasUnpayOrder("5001", "有未支付的订单"),				// 有未支付的订单
	
	OrderNumErrer("5404", "未找到该订单号或该订单已结束充电"),				// 未找到订单或订单已结束充电
	
	DisableChargerNumError("6404", "无效的充电桩编码"),						// 无效的充电桩编码
	
	NotOnChargingError("7404", "当前未进行充电"),							// 当前未进行充电
	
	PayKeyErrer("9995", "Key不合法"),							// Key不合法
	
	InputParameterIsNull("9996", "请求参数为空"),					// 从app传过来的请求参数为空
	
	InputParameterError("9997", "请求参数格式不正确"),				// 从app传过来的请求参数格式不正确
	
	TokenErrer("9998", "登录超时,请重新登录"),					// 服务器与app间的Token不一致，意味着登录超时了
	
	ChargingInterval("0009", "充电间隔小于1分钟"),					// 充电间隔小于1分钟
	
	/**
	 * Code 9999 has its own description, which differs from the fallback getDescByCode returns for
	 * codes no constant holds.
	 */
	Unknown("9999", "未知异常");										// 系统未定义的其他错误

	/**
	 * 错误码
	 */
	private String	code;
	/**
	 * 错误信息描述
	 */
	private String	desc;

	/**
	 * 自定义异常类型构造函数
	 * 
	 * @param code
	 * @param desc
	 */
	private ResponseCodeType(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	/**
	 * 获取异常类型编码
	 * 
	 * @return
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 获取异常类型描述
	 * 
	 * @return
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * 根据异常编码获取对应异常描述信息
	 * 
	 * @param responseCode
	 * @return
	 */
	public static String getDescByCode(String responseCode) {
		// Null, empty and unmatched codes all return this fallback. Matching is exact string
		// equality, so "4015" finds QueryBalanceNot while "15" or " 4015" gets the fallback. The
		// loop does not stop at a match, so if two constants ever shared a code the later one
		// would win.
		String rtnValue = "系统未定义的错误！";
		if (responseCode == null || "".equals(responseCode))
			return rtnValue;
		ResponseCodeType[] types = values();
		for (ResponseCodeType type : types) {
			if (responseCode.equals(type.code))
				rtnValue = type.desc;
		}
		return rtnValue;
	}
}

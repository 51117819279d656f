/*
 * Holds the signed-in user's data as public string fields in one shared instance from getInstance,
 * which any caller can change. isLogin and hasUnpaymentOrder test userID and serialNumber for a
 * non-null, non-empty value.
 */
package com.sysavio.echarger.entity.model;

import android.annotation.SuppressLint;

/**
 * 用户登陆服务返回的信息
 */

public class User {
	public String	key;			/** app方公钥 */
	public String	token;
	public String	userID;			/** user ID(一般用在系统内部使用, 待定) */
	public String	username;		/** 用户名 */
	public String	realname;		/** 真实姓名 */
	public String	idCard;			/** 证件号码 */
	public String	mobilephone;	/** 手机号 */
	public String	cards;			/** 绑定充电卡 */
	public String	note;			/** 备注 */
	public String	serialNumber;	/** 未支付订单号 */
	public String	imgUrl;

	public String	lon;
	public String	lat;			/** lat（坐标经纬度Phone里有GPS） */
	public String	mail;
	public String	password;

	public static User getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the instance is created
	 * lazily and once, by JVM class initialization.
	 */
	private static class InstanceHolder {
		private static final User	instance	= new User();
	}

	@Override
	public String toString() {
		return "LoginResponse [username=" + username + ", realname=" + realname + ", mobilephone=" + mobilephone + ", cards=" + cards + ", note=" + note + "]";
	}

	@SuppressLint("NewApi")
	public boolean isLogin() {
		return userID != null && !userID.isEmpty();
	}
	
	@SuppressLint("NewApi")
	public boolean hasUnpaymentOrder() {
		return serialNumber != null && !serialNumber.isEmpty();
	}
}

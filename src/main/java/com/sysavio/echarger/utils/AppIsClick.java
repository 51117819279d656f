/*
 * A single static, mutable flag shared by every caller; it starts true.
 */
package com.sysavio.echarger.utils;

/**
 * 获取验证码按钮的防重复点击标志，倒计时结束后恢复
 */
public class AppIsClick {

	public static boolean mIsClick = true;
}

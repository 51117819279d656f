/*
 * Holds one object in a process-wide singleton, so one screen can set it and a later screen can
 * read it.
 */
package com.sysavio.echarger.utils;

/**
 * 在界面之间传递对象(扫码得到的充电桩信息)
 */
public class ObjectUtils {

	private static ObjectUtils instance = new ObjectUtils();

	private Object object;

	public static ObjectUtils getInstance() {
		return instance;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}

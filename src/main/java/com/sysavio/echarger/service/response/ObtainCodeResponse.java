/*
 * Returns a response code, a picCode and its uid, all held in private fields.
 */
package com.sysavio.echarger.service.response;

/**
 * 响应数据模板
 */

public class ObtainCodeResponse {
	private String responsecode;
	private String msg;
	private String picCode;
	private String uid;

	/**
	 * Accessors exist only for responsecode, picCode and uid, and each returns the stored value
	 * unchanged.
	 */
	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public String getPicCode() {
		return picCode;
	}

	public void setPicCode(String picCode) {
		this.picCode = picCode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

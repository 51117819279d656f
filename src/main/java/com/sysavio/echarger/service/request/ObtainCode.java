/*
 * Holds a phone number, a module identification, uid and picCode in private fields behind getters
 * and setters, unlike most request classes here, which use public fields.
 */
package com.sysavio.echarger.service.request;

public class ObtainCode {

	private String phone;
	private String moduleIdentification;//根据此标识验证短信验证码

	private String uid;
	private String picCode;
	

	/**
	 * Every setter overwrites its field without any checks, so null or empty values pass through
	 * unchanged.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getModuleIdentification() {
		return moduleIdentification;
	}

	public void setModuleIdentification(String moduleIdentification) {
		this.moduleIdentification = moduleIdentification;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPicCode() {
		return picCode;
	}

	public void setPicCode(String picCode) {
		this.picCode = picCode;
	}

}

/*
 * Gives a general reply for code checks: a result code, a message, the target phone, a graphic
 * code, a module identification with its uid, and an isClick flag. Each string field has a getter
 * and a setter that store values exactly as given.
 */
package com.sysavio.echarger.service.response;

public class Response {

	public String responsecode;
	public String msg;
	public String phone; // 验证码发往的手机号

	public String graphicVerificationCode;

	// 根据此标识验证短信验证码
	public String moduleIdentification;

	public String uid; // 验证码图片的唯一性标识

	/**
	 * This is a primitive boolean that defaults to false; it has no accessors, so callers read and
	 * write the field directly.
	 */
	public boolean isClick;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGraphicVerificationCode() {
		return graphicVerificationCode;
	}

	public void setGraphicVerificationCode(String graphicVerificationCode) {
		this.graphicVerificationCode = graphicVerificationCode;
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

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}
}

/*
 * Sends a phone number and password with the picCode, its uid, and the SMS code.
 */
package com.sysavio.echarger.service.request;

public class RegisterRequest {

	public String mobilePhone;
	public String password;
	public String uid;
	public String picCode;
	public String smsCode;
	public String source;
	public String version;


}

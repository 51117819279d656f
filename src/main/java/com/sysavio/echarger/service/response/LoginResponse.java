/*
 * Holds a login result code, userID and token, with plain accessors and a readable toString.
 */
package com.sysavio.echarger.service.response;

// 登录返回数据
public class LoginResponse  {
	public String responsecode;
	public String userID;
	public String token;

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Joins all three fields in a bracketed form; a null field prints as the word null, for
	 * example "responsecode=null".
	 */
	@Override
	public String toString() {
		return "LoginResponse [responsecode=" + responsecode + ", userID="
				+ userID + ", token=" + token + "]";
	}

}

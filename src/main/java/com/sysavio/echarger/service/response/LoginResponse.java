package com.sysavio.echarger.service.response;

// 登录返回数据
public class LoginResponse  {
	/**
	 * userID and token come back together; later requests send both.
	 */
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

	/**
	 * The parameter name differs from the field, but the value is stored in userID.
	 */
	public void setUserID(String username) {
		this.userID = username;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in token.
	 */
	public void setToken(String realname) {
		this.token = realname;
	}

	@Override
	public String toString() {
		return "LoginResponse [responsecode=" + responsecode + ", userID="
				+ userID + ", token=" + token + "]";
	}

}

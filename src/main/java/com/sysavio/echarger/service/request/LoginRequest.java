/*
 * Carries only a login name and a password, and no token.
 */
package com.sysavio.echarger.service.request;

public class LoginRequest {
	public String loginName;
	public String password;

}

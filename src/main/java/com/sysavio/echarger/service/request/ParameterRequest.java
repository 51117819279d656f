/*
 * Carries only an appid and a uid; either may be left null.
 */
package com.sysavio.echarger.service.request;

public class ParameterRequest {
	public String appid;
	public String uid;
}

/*
 * Request body for selectParameter, holding an app type and a version; both fields can only be
 * set.
 */
package com.sysavio.echarger.service.request;

/**
 * app参数查询（升级提示、账户阈值）
 */
public class ParametRequest {
	private String appType;
	private String version;

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}

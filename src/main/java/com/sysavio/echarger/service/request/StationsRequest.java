/*
 * Needs only a station code; no user token or ID is sent with it.
 */
package com.sysavio.echarger.service.request;

// 查询站点详情
public class StationsRequest {
	public String stationCode;
}

/*
 * Returns a response code and a station list; only responsecode has accessors, so stations is read
 * from the field directly.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.StationInfo;

import java.util.List;

public class StationResponse {
	public String responsecode;
	public List<StationInfo> stations;

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

}

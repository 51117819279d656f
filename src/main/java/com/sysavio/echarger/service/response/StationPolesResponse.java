/*
 * Returns a response code and a list of StationPolesInfo entries.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.StationPolesInfo;

import java.util.List;

public class StationPolesResponse {
    public String responsecode;
    public List<StationPolesInfo> stations;
}

/*
 * Returns a response code and a list of StationInfo entries.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.StationInfo;

import java.util.List;

public class FavoritesReponse {
    public String responsecode;
    public List<StationInfo> stations;
}

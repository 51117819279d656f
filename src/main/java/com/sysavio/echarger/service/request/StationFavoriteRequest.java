/*
 * Names a station by code, with client version, source and the user's credentials.
 */
package com.sysavio.echarger.service.request;

public class StationFavoriteRequest {
    public String stationCode;
    public String version;
    public String source;
    public String token;
    public String userID;
}

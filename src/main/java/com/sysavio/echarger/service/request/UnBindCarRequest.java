/*
 * Names the car to remove by userCarID, with client version, source and the user's credentials.
 */
package com.sysavio.echarger.service.request;

public class UnBindCarRequest {
    public String userCarID;
    public String version;
    public String source;
    public String token;
    public String userID;
}

/*
 * Uploads one client log entry with app, device and OS details.
 */
package com.sysavio.echarger.service.request;

public class LogsRequest {
    /**
     * appid, logType and mobileOS start with preset values, so callers fill only the other fields
     * unless they overwrite these.
     */
    public String appid = "Charging_Android";
    public String appVersion;
    public String IMEI;
    public String mobileModel;
    public String mobileName;
    public String logType = "0";
    public String mobileOS = "0";
    public String OSVersion;
    public String logContent;
}

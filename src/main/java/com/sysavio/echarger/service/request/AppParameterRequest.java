/*
 * Carries one app configuration key and value, together with the app ID, uid and device IMEI.
 */
package com.sysavio.echarger.service.request;

public class AppParameterRequest {
    public String appid;
    public String uid;
    public String IMEI;
    public AppConfig config;

    /**
     * AppConfig is a non-static inner class, so each instance needs an enclosing
     * AppParameterRequest to be created.
     */
    public class AppConfig{
        public String parameterValue;
        public String parameterKey;
    }
}

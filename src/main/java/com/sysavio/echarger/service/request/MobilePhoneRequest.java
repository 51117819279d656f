/*
 * Sends a mobile phone number with the client's source and version.
 */
package com.sysavio.echarger.service.request;

public class MobilePhoneRequest {
    public String mobilePhone;
    public String source;
    public String version;
}

/*
 * Sends a new password for a mobile phone number, with client version and source.
 */
package com.sysavio.echarger.service.request;

public class ResetPwdRequest {
    public String mobilePhone;
    public String newPassword;
    public String version;
    public String source;
}

/*
 * Carries a phone number, the image-code uid and picCode, and an smsCode, with client version and
 * source.
 */
package com.sysavio.echarger.service.request;

/**
 * SM请求短信的参数
 */
public class SMScodeRequest {
    public String version;
    public String source;
    public String mobilePhone;
    public String uid;
    public String picCode;
    public String smsCode;
}

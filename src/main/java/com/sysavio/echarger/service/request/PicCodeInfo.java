/*
 * Groups a phone number, module identification, uid and picCode for an image-code check.
 */
package com.sysavio.echarger.service.request;

/**
 * 处理验证码请求模型
 */
public class PicCodeInfo {
    public String mobilePhone;
    public String moduleIdentification;
    public String uid;
    public String picCode;
}

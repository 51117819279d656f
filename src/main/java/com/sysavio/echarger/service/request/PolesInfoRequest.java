/*
 * Names one pole by polesCode for the user given by userID and token.
 */
package com.sysavio.echarger.service.request;

/**
 * 充电桩详情请求对象
 */
public class PolesInfoRequest {
    public String userID;
    public String token;
    public String polesCode;
}

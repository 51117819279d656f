/*
 * ReservationDelegateImpl.sign overwrites the public userID and token fields before sending.
 */
package com.sysavio.echarger.service.request;

/**
 * 开始充电: 空卡号表示账户支付
 */
public class PolesRequest {
    public String userID;
    public String token;
    public String polesCode;
    public String cardNumber;
}

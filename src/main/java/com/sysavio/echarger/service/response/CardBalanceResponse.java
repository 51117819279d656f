/*
 * Has the same two fields as ZhangHuBalance; balance stays a String and is returned unparsed.
 */
package com.sysavio.echarger.service.response;

/**
 * 充电卡余额（分）
 */
public class CardBalanceResponse {
    public String responsecode;
    public String balance;

    public String getBalance() {
        return balance;
    }
}

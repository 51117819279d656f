/*
 * Reply of zhangHuBalance, with the same shape as CardBalanceResponse; balance is kept as text.
 */
package com.sysavio.echarger.service.response;

/**
 * 账户余额（分）
 */
public class ZhangHuBalance {
    public String responsecode;
    public String balance;

    public String getBalance() {
        return balance;
    }
}

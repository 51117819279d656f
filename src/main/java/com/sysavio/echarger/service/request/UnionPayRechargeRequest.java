/*
 * Sends an amount, payment type, key and cardno with the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class UnionPayRechargeRequest {
    public String token;
    public String userID;
    public String amount;
    public String paymentType;
    public String key;
    public String cardno;
}

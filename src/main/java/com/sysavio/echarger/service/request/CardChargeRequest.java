/*
 * Sends an amount, card number, payment type and key with the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class CardChargeRequest {
    public String amount;
    public String cardNumber;
    public String paymentType;
    public String key;
    public String token;
    public String userID;
}

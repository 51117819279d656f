/*
 * Sends a card number and card password with the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class CardBalanceRequest {
    public String cardNumber;
    public String cardPassword;
    public String token;
    public String userID;
}

/*
 * Sends a card number and key with the user's token and ID, and nothing else.
 */
package com.sysavio.echarger.service.request;

public class CardPaySerialNumberRequest {
    public String cardNumber;
    public String key;
    public String token;
    public String userID;
}

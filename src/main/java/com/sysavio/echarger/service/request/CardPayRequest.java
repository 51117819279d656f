/*
 * Pairs a card number with an order serial number for the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class CardPayRequest {
    public String cardNumber;
    public String serialNumber;
    public String token;
    public String userID;
}

/*
 * Sends a card number and mobile phone with the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class UserCardSmsRequest {
    public String cardNumber;
    public String mobilePhone;
    public String token;
    public String userID;
}

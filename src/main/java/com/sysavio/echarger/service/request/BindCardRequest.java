/*
 * Binds a user card to a mobile phone, confirmed by an SMS code, for the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class BindCardRequest {
    public String mobilePhone;
    public String userCardID;
    public String smsCode;
    public String token;
    public String userID;
}

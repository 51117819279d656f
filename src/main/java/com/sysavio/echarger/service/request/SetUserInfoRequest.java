/*
 * Updates the user's name, email and ID card with its card type, all as strings.
 */
package com.sysavio.echarger.service.request;

public class SetUserInfoRequest {
    public String version;
    public String source;
    public String token;
    public String userID;
    public String userName;
    public String email;
    public String cardType;
    public String IDCard;

}

/*
 * Names one user card by userCardID for the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class UserCardRequest {
    public String userCardID;
    public String token;
    public String userID;
}

/*
 * Names one order by serialNumber for the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class UserOrderRequest {
    public String serialNumber;
    public String token;
    public String userID;
}

/*
 * Sends tn and key with the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class VerificationUnionOrderRequest {
    public String token;
    public String userID;
    public String tn;
    public String key;
}

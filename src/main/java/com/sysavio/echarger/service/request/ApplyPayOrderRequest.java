/*
 * Sends an amount and payment type for a serial number, together with the user's token and ID.
 */
package com.sysavio.echarger.service.request;

public class ApplyPayOrderRequest {
    public String token;
    public String userID;
    public String serialNumber;
    public String amount;
    public String paymentType;
}

/*
 * Returns a response code and a charge string after a payment order is applied for.
 */
package com.sysavio.echarger.service.response;

/**
 * 申请支付订单返回模型
 */
public class ApplyPayOrderResponse {
    public String responsecode;
    public String charge;

    /**
     * The accessors are spelled responseCode but read and write the lowercase responsecode field,
     * so the field and the accessors hold the same value.
     */
    public String getResponseCode() {
        return responsecode;
    }

    public void setResponseCode(String responseCode) {
        this.responsecode = responseCode;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}

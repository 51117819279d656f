/*
 * Returns a response code and an order serial number, through public fields or matching accessors.
 */
package com.sysavio.echarger.service.response;

/**
 * 获取订单号返回
 */
public class OrderSerialNumberResponse {
    public String responsecode;
    public String serialNumber;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Stores the value exactly as given; no format or null check happens here.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

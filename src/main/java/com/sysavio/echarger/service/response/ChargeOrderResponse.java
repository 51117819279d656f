/*
 * Holds the result for a charge order: serial number, response code, order list and order time.
 * The fields are public, and each accessor only reads or assigns its field, with no checks.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.PoleOrderInfo;

import java.util.List;

public class ChargeOrderResponse {
    public String serialNumber;
    public String responsecode;
    public List<PoleOrderInfo> orders;
    public String orderTime;

    /**
     * This no-argument constructor leaves every field null, so readers must handle values that
     * were never filled.
     */
    public ChargeOrderResponse() {
    }

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getSerialNumber() {

        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public List<PoleOrderInfo> getOrders() {
        return orders;
    }

    /**
     * Keeps the caller's list reference, not a copy, so changes made to that list later are
     * visible here.
     */
    public void setOrders(List<PoleOrderInfo> orders) {
        this.orders = orders;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderTime() {
        return orderTime;
    }
}

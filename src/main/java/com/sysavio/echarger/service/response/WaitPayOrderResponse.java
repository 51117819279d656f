/*
 * Returns a response code and a list of orders, through public fields and accessors.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.PoleOrderInfo;

import java.util.List;

public class WaitPayOrderResponse {
    public String responsecode;
    public List<PoleOrderInfo> orders;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public List<PoleOrderInfo> getOrders() {
        return orders;
    }

    /**
     * Keeps the given list reference without copying it, so a null list stays null.
     */
    public void setOrders(List<PoleOrderInfo> orders) {
        this.orders = orders;
    }
}

/*
 * Carries a response code and a list of ChargingOrder entries.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.ChargingOrder;

import java.util.List;

/**
 * 充电单返回模型
 */
public class ChargingOrderResponse {
    public String responsecode;//通信结果
    /**
     * There is no initializer, so the list stays null until it is assigned.
     */
    public List<ChargingOrder> orders;
}

/*
 * Returns a pole's connector details, with a card number and its balance as a string.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.ConnectorInfo;

/**
 * 充电桩详情
 */
public class PolesResponse {
    public String responsecode;
    public ConnectorInfo connector;
    public String cardNumber;
    public String balance;
}

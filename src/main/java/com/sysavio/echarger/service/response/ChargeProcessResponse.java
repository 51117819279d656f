/*
 * Reports intensity, SOC and voltage as strings, with an order time and a serial number.
 */
package com.sysavio.echarger.service.response;

public class ChargeProcessResponse {
    public String responsecode;
    public String intensity;
    public String SOC;
    public String voltage;
    public String orderTime;
    public String serialNumber;
}

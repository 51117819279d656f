/*
 * Reports intensity, SOC, voltage and status as strings, with no order identifiers.
 */
package com.sysavio.echarger.service.response;

public class CurrentProcessResponse {
    public String responsecode;
    public String intensity;
    public String SOC;
    public String voltage;
    public String status;
}

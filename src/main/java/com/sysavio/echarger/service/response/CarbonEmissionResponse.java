/*
 * Pairs a response code with totalce, both kept as strings.
 */
package com.sysavio.echarger.service.response;

/**
 * 碳减排量
 */
public class CarbonEmissionResponse {
    public String responsecode;
    public String totalce;
}

/*
 * Returns a response code and a charge value, both kept as strings.
 */
package com.sysavio.echarger.service.response;

public class ZhangHuRecharge {
    public String responsecode;
    public String charge;
}

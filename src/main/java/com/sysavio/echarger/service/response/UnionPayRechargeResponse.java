/*
 * Returns a response code together with tn and orderno.
 */
package com.sysavio.echarger.service.response;

public class UnionPayRechargeResponse {
    public String responsecode;
    public String tn;
    public String orderno;
}

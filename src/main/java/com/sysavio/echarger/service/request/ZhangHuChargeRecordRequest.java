/*
 * Pages records between stime and etime; the fields are the same as in
 * ZhangHuRechargeRecordRequest.
 */
package com.sysavio.echarger.service.request;

public class ZhangHuChargeRecordRequest {
    public String stime;
    public String etime;
    public int pageIndex;
    public int pageSize;
    public String token;
    public String userID;
}

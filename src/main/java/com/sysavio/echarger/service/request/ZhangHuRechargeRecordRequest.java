/*
 * Has the same paging and credential fields as ZhangHuChargeRecordRequest; only the class name
 * differs.
 */
package com.sysavio.echarger.service.request;

public class ZhangHuRechargeRecordRequest {
    public String stime;
    public String etime;
    public int pageIndex;
    public int pageSize;
    public String token;
    public String userID;
}

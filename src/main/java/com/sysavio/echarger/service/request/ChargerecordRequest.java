/*
 * Pages records between stime and etime; int page fields read 0 unless set.
 */
package com.sysavio.echarger.service.request;

public class ChargerecordRequest {
    public String stime;
    public String etime;
    public int pageIndex;
    public int pageSize;
	public String token;
	public String userID;

}

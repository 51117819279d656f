/*
 * Uses the same time window, paging and credential fields as the record requests.
 */
package com.sysavio.echarger.service.request;

public class CurrentUserRequest {
    public String stime;
    public String etime;
    public int pageIndex;
    public int pageSize;
	public String token;
	public String userID;
}

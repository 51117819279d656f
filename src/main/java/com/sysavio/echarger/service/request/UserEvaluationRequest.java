/*
 * Pages the user's evaluations; int page fields read 0 unless set.
 */
package com.sysavio.echarger.service.request;

public class UserEvaluationRequest {
    public int pageIndex;
    public int pageSize;
    public String token;
    public String userID;
}

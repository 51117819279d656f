/*
 * Pages a station's evaluations; unlike the other paged requests, pageIndex and pageSize are
 * strings here.
 */
package com.sysavio.echarger.service.request;

public class StationUserEvaluationRequest {
    public String stationCode;
    public String pageIndex;
    public String pageSize;
}

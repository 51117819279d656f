/*
 * Holds a centre longitude, latitude and radius, all kept as strings rather than numbers.
 */
package com.sysavio.echarger.service.request;

/**
 * 位置请求实体
 */
public class CenterPositionRequest {
    public String centerLongitude;
    public String centerLatitude;
    public String radius;

}

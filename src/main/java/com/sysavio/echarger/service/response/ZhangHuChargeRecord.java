/*
 * Returns a response code, a string totalCount and a list of PoleOrderInfo orders.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.PoleOrderInfo;

import java.util.List;

public class ZhangHuChargeRecord {
    public String responsecode;
    public String totalCount;
    public List<PoleOrderInfo> orders;
}

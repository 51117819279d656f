/*
 * Returns a response code, a string totalCount and chargeRecords, a list of RechargeRecord
 * entries.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.RechargeRecord;

import java.util.List;

public class ZhangHuRechargeRecord {
    public String responsecode;
    public String totalCount;
    public List<RechargeRecord> chargeRecords;
}

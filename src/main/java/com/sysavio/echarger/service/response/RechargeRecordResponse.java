/*
 * Returns a response code and the chargeRecords list of RechargeRecord entries.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.RechargeRecord;

import java.util.List;

public class RechargeRecordResponse {
    public String responsecode;
    public List<RechargeRecord> chargeRecords;
}

/*
 * Returns a response code, a string totalCount and the list of card orders.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.PoleOrderInfo;

import java.util.List;

public class CardConsumeRecordResponse {
    public String responsecode;
    public String totalCount;
    public List<PoleOrderInfo> orders;
}

/*
 * Returns a response code and the user's evaluations, under the field name result.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.StationEvaluation;

import java.util.List;

public class UserEvaluationsResponse {
    public String responsecode;
    public List<StationEvaluation> result;
}

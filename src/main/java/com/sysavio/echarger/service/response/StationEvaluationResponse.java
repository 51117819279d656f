/*
 * Returns station grades with totalCount and avgGrade, which are sent as strings rather than
 * numbers.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.StationEvaluation;

import java.util.List;

public class StationEvaluationResponse {
    public String responsecode;
    public List<StationEvaluation> grades;
    public String totalCount;
    public String avgGrade;
}

/*
 * Sends a grade and text for a station; the grade is a string, not a number.
 */
package com.sysavio.echarger.service.request;

public class StationEvaluationRequest {
    public String stationCode;
    public String evaluationGrade;
    public String evaluationText;
    public String token;
    public String userID;
    public String version;
    public String source;
}

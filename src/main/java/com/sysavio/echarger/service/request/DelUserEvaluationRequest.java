/*
 * Names one evaluation by ID, with client version, source and the user's credentials.
 */
package com.sysavio.echarger.service.request;

public class DelUserEvaluationRequest {
    public String evaluationID;
    public String version;
    public String source;
    public String token;
    public String userID;
}

/*
 * Carries only a response code and no other details.
 */
package com.sysavio.echarger.service.response;

public class VerificationUnionOrderResponse {
    public String responsecode;
}

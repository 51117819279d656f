/*
 * Returns a response code and a userCardID, through public fields or accessors.
 */
package com.sysavio.echarger.service.response;

public class UserCardResponse {
    public String responsecode;
    public String userCardID;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getUserCardID() {
        return userCardID;
    }

    /**
     * Overwrites the stored ID with the given value, null included.
     */
    public void setUserCardID(String userCardID) {
        this.userCardID = userCardID;
    }
}

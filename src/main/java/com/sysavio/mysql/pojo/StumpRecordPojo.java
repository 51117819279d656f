/*
 * Carries one charge record toward the destination database, filled through setters from a source
 * charge. Only the start time and card id can be read back, the two values its id is built from.
 */
package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A charge record (table stump_record); the id is card id + "_" + start time. */
public class StumpRecordPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String startTime;
    private String endTime;
    /**
     * Energy of the charge; the sync test shows a source degree of 21.5 arriving here as 21.5.
     */
    private Double electricQuantity;
    private String cardId;
    private String userId;
    private String stumpId;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setElectricQuantity(Double electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStumpId(String stumpId) {
        this.stumpId = stumpId;
    }
}

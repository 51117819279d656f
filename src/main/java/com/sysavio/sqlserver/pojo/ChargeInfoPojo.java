/*
 * Read-only view of a source charge row. The sync test shows each one copied into a charge record,
 * with ic as the card id, begintime as the start time and degree as the energy.
 */
package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

import java.util.Date;

/** A charge of the operator. */
public class ChargeInfoPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String ic;
    private Date begintime;
    private Date endtime;
    private Double degree;
    private String userId;
    private String stumpId;

    public String getIc() {
        return ic;
    }

    public Date getBegintime() {
        return begintime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public Double getDegree() {
        return degree;
    }

    public String getUserId() {
        return userId;
    }

    public String getStumpId() {
        return stumpId;
    }
}

/*
 * Read-only view of a source car row. The sync test shows company mapped to a vendor name, left
 * blank when unknown, and datatime copied as the net-in time.
 */
package com.sysavio.sqlserver.pojo;

import com.sysavio.api.AbstractPojo;

import java.util.Date;

/** A car of the operator; the id is the plate. */
public class CarInfoPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String company;
    private String vclass;
    private String cartype;
    private Date datatime;

    public String getCompany() {
        return company;
    }

    public String getVclass() {
        return vclass;
    }

    public String getCartype() {
        return cartype;
    }

    public Date getDatatime() {
        return datatime;
    }
}
